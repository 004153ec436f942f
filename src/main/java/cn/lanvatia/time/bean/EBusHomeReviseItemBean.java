/*
 * Mutable carrier of a single HomeItemTimeTable and a list of them, plus an int handler type that
 * defaults to -1 and a scroll flag that defaults to false. Nothing ties the single record to the
 * list, so either, both or neither may be set.
 */
package cn.lanvatia.time.bean;

import cn.lanvatia.time.db.HomeItemTimeTable;

import java.util.ArrayList;
import java.util.List;

public class EBusHomeReviseItemBean {
    private int handlerType = -1;
    private boolean isScrollToPosition = false;
    private HomeItemTimeTable mHomeItemTimeTable;
    /**
     * Starts as an empty list, but setTimeTableList stores the given reference as is. The field
     * can therefore become null or be shared with the caller.
     */
    private List<HomeItemTimeTable> mTimeTableList = new ArrayList<>();

    public boolean isScrollToPosition() {
        return isScrollToPosition;
    }

    public void setScrollToPosition(boolean scrollToPosition) {
        isScrollToPosition = scrollToPosition;
    }

    public int getHandlerType() {
        return handlerType;
    }

    public void setHandlerType(int handlerType) {
        this.handlerType = handlerType;
    }

    public List<HomeItemTimeTable> getTimeTableList() {
        return mTimeTableList;
    }

    public void setTimeTableList(List<HomeItemTimeTable> timeTableList) {
        mTimeTableList = timeTableList;
    }

    public HomeItemTimeTable getHomeItemTimeTable() {
        return mHomeItemTimeTable;
    }

    public void setHomeItemTimeTable(HomeItemTimeTable homeItemTimeTable) {
        mHomeItemTimeTable = homeItemTimeTable;
    }
}
