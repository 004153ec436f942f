/*
 * Sends the splash screen on by passing the view's activity and null to
 * UserUtils.nextOpenActivity.
 */
package cn.lanvatia.time.presenter;

import cn.lanvatia.time.base.BasePresenter;
import cn.lanvatia.time.ui.view.SplashView;
import cn.lanvatia.time.utils.UserUtils;

/**
 * 启动页的逻辑处理
 */

public class SplashPresenter extends BasePresenter<SplashView>{


    /**
     * 打开下一个页面
     */
    public void startNextAct (){
        UserUtils.nextOpenActivity(mvpView.getActivitys(),null);
    }
}
