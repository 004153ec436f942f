/*
 * Sets the toolbar title and receives an H5PayResultModel from the Alipay SDK.
 */
package cn.lanvatia.time.ui.view;

import cn.lanvatia.time.base.BaseView;

import com.alipay.sdk.util.H5PayResultModel;

/**
 * 描述 ：WebView界面
 */
public interface WebVieView extends BaseView {

    void setToolbarTitle(String title);

    void handlerPayResult(H5PayResultModel result);

}
