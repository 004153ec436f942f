/*
 * Holds a page of year-end video templates from HttpServiceApi.getYearEndVideoList. data is
 * declared as ArrayList, which is Serializable, and DataBean implements Serializable while the
 * outer bean does not. So the template list, or a single template, can be serialised apart from
 * the code and message wrapper.
 */
package cn.lanvatia.time.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class YearEndVideoTemplateBean {
    private int code;
    private String message;
    private ArrayList<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<DataBean> getData() {
        return data;
    }

    /**
     * A template: all fields have getters and no setters. The head and the tail each come as two
     * separate strings, a path and a path URL, alongside image, background, video and QR image
     * URLs.
     */
    public static class DataBean implements Serializable {
        private String title;
        private String dec;
        private String event_name;
        private String image_path_url;
        private String bg_image_path_url;
        private String video_path_url;
        private String head_path;
        private String head_path_url;
        private String tail_path;
        private String tail_path_url;
        private String wxa_image_path_url;
        private String qr_image_path_url;
        /**
         * Declared as List, so Java serialisation of a DataBean succeeds only if the list instance
         * it holds is itself serializable, for example an ArrayList.
         */
        private List<String> tags;

        public String getTitle() {
            return title;
        }

        public String getDec() {
            return dec;
        }

        public String getEvent_name() {
            return event_name;
        }

        public String getImage_path_url() {
            return image_path_url;
        }

        public String getBg_image_path_url() {
            return bg_image_path_url;
        }

        public String getVideo_path_url() {
            return video_path_url;
        }

        public String getHead_path() {
            return head_path;
        }

        public String getHead_path_url() {
            return head_path_url;
        }

        public String getTail_path() {
            return tail_path;
        }

        public String getTail_path_url() {
            return tail_path_url;
        }

        public String getWxa_image_path_url() {
            return wxa_image_path_url;
        }

        public String getQr_image_path_url() {
            return qr_image_path_url;
        }

        public List<String> getTags() {
            return tags;
        }
    }
}
