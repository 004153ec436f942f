/*
 * Server answer listing ad entries together with a site name and a description. Each DataBean
 * carries a title, description, picture, event name, link and two show counts. All values are read
 * through getters only.
 */
package cn.lanvatia.time.bean;

import java.util.List;

public class AdListBean {
    private int code;
    private String message;
    private String site_name;
    private String describe;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getSite_name() {
        return site_name;
    }

    public String getDescribe() {
        return describe;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One ad entry; it has no setters, so nothing in the app changes an entry once it is built.
     */
    public static class DataBean {
        private String title;
        private String describe;
        private String pic;
        private String event_name;
        private String link_url;
        private int show_start_num;
        private int show_max_num;

        public String getTitle() {
            return title;
        }

        public String getDescribe() {
            return describe;
        }

        public String getPic() {
            return pic;
        }

        public String getEvent_name() {
            return event_name;
        }

        public String getLink_url() {
            return link_url;
        }

        public int getShow_start_num() {
            return show_start_num;
        }

        public int getShow_max_num() {
            return show_max_num;
        }
    }
}
