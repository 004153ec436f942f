/*
 * Configures a photo and video picker as one Serializable object: how many items may be picked and
 * whether all of them must be, the grid column count, a date to scroll to, which media types to
 * show, and the shortest cut and longest video allowed. It also defines three shared duration
 * constants, the first of which sets the default shortest cut length.
 */
package cn.lanvatia.time.bean;

import java.io.Serializable;

public class SelectPhotoIntentBean implements Serializable {
    /**
     * Each constant is its number of seconds times 1,000,000, e.g. time_3s = 1000 * 3000 =
     * 3,000,000; the product is computed in int and then widened, and 30 * 1000 * 1000 =
     * 30,000,000 fits, but factors whose product passes 2,147,483,647 would wrap before becoming
     * long.
     */
    public static long time_1s = 1000 * 1000;
    public static long time_3s = 1000 * 3000;
    public static long time_30s = 30 * 1000 * 1000;

    private int maxSelectCount = 1;//最多选多少张
    private int spanCount = 3;//GridView的列数
    private String topDate = "";//有的时候，选择的日期不在最新在在最旧，就需要跳转到这个日期
    private int showType = 0;//显示的类型，当传入0的时候显示所有，当传入1时显示单图，当传入2显示视频
    /**
     * Copies time_1s when the bean is created, so reassigning that static later changes the
     * default only for beans built afterwards.
     */
    private long cutLeastTime = SelectPhotoIntentBean.time_1s;//用于视频裁剪的时候，控制剪切的最短时间
    private boolean isMustSelectFull = false;//当为true的时候，表示必须选满，如果没选满，那么返回结果时，返回长度为0
    private long maxSelectVideoTime = -1;//当选择的对象是视频的时候，最长的的时间是多少

    public long getMaxSelectVideoTime() {
        return maxSelectVideoTime;
    }

    public void setMaxSelectVideoTime(long maxSelectVideoTime) {
        this.maxSelectVideoTime = maxSelectVideoTime;
    }

    public boolean isMustSelectFull() {
        return isMustSelectFull;
    }

    public void setMustSelectFull(boolean mustSelectFull) {
        isMustSelectFull = mustSelectFull;
    }

    public long getCutLeastTime() {
        return cutLeastTime;
    }

    public void setCutLeastTime(long cutLeastTime) {
        this.cutLeastTime = cutLeastTime;
    }

    public int getMaxSelectCount() {
        return maxSelectCount;
    }

    public void setMaxSelectCount(int maxSelectCount) {
        this.maxSelectCount = maxSelectCount;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public String getTopDate() {
        return topDate;
    }

    public void setTopDate(String topDate) {
        // Turns null into an empty string, so getTopDate never returns null; the other setters in
        // this class store what they are given unchecked.
        this.topDate = topDate == null ? "" : topDate;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;

    }
}
