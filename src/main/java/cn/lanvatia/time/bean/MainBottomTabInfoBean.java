/*
 * Holds a status code, a message and a list of bottom tabs, each with an id, a name and an int
 * red_spot_status.
 */
package cn.lanvatia.time.bean;

import java.util.List;

public class MainBottomTabInfoBean {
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
        private int id;
        private String name;
        /**
         * red_spot_status is kept as a plain int; no values for it are defined or checked here.
         */
        private int red_spot_status;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getRed_spot_status() {
            return red_spot_status;
        }
    }
}
