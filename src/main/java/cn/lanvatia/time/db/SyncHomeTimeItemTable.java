/*
 * Each instance is a LitePal row whose fields have getters only, so values arrive either by
 * deserialising the sync response or by loading a stored row. file_id is a long while time_id is
 * an int. date and update_time are Strings; update_time has the same type that getTimeLineItemData
 * sends as its update_time query.
 */
package cn.lanvatia.time.db;

import java.util.List;

import org.litepal.crud.LitePalSupport;

/**
 * A day's record as the server sends it (api/day/file/sync), cached here until it is merged into
 * HomeItemTimeTable. Field names follow the server's JSON; tags are not stored with the row.
 */
public class SyncHomeTimeItemTable extends LitePalSupport {
    private int id;
    private long file_id;
    private int time_id;
    private String user_id;
    private String date;
    private String update_time;
    private String image_path;
    private String image_path_url;
    private String video_path;
    private String video_path_url;
    private String diary;
    private int is_big_day;
    /**
     * The desire list holds plain strings. The tags list holds SyncHomeTimeItemTagTable objects,
     * each with its own homeTimeItemId link that is set once the local item exists.
     */
    private List<String> desire;
    private List<SyncHomeTimeItemTagTable> tags;

    public SyncHomeTimeItemTable() {
    }

    public int getId() {
        return id;
    }

    public long getFile_id() {
        return file_id;
    }

    public int getTime_id() {
        return time_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getDate() {
        return date;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public String getImage_path() {
        return image_path;
    }

    public String getImage_path_url() {
        return image_path_url;
    }

    public String getVideo_path() {
        return video_path;
    }

    public String getVideo_path_url() {
        return video_path_url;
    }

    public String getDiary() {
        return diary;
    }

    public int getIs_big_day() {
        return is_big_day;
    }

    public List<String> getDesire() {
        return desire;
    }

    public List<SyncHomeTimeItemTagTable> getTags() {
        return tags;
    }
}
