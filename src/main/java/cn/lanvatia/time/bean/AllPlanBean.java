/*
 * Server answer with a list of plans. Each DataBean also serves as a row of a multi-item list
 * adapter. Its row kind comes from dataType, which only setDataType fills.
 */
package cn.lanvatia.time.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class AllPlanBean {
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

    public static class DataBean implements MultiItemEntity {
        private int wish_id;
        private String name;
        private String imagePathUrl;
        private String default_cover;
        private String last_wc_date;
        private List<String> date_list;
        private int wc_num;
        private int num;
        private int status;
        private int dataType;
        /**
         * Text for head rows, set by the app through setHeadDataName.
         */
        private String headDataName;

        public int getWish_id() {
            return wish_id;
        }

        public String getName() {
            return name;
        }

        public String getImagePathUrl() {
            return imagePathUrl;
        }

        public String getDefault_cover() {
            return default_cover;
        }

        public String getLast_wc_date() {
            return last_wc_date;
        }

        public List<String> getDate_list() {
            return date_list;
        }

        public int getWc_num() {
            return wc_num;
        }

        public int getNum() {
            return num;
        }

        public int getStatus() {
            return status;
        }

        /**
         * Returns dataType, which is 0 until setDataType is called; the adapter uses it to choose
         * the row layout.
         */
        @Override
        public int getItemType() {
            return dataType;
        }

        public void setDataType(int dataType) {
            this.dataType = dataType;
        }

        public String getHeadDataName() {
            return headDataName;
        }

        public void setHeadDataName(String headDataName) {
            this.headDataName = headDataName;
        }
    }
}
