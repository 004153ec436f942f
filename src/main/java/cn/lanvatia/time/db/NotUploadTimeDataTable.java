/*
 * Each instance is a LitePal row. user_id can be set only through the one-argument constructor,
 * and native_time_id is the only field with a setter, so setting it is how a marker is pointed at
 * its item.
 */
package cn.lanvatia.time.db;

import org.litepal.crud.LitePalSupport;

/**
 * A local time item (native_time_id = HomeItemTimeTable id) still waiting to be uploaded.
 */
public class NotUploadTimeDataTable extends LitePalSupport {
    private int id;
    private String user_id;
    private int native_time_id;

    public NotUploadTimeDataTable() {
    }

    public NotUploadTimeDataTable(String user_id) {
        this.user_id = user_id;
    }

    public int getId() {
        return id;
    }

    public int getNative_time_id() {
        return native_time_id;
    }

    public void setNative_time_id(int native_time_id) {
        this.native_time_id = native_time_id;
    }
}
