/*
 * Holds a login reply: a status code, a message, the user's id and a token string, all read-only.
 */
package cn.lanvatia.time.bean;

public class LoginBean {
    private int code;
    private String message;
    private int user_id;
    private String token;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getToken() {
        return token;
    }
}
