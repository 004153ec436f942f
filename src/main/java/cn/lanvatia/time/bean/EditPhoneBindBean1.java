/*
 * Holds a status code, a message and a mobile_token string, all three with getters only.
 */
package cn.lanvatia.time.bean;

public class EditPhoneBindBean1 {
    private int code;
    private String message;
    private String mobile_token;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getMobile_token() {
        return mobile_token;
    }
}
