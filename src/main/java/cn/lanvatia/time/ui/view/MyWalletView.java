/*
 * Receives a balance string, one page of WalletDetailBean entries with its page number, and a
 * whole WalletDetailBean.
 */
package cn.lanvatia.time.ui.view;

import cn.lanvatia.time.base.BaseView;
import cn.lanvatia.time.bean.WalletDetailBean;

import java.util.List;

public interface MyWalletView extends BaseView {

    void setWalletBalance(String totalIntegral);

    void setWalletDetailList(List<WalletDetailBean.DataBean> data, int page);

    void setZipWalletDetailBean(WalletDetailBean bean);

}
