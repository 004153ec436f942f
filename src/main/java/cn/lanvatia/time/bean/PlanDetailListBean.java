/*
 * Describes one plan's details: a name, a description, an int num, an int wish_type, a start date
 * string, header, footer and background music URLs, and a list of dated entries, each with an id,
 * a date string and a tag, plus a status code and message.
 */
package cn.lanvatia.time.bean;

import java.util.List;

public class PlanDetailListBean {
    private int code;
    private String message;
    private String name;
    private String dec;
    private int num;
    /**
     * wish_type is the only top-level field with a setter, so it alone can be changed after the
     * object is filled; its values are not interpreted here.
     */
    private int wish_type;
    private String start_date;
    private String head_path_url;
    private String footer_path_url;
    private String bg_music_path_url;
    private List<WishDateBean> wish_date;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }

    public String getDec() {
        return dec;
    }

    public int getNum() {
        return num;
    }

    public int getWish_type() {
        return wish_type;
    }

    public void setWish_type(int wish_type) {
        this.wish_type = wish_type;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getHead_path_url() {
        return head_path_url;
    }

    public String getFooter_path_url() {
        return footer_path_url;
    }

    public String getBg_music_path_url() {
        return bg_music_path_url;
    }

    public List<WishDateBean> getWish_date() {
        return wish_date;
    }

    public static class WishDateBean {
        private int id;
        private String date;
        private String tag;

        public int getId() {
            return id;
        }

        public String getDate() {
            return date;
        }

        public String getTag() {
            return tag;
        }
    }
}
