/*
 * Server answer with a code, a message, a wish_id and a name; only name has a setter.
 */
package cn.lanvatia.time.bean;

public class CreateNewPlanBean {
    private int code;
    private String message;
    private int wish_id;
    private String name;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getWish_id() {
        return wish_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
