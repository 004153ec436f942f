/*
 * Extends BaseView with callbacks that save the current state, refresh the screen from a
 * HomeItemTimeTable item with a future flag, fill a plan list, and set, delete or open a video for
 * playback.
 */
package cn.lanvatia.time.ui.view;

import cn.lanvatia.time.base.BaseView;
import cn.lanvatia.time.bean.MyPlanBean;
import cn.lanvatia.time.db.HomeItemTimeTable;

import java.util.List;

public interface AddVideoEditInfoView extends BaseView {

    void saveCurrent();

    void upDataActivityUi(HomeItemTimeTable item, boolean isFuture);

    void setPlanAdapterData(List<MyPlanBean.DataBean> data);

    void upDataVideo(String videoPath);

    void delVideo();

    void gotoLookVideoPlay();

}
