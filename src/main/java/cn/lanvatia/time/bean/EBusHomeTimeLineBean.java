/*
 * Plain mutable holder that pairs a HomeItemTimeTable with two flags, one for running an animation
 * and one for removing the item from a collection, plus an int mode value. It has no logic beyond
 * its getters and setters.
 */
package cn.lanvatia.time.bean;

import cn.lanvatia.time.db.HomeItemTimeTable;

public class EBusHomeTimeLineBean {

    private boolean isExecuteAnim;//是否执行动画效果
    private boolean isRemove;//是否从集合中移除
    /**
     * No range or meaning is enforced here; it defaults to 0 until set.
     */
    private int currentTimeLineMode;
    private HomeItemTimeTable mHomeItemTimeTable;


    public boolean isExecuteAnim() {
        return isExecuteAnim;
    }

    /**
     * The setters drop the "is" prefix (setExecuteAnim, setRemove) while the getters keep it,
     * following the JavaBean convention for boolean fields.
     */
    public void setExecuteAnim(boolean executeAnim) {
        isExecuteAnim = executeAnim;
    }

    public boolean isRemove() {
        return isRemove;
    }

    public void setRemove(boolean remove) {
        isRemove = remove;
    }

    public int getCurrentTimeLineMode() {
        return currentTimeLineMode;
    }

    public void setCurrentTimeLineMode(int currentTimeLineMode) {
        this.currentTimeLineMode = currentTimeLineMode;
    }

    public HomeItemTimeTable getHomeItemTimeTable() {
        return mHomeItemTimeTable;
    }

    public void setHomeItemTimeTable(HomeItemTimeTable homeItemTimeTable) {
        mHomeItemTimeTable = homeItemTimeTable;
    }
}
