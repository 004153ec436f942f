/*
 * Mutable holder for a list of HomeItemTimeTable records, an int flags value that defaults to 1,
 * and a minimum cut time. It is not Serializable and has no logic beyond its accessors.
 */
package cn.lanvatia.time.bean;

import cn.lanvatia.time.db.HomeItemTimeTable;

import java.util.ArrayList;
import java.util.List;

public class AutoCutVideoBean {
    /**
     * time_1s is 1,000,000 and time_3s is three times that. cutLeastTime starts at time_1s, but
     * the full constructor accepts any value and never checks it against these.
     */
    public static final long time_1s = 1000000;
    public static final long time_3s = 3000000;

    /**
     * Starts as an empty list, but the full constructor and setImportList store whatever reference
     * they get, null included.
     */
    private List<HomeItemTimeTable> importList = new ArrayList<>();
    private int flags = 1;
    private long cutLeastTime = time_1s;

    public AutoCutVideoBean() {
    }

    public AutoCutVideoBean(List<HomeItemTimeTable> importList, int flags, long cutLeastTime) {
        this.importList = importList;
        this.flags = flags;
        this.cutLeastTime = cutLeastTime;
    }

    public long getCutLeastTime() {
        return cutLeastTime;
    }

    public void setCutLeastTime(long cutLeastTime) {
        this.cutLeastTime = cutLeastTime;
    }

    public List<HomeItemTimeTable> getImportList() {
        return importList;
    }

    public void setImportList(List<HomeItemTimeTable> importList) {
        this.importList = importList;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }
}
