/*
 * Holds a status code, a message and a list of time lines, each with a time_id, a name and a
 * file_count.
 */
package cn.lanvatia.time.bean;

import java.util.List;

public class TimeLineListBean {
    private int code;
    private String message;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int time_id;
        private String time_name;
        /**
         * file_count is stored as received and is not derived from any list here; all entry fields
         * are read-only.
         */
        private int file_count;

        public int getTime_id() {
            return time_id;
        }

        public String getTime_name() {
            return time_name;
        }

        public int getFile_count() {
            return file_count;
        }
    }
}
