/*
 * The same shape answers both getBalance and getWalletDetailList in HttpServiceApi: account sits
 * beside code and message, and data lists entries with a type, an amount, a description and a
 * creation time.
 */
package cn.lanvatia.time.bean;

import java.util.List;

public class WalletDetailBean {
    private int code;
    private String message;
    private String account;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getAccount() {
        return account;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * The only setter here, so a caller can replace or clear the list after the response has been
     * read.
     */
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private int type;
        /**
         * The amount is kept as a String, the same type zfbWithdraw sends, so arithmetic on it
         * needs parsing first.
         */
        private String money;
        private String desc;
        private String create_time;

        public int getType() {
            return type;
        }

        public String getMoney() {
            return money;
        }

        public String getDesc() {
            return desc;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
