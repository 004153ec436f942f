package cn.lanvatia.time.listener;

/**
 * WebView 支持 Js 调用 Android 的方法
 */
public interface WebViewJavaScriptFunction {

    /**
     * 用于让 WebView 端调用的方法
     *
     * @param jsResult
     */
    void onJsFunctionCalled(String jsResult);
}
