/*
 * Holds the reply to creating a time line: a status code and message, plus the id and name of the
 * new time line, all read-only.
 */
package cn.lanvatia.time.bean;

public class CreateTimeLineBean {
    private int code;
    private String message;
    private int time_id;
    private String time_name;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getTime_id() {
        return time_id;
    }

    public String getTime_name() {
        return time_name;
    }
}
