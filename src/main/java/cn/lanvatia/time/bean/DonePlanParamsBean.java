/*
 * Parameter holder that pairs a time_id and a date string with a list of WishsBean entries. Each
 * entry carries a wish id and a wish tag id, and every member is a plain accessor.
 */
package cn.lanvatia.time.bean;

import java.util.List;

public class DonePlanParamsBean {
    private int time_id;
    private String date;

    public int getTime_id() {
        return time_id;
    }

    public void setTime_id(int time_id) {
        this.time_id = time_id;
    }

    public List<WishsBean> getWishs() {
        return wishs;
    }

    public void setWishs(List<WishsBean> wishs) {
        this.wishs = wishs;
    }

    /**
     * Starts as null, not an empty list, so code that iterates getWishs before setWishs must
     * handle null.
     */
    private List<WishsBean> wishs;
    /**
     * Static nested class, so entries can be created without an outer DonePlanParamsBean instance.
     */
    public static class WishsBean {
        private int wish_id;
        private int wish_tag_id;

        public int getWish_id() {
            return wish_id;
        }

        public void setWish_id(int wish_id) {
            this.wish_id = wish_id;
        }

        public int getWish_tag_id() {
            return wish_tag_id;
        }

        public void setWish_tag_id(int wish_tag_id) {
            this.wish_tag_id = wish_tag_id;
        }
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

}
