/*
 * Holds a page of interests from HttpServiceApi.getInterestList, which filters by sex; each
 * DataBean pairs an interest id with its name, and no field has a setter.
 */
package cn.lanvatia.time.bean;

import java.util.List;

public class UserInterestBean {
    private int code;
    private String message;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int interest_id;
        private String name;

        public int getInterest_id() {
            return interest_id;
        }

        public String getName() {
            return name;
        }
    }
}
