/*
 * Connects an X5WebView to the web screen: received page titles become the toolbar title, and pay
 * results go to the view's handlerPayResult.
 */
package cn.lanvatia.time.presenter;

import cn.lanvatia.time.base.BasePresenter;
import cn.lanvatia.time.ui.view.WebVieView;
import cn.lanvatia.time.widget.X5WebView;

public class WebViewPresenter extends BasePresenter<WebVieView>  {

    private X5WebView mWebView;

    /**
     * 初始化webview
     */
    public void initWebView (X5WebView webView) {

        mWebView = webView;
        mWebView.setOnReceivedTitleListener(new X5WebView.OnReceivedTitleListener() {
            @Override
            public void onReceivedTitle(String title) {
                mvpView.setToolbarTitle(title);
            }
        });

        // Pay results are dropped when mvpView is null; the title callback reads mvpView without
        // that check.
        mWebView.setOnPayResultListener(model -> {
            if ( mvpView != null ) {
                mvpView.handlerPayResult(model);
            }
        });
    }
}
