/*
 * Holds a status code, a message and a list of members, each with a user name and avatar; every
 * field is read-only.
 */
package cn.lanvatia.time.bean;

import java.util.List;

public class GroupAlbumMemberListBean {
    private int code;
    private String message;
    /**
     * data is null until something assigns it, since this class never creates the list.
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

    public static class DataBean {
        private String user_name;
        private String avatar;

        public String getUser_name() {
            return user_name;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
