/*
 * Server answer listing dates as DataBean entries; two DataBeans are equal when their date strings
 * are equal.
 */
package cn.lanvatia.time.bean;

import java.util.List;
import java.util.Objects;

public class ChallengeDoneDateBean {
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
        private String date;

        /**
         * Leaves date null.
         */
        public DataBean() {
        }

        public DataBean(String date) {
            this.date = date;
        }

        @Override
        public boolean equals(Object o) {
            // Compares only date, so contains, remove and hash sets match entries by date: new
            // DataBean("x") equals another new DataBean("x"), and two null dates count as equal.
            return o instanceof DataBean && Objects.equals(date, ((DataBean) o).date);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(date);
        }
    }
}
