/*
 * Presenter for the guide video screen, adding nothing to what BasePresenter provides.
 */
package cn.lanvatia.time.presenter;

import cn.lanvatia.time.base.BasePresenter;
import cn.lanvatia.time.ui.view.GuideVideoView;

public class GuideVideoPresenter extends BasePresenter<GuideVideoView> {
    public GuideVideoPresenter(){
        super();
    }
}
