/*
 * Holds the reply to creating a video tag: a status code, a message and the new tag_id.
 */
package cn.lanvatia.time.bean;

public class CreateVideoTagBean {
    private int code;
    private String message;
    private int tag_id;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getTag_id() {
        return tag_id;
    }
}
