/*
 * Holds the entry list from HttpServiceApi.getWxXcxList, which takes no parameters: a code, a
 * message and DataBean entries. Each entry carries display data (name, dec, icon_url,
 * red_spot_status) and several target fields: the wxa_appid, wxa_path, extra_data and env_version
 * group, plus link_url and android_link, with jump_type read alongside them. The bean itself does
 * not pick a target; that choice is left to whoever reads jump_type.
 */
package cn.lanvatia.time.bean;

import java.util.List;

public class WxXcxListBean {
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

    /**
     * Every field is a String or an int with a getter and no setter, so an entry cannot be changed
     * through its methods once built.
     */
    public static class DataBean {
        private int id;
        private String name;
        private String dec;
        private String icon_url;
        private String event_name;
        /**
         * Both red_spot_status and jump_type are plain ints; any meaning of their values is
         * decided by the code that reads them.
         */
        private int red_spot_status;
        private int jump_type;
        private String wxa_appid;
        private String wxa_path;
        private String extra_data;
        private String env_version;
        private String link_url;
        private String android_link;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDec() {
            return dec;
        }

        public String getIcon_url() {
            return icon_url;
        }

        public String getEvent_name() {
            return event_name;
        }

        public int getRed_spot_status() {
            return red_spot_status;
        }

        public int getJump_type() {
            return jump_type;
        }

        public String getWxa_appid() {
            return wxa_appid;
        }

        public String getWxa_path() {
            return wxa_path;
        }

        public String getExtra_data() {
            return extra_data;
        }

        public String getEnv_version() {
            return env_version;
        }

        public String getLink_url() {
            return link_url;
        }

        public String getAndroid_link() {
            return android_link;
        }
    }
}
