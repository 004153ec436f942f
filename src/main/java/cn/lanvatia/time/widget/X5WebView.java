/*
 * A WebView that turns on JavaScript and DOM storage when built and installs its own page client
 * and chrome client. The page client stops any URL with an alipay scheme or the Alipay mobile host
 * and hands the pay listener a newly constructed H5PayResultModel; other URLs load normally. The
 * chrome client passes page titles on to the title listener. Listeners are read only when a
 * callback fires, so they can be set at any time, and a null listener is skipped.
 */
package cn.lanvatia.time.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alipay.sdk.util.H5PayResultModel;

/**
 * The app's web view: JavaScript on, page titles and Alipay H5 payment results reported to
 * listeners. No payment can be made here, so a jump to Alipay reports the SDK's result at once.
 */
public class X5WebView extends WebView {
    public interface OnReceivedTitleListener {
        void onReceivedTitle(String title);
    }

    public interface OnPayResultListener {
        void onPayResult(H5PayResultModel model);
    }

    private OnReceivedTitleListener mTitleListener;
    private OnPayResultListener mPayResultListener;
    /**
     * One-shot flag, used up by the next onPageFinished.
     */
    private boolean mCleanHistory;

    public X5WebView(Context context) {
        this(context, (AttributeSet) null);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /** The activity is the one showing the page. */
    public X5WebView(Context context, android.app.Activity activity, AttributeSet attrs) {
        this(context, attrs);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Together with overview mode, lays the page out at its viewport width and zooms out so it
        // fits.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The host test uses contains, so it matches that text anywhere in the URL, query
                // included.
                if (url != null && (url.startsWith("alipays:") || url.startsWith("alipay:") || url.contains("mclient.alipay.com"))) {
                    if (mPayResultListener != null) {
                        mPayResultListener.onPayResult(new H5PayResultModel());
                    }
                    // Returning true stops the WebView from loading the URL itself.
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (mCleanHistory) {
                    // Cleared before clearHistory, so only the first page that finishes after
                    // setCleanHistory(true) drops the back history.
                    mCleanHistory = false;
                    view.clearHistory();
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (mTitleListener != null) {
                    mTitleListener.onReceivedTitle(title);
                }
            }
        });
    }

    public void setOnReceivedTitleListener(OnReceivedTitleListener listener) {
        mTitleListener = listener;
    }

    public void setOnPayResultListener(OnPayResultListener listener) {
        mPayResultListener = listener;
    }

    /** When set, the history is cleared once the next page has loaded. */
    public void setCleanHistory(boolean cleanHistory) {
        mCleanHistory = cleanHistory;
    }

    /**
     * Loads into the view passed in, which need not be this one.
     */
    public void webViewLoadUrl(X5WebView webView, String url) {
        webView.loadUrl(url);
    }

    @Override
    public String getUrl() {
        // super.getUrl() can be null before any page has loaded; callers get an empty string
        // instead.
        String url = super.getUrl();
        return url == null ? "" : url;
    }
}
