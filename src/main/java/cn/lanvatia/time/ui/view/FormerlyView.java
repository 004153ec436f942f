/*
 * Callbacks for a screen listing HomeItemTimeTable records: read and set a first-run flag, set up
 * or refresh the list, show import state, run a refresh animation, finish a refresh, handle item
 * clicks and report the outcome of a timeline list request; it also hands MediaBean video info to
 * its caller.
 */
package cn.lanvatia.time.ui.view;

import android.support.v7.util.SortedList;
import android.view.View;

import cn.lanvatia.time.base.BaseView;
import cn.lanvatia.time.bean.MediaBean;
import cn.lanvatia.time.db.HomeItemTimeTable;

import java.util.List;

public interface FormerlyView extends BaseView {

    boolean isNewUserFirst();

    void setNewUserFirst(boolean b);

    void rvInitOrRefresh(boolean init);

    void reFreshUiAnim();

    void setImportState(boolean b);

    List<MediaBean> getAllVideosInfo();

    void changeClassicsText(int resId);

    void finishRefresh();

    void rvItemClick(SortedList<HomeItemTimeTable> events, int position, View view);

    void timeLineListRequestErrorHandler();

    void timeLineListRequestSuccHandler();

}
