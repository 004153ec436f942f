/*
 * Carries the account returned by HttpServiceApi.getUserInfo, with the response code and message
 * beside the profile fields. Only the id, name, avatar, birthday and creation time have setters,
 * so local edits can change just those, and the other fields keep what the response held. It is
 * Serializable and every field is a primitive or a String, so the whole object serialises with no
 * extra work.
 */
package cn.lanvatia.time.bean;

import java.io.Serializable;

public class UserInfoBean implements Serializable {
    private int code;
    private String message;
    private int user_id;
    private String user_name;
    private String avatar;
    /**
     * Kept as an int, the same type that getInterestList sends as its sex query.
     */
    private int sex;
    private String birthday;
    private String mobile;
    private int has_qq;
    private int has_we_chat;
    private String create_time;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getMobile() {
        return mobile;
    }

    public int getHas_qq() {
        return has_qq;
    }

    public int getHas_we_chat() {
        return has_we_chat;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
