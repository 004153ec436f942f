/*
 * Holds a list of video entries with a status code and message. Each entry in data carries its own
 * code and message, as well as the video's id, name, description, creation time, cover and video
 * locations, share link and an int handler_type.
 */
package cn.lanvatia.time.bean;

import java.io.Serializable;
import java.util.List;

public class CreateVideoListBean {
    private int code;
    private String message;
    /**
     * getData hands back this same list reference; the class never creates the list, so it is null
     * until something assigns the field.
     */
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

    /**
     * DataBean implements Serializable but the outer class does not, so a single entry can be
     * written with Java serialization on its own while the whole reply cannot.
     */
    public static class DataBean implements Serializable {
        /**
         * Unlike the entry's other fields, its code and message have no setters, so they keep
         * whatever value the entry was filled with.
         */
        private int code;
        private String message;
        private int id;
        private String name;
        private String dec;
        private String create_time;
        private String pic_path;
        private String pic_path_url;
        private String video_path;
        private String video_path_url;
        private String share_url;
        /**
         * handler_type is a plain int whose values are not interpreted anywhere in this class.
         */
        private int handler_type;

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDec() {
            return dec;
        }

        public void setDec(String dec) {
            this.dec = dec;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getPic_path() {
            return pic_path;
        }

        public void setPic_path(String pic_path) {
            this.pic_path = pic_path;
        }

        public String getPic_path_url() {
            return pic_path_url;
        }

        public void setPic_path_url(String pic_path_url) {
            this.pic_path_url = pic_path_url;
        }

        public String getVideo_path() {
            return video_path;
        }

        public void setVideo_path(String video_path) {
            this.video_path = video_path;
        }

        public String getVideo_path_url() {
            return video_path_url;
        }

        public void setVideo_path_url(String video_path_url) {
            this.video_path_url = video_path_url;
        }

        public String getShare_url() {
            return share_url;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }

        public int getHandler_type() {
            return handler_type;
        }

        public void setHandler_type(int handler_type) {
            this.handler_type = handler_type;
        }
    }
}
