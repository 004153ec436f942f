/*
 * Item for a sectioned adapter list, built on SectionEntity. Each instance is a header or a data
 * row that wraps a DataBean holding a path, type, creation time, URLs and a user record. Equality
 * compares only create_time and path_url of the wrapped DataBean, so rows built from separate
 * DataBean objects are equal when those two strings match.
 */
package cn.lanvatia.time.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

public class GaSelectVideoBean extends SectionEntity<GaSelectVideoBean.DataBean> {

    private DataBean mDataBean;

    public GaSelectVideoBean(boolean isHeader, DataBean t) {
        // The header text passed to the superclass is always empty. The DataBean is stored both in
        // the inherited t field and in mDataBean, and getDataBean reads mDataBean.
        super(isHeader, "");
        this.t = t;
        mDataBean = t;
    }

    /**
     * Returns false for null or any other type. Throws NullPointerException if either DataBean or
     * this side's create_time is null, or if this side's path_url is null and the create times
     * match. A null string on the other side just gives false.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof GaSelectVideoBean) {
            String create_time = getDataBean().getCreate_time();
            GaSelectVideoBean gaSelectVideoBean = (GaSelectVideoBean) o;
            String create_time1 = gaSelectVideoBean.getDataBean().getCreate_time();
            String path_url = getDataBean().getPath_url();
            String path_url1 = gaSelectVideoBean.getDataBean().getPath_url();
            return create_time.equals(create_time1) && path_url.equals(path_url1);
        }
        return false;
    }

    public DataBean getDataBean() {
        return mDataBean;
    }

    /**
     * Holds path, path_url and thumb_path_url as separate values with no link between them. The
     * user record is only stored and returned.
     */
    public static class DataBean {
        private String path;
        private int type;
        private String create_time;

        public String getPath_url() {
            return path_url;
        }

        public void setPath_url(String path_url) {
            this.path_url = path_url;
        }

        private String path_url;
        private GaContentListBean.DataBean.UserBean mUserBean;
        private String thumb_path_url;

        public String getThumb_path_url() {
            return thumb_path_url;
        }

        public void setThumb_path_url(String thumb_path_url) {
            this.thumb_path_url = thumb_path_url;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public GaContentListBean.DataBean.UserBean getUserBean() {
            return mUserBean;
        }

        public void setUserBean(GaContentListBean.DataBean.UserBean userBean) {
            mUserBean = userBean;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }
    }
}
