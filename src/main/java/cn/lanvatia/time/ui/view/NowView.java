/*
 * Callbacks for a screen that refreshes from a HomeItemTimeTable event and shows several separate
 * feeds: a top ad, plans, challenge info, today's weather and a group album list. Each method
 * takes a single bean or list, so the caller can update each feed independently of the others.
 */
package cn.lanvatia.time.ui.view;

import cn.lanvatia.time.base.BaseView;
import cn.lanvatia.time.bean.AdListBean;
import cn.lanvatia.time.bean.ChallengeInfoBean;
import cn.lanvatia.time.bean.MyPlanBean;
import cn.lanvatia.time.bean.TodayWeatherBean;
import cn.lanvatia.time.bean.UserGroupAlbumListBean;
import cn.lanvatia.time.db.HomeItemTimeTable;

import java.util.List;

public interface NowView extends BaseView {

    void refreshUiData(HomeItemTimeTable event);

    void showTopAdInfo(AdListBean.DataBean data);

     void upDataPlanShow(List<MyPlanBean.DataBean> data);

     void showChallengeInfo(ChallengeInfoBean data);

    void upDataWeather(TodayWeatherBean todayWeatherBean);

    void setGroupAlbumListData(List<UserGroupAlbumListBean.DataBean> data);

}
