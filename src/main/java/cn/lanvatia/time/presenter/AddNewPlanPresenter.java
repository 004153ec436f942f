package cn.lanvatia.time.presenter;

import cn.lanvatia.time.base.BasePresenter;
import cn.lanvatia.time.ui.view.AddNewPlanView;

/**
 * Presenter for AddNewPlanView with no behaviour beyond what BasePresenter provides.
 */
public class AddNewPlanPresenter extends BasePresenter<AddNewPlanView>{


}
