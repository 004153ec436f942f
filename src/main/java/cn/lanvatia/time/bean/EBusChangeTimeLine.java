/*
 * Small mutable carrier of a timeline name, which starts null, and an int type code that defaults
 * to 0.
 */
package cn.lanvatia.time.bean;

public class EBusChangeTimeLine {
    private String timeLineName;
    private int type = 0 ;

    public String getTimeLineName() {
        return timeLineName;
    }

    public void setTimeLineName(String timeLineName) {
        this.timeLineName = timeLineName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
