/*
 * Holds a status code, a message and a list of plan templates. Each template stores a time_id, a
 * name, an image path and URL, an int wish_type, the ints num, week, day and month, a start date
 * string and a tags string. The whole list can be replaced with setData.
 */
package cn.lanvatia.time.bean;

import java.io.Serializable;
import java.util.List;

public class PlanTemplateBean {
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

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Templates implement Serializable while the outer reply does not, so one template can be
     * written with Java serialization on its own.
     */
    public static class DataBean implements Serializable {
        /**
         * time_id can be set but has no getter, so the class itself offers no way to read it back.
         */
        private int time_id;
        private String name;
        private String image_path;
        private String image_path_url;
        private int wish_type;
        private int num;
        /**
         * week, day and month are independent ints; nothing here checks their ranges or combines
         * them.
         */
        private int week;
        private int day;
        private int month;
        private String start_date;
        /**
         * tags is a single string with a getter only; this class never splits it into separate
         * tags.
         */
        private String tags;

        public void setTime_id(int time_id) {
            this.time_id = time_id;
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

        public int getWish_type() {
            return wish_type;
        }

        public void setWish_type(int wish_type) {
            this.wish_type = wish_type;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public int getWeek() {
            return week;
        }

        public void setWeek(int week) {
            this.week = week;
        }

        public int getDay() {
            return day;
        }

        public void setDay(int day) {
            this.day = day;
        }

        public int getMonth() {
            return month;
        }

        public void setMonth(int month) {
            this.month = month;
        }

        public String getStart_date() {
            return start_date;
        }

        public void setStart_date(String start_date) {
            this.start_date = start_date;
        }

        public String getTags() {
            return tags;
        }
    }
}
