/*
 * Server answer with a code, a message and an id; setId lets the id be changed.
 */
package cn.lanvatia.time.bean;

public class CreateGaContentSuccBean {
    private int code;
    private String message;
    private int id;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
