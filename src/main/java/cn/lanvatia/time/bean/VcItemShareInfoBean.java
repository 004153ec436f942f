/*
 * The status code and message that answer HttpServiceApi.getVcTodayShareInfo; no other data.
 */
package cn.lanvatia.time.bean;

public class VcItemShareInfoBean {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
