/*
 * Holds a status code, a message and a list of recommended tags, each reduced to a single
 * read-only name string.
 */
package cn.lanvatia.time.bean;

import java.util.List;

public class RecommendTagBean {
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

        public String getName() {
            return name;
        }
    }
}
