/*
 * Server answer with a list of entries, each a name and a tag.
 */
package cn.lanvatia.time.bean;

import java.util.List;

public class AppointTimeDonePlanBean {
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
        private String name;
        private String tag;

        public String getName() {
            return name;
        }

        public String getTag() {
            return tag;
        }
    }
}
