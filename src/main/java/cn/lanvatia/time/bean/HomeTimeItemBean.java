/*
 * Holds a status code, a message and a list typed directly as SyncHomeTimeItemTable from the db
 * package, with no separate item class.
 */
package cn.lanvatia.time.bean;

import cn.lanvatia.time.db.SyncHomeTimeItemTable;
import java.util.List;

public class HomeTimeItemBean {
    private int code;
    private String message;
    private List<SyncHomeTimeItemTable> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<SyncHomeTimeItemTable> getData() {
        return data;
    }
}
