/*
 * Maps one timeline row to a LitePal table, holding its local id, a server id, a template type and
 * a display name. HomeItemTimeTable looks a row up by its local id to read the current name.
 */
package cn.lanvatia.time.db;

import org.litepal.crud.LitePalSupport;

/**
 * time表
 *
 */


public class AllTimeLineTable extends LitePalSupport {
    private int id;//本地数据库自增id
    /**
     * Stays at -1 until setServer_id stores a value.
     */
    private int server_id = -1;//服务器端自增id
    private String user_id;
    private int modeType;//模板类型
    private String timesName;//名称


    public AllTimeLineTable() {
    }


    public AllTimeLineTable(String user_id) {
        this.user_id = user_id;
    }

    public int getId() {
        return id;
    }

    public int getServer_id() {
        return server_id;
    }

    public void setServer_id(int server_id) {
        this.server_id = server_id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public int getModeType() {
        return modeType;
    }

    public void setModeType(int modeType) {
        this.modeType = modeType;
    }

    public String getTimesName() {
        return timesName;
    }

    public void setTimesName(String timesName) {
        this.timesName = timesName;
    }
}
