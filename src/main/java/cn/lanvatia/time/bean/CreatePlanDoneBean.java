/*
 * Server answer with a code, a message and a desire_id, which setDesire_id can change.
 */
package cn.lanvatia.time.bean;

public class CreatePlanDoneBean {
    private int code;
    private String message;
    private int desire_id;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getDesire_id() {
        return desire_id;
    }

    public void setDesire_id(int desire_id) {
        this.desire_id = desire_id;
    }
}
