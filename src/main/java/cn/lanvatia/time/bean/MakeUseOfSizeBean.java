/*
 * Holds a status code, a message and a file_size; file_size is a long, so values past
 * Integer.MAX_VALUE fit.
 */
package cn.lanvatia.time.bean;

public class MakeUseOfSizeBean {
    private int code;
    private String message;
    private long file_size;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public long getFile_size() {
        return file_size;
    }
}
