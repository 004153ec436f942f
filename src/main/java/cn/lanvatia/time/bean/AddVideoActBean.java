/*
 * Serializable holder that pairs an optional HomeItemTimeTable with two boolean flags and two
 * integer codes. Each accessor only stores or returns its field, with no checks.
 */
package cn.lanvatia.time.bean;

import cn.lanvatia.time.db.HomeItemTimeTable;

import java.io.Serializable;

public class AddVideoActBean implements Serializable {
    /**
     * The defaults are isShowDone false, isIntoDetail true, both int codes -1 and the table null.
     * A bean built with the no-argument constructor keeps these values until setters run.
     */
    private boolean isShowDone = false;
    private boolean isIntoDetail = true;
    private int handlerType = -1;
    private HomeItemTimeTable mTimeTable = null;
    private int requestCode = -1;

    /**
     * Keeps the given reference rather than a copy, so later changes to that record show through
     * getTimeTable.
     */
    public AddVideoActBean(HomeItemTimeTable timeTable) {
        mTimeTable = timeTable;
    }

    public AddVideoActBean() {

    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public boolean isIntoDetail() {
        return isIntoDetail;
    }

    public void setIntoDetail(boolean intoDetail) {
        isIntoDetail = intoDetail;
    }

    public HomeItemTimeTable getTimeTable() {
        return mTimeTable;
    }

    public void setTimeTable(HomeItemTimeTable timeTable) {
        mTimeTable = timeTable;
    }

    public boolean isShowDone() {
        return isShowDone;
    }

    public void setShowDone(boolean showDone) {
        isShowDone = showDone;
    }

    public int getHandlerType() {
        return handlerType;
    }

    public void setHandlerType(int handlerType) {
        this.handlerType = handlerType;
    }
}
