/*
 * Holds a status code, a message and a list of plans, each with a desire_id, a name, and an image
 * path and URL.
 */
package cn.lanvatia.time.bean;

import java.util.List;

public class MyPlanBean {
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
     * setData replaces the whole list reference while code and message stay read-only, so a reply
     * can have its items swapped and still keep its status.
     */
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Every plan field has a setter, so desire_id, as well as the display fields, can be
         * changed after the plan is filled.
         */
        private int desire_id;
        private String name;
        private String image_path;
        private String image_path_url;

        public int getDesire_id() {
            return desire_id;
        }

        public void setDesire_id(int desire_id) {
            this.desire_id = desire_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImage_path() {
            return image_path;
        }

        public void setImage_path(String image_path) {
            this.image_path = image_path;
        }

        public String getImage_path_url() {
            return image_path_url;
        }

        public void setImage_path_url(String image_path_url) {
            this.image_path_url = image_path_url;
        }
    }
}
