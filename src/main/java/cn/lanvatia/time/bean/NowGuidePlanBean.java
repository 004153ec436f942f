/*
 * Holds a status code, a message and a list of guide entries, each with a title, name, description
 * and string items. A separate DataBean2 type pairs one string with a selection flag.
 */
package cn.lanvatia.time.bean;

import java.util.List;

public class NowGuidePlanBean {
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
        private String title;
        private String name;
        private String dec;
        private List<String> items;

        public String getTitle() {
            return title;
        }

        public String getName() {
            return name;
        }

        public String getDec() {
            return dec;
        }

        public List<String> getItems() {
            return items;
        }
    }

    /**
     * DataBean2's item is fixed by its constructor, while select can be flipped later with
     * setSelect; DataBean itself is read-only.
     */
    public static class DataBean2 {
        private String item;
        private boolean select;

        public DataBean2(String item, boolean select) {
            this.item = item;
            this.select = select;
        }

        public String getItem() {
            return item;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
