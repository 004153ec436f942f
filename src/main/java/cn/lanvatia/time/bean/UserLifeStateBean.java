/*
 * Holds a page of life states from HttpServiceApi.getLifeStateList: a code, a message and DataBean
 * entries, each with an id, name, image URL and event name.
 */
package cn.lanvatia.time.bean;

import java.util.List;

public class UserLifeStateBean {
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
        private int life_state_id;
        private String name;
        private String image_path_url;
        private String event_name;

        public int getLife_state_id() {
            return life_state_id;
        }

        /**
         * The only setter in this bean, so a caller can change the id locally while the name,
         * image and event name stay as received.
         */
        public void setLife_state_id(int life_state_id) {
            this.life_state_id = life_state_id;
        }

        public String getName() {
            return name;
        }

        public String getImage_path_url() {
            return image_path_url;
        }

        public String getEvent_name() {
            return event_name;
        }
    }
}
