/*
 * Server answer whose data are BigDayDataTable records; setData lets the app replace that list.
 */
package cn.lanvatia.time.bean;

import cn.lanvatia.time.db.BigDayDataTable;
import java.util.List;

public class BigDayBean {
    private int code;
    private String message;
    private List<BigDayDataTable> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<BigDayDataTable> getData() {
        return data;
    }

    public void setData(List<BigDayDataTable> data) {
        this.data = data;
    }
}
