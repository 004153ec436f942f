/*
 * Holds the reply to editing a home item: a status code, a message and the affected file_id.
 */
package cn.lanvatia.time.bean;

public class EditHomeItemDataBean {
    private int code;
    private String message;
    private int file_id;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getFile_id() {
        return file_id;
    }
}
