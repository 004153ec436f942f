package cn.lanvatia.time.presenter;

import cn.lanvatia.time.base.BasePresenter;
import cn.lanvatia.time.bean.CreateNewPlanBean;
import cn.lanvatia.time.ui.view.AddNewPlanView;
import io.reactivex.Observable;
import okhttp3.RequestBody;

/**
 * Presenter for AddNewPlanView: creates the wish whose JSON the screen built.
 */
public class AddNewPlanPresenter extends BasePresenter<AddNewPlanView>{

    public Observable<CreateNewPlanBean> createNewPlan(RequestBody body) {
        return mRequestUrlUtils.createNewPlan(body);
    }

}
