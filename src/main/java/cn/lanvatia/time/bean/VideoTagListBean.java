/*
 * Holds a page of tags from HttpServiceApi.getAllVideoTag: a code, a message and DataBean entries
 * that each pair a tag id with its tag name.
 */
package cn.lanvatia.time.bean;

import java.util.List;

public class VideoTagListBean {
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
        private int tag_id;
        private String tag_name;

        public int getTag_id() {
            return tag_id;
        }

        public String getTag_name() {
            return tag_name;
        }
    }
}
