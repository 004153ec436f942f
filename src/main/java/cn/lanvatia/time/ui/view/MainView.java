/*
 * Callbacks for the main screen: build the bottom tabs from MainBottomTabInfoBean data, show one
 * AdListBean entry either as a top ad or in a dialog, and pass a show flag through
 * bottomMenuAddDaXuanWo.
 */
package cn.lanvatia.time.ui.view;

import cn.lanvatia.time.base.BaseView;
import cn.lanvatia.time.bean.AdListBean;
import cn.lanvatia.time.bean.MainBottomTabInfoBean;

import java.util.List;

/**
 * 描述 ：首页view
 */
public interface MainView extends BaseView {

    void handlerBottomTab(List<MainBottomTabInfoBean.DataBean> data);

    void showTopAd(AdListBean.DataBean data);

    void bottomMenuAddDaXuanWo(boolean show);

    void showAdDialog(AdListBean.DataBean data);

}
