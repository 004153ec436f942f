package cn.lanvatia.time.bean;

/**
 * Plain server answer: code 0 means success, message explains the rest.
 */
public class BaseRespondBean {
    /**
     * The other answer beans declare these two fields again instead of extending this class.
     */
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
