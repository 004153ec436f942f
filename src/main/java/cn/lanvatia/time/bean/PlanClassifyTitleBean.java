/*
 * Holds a status code, a message and a list of plan categories, each with a category_id and a
 * name.
 */
package cn.lanvatia.time.bean;

import java.util.List;

public class PlanClassifyTitleBean {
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
        /**
         * category_id is read-only, while the name can be replaced through setName.
         */
        private int category_id;
        private String name;

        public int getCategory_id() {
            return category_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
