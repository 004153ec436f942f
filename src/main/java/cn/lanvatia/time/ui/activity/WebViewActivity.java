/*
 * Hosts a web page in an X5WebView built in code, adds it full size to a FrameLayout, lets the
 * presenter configure it and then loads the URL passed in the intent extra. The back key first
 * steps back through web history. On the challenge page, both the back key and the toolbar back
 * call the page's checkRule script instead of closing the screen. Payment results from the view
 * interface are shown as toasts, and only a success result loads the return URL.
 */
package cn.lanvatia.time.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.base.MvpBaseActivity;
import cn.lanvatia.time.presenter.WebViewPresenter;
import cn.lanvatia.time.ui.view.WebVieView;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.ThreadUtil;
import cn.lanvatia.time.widget.X5WebView;

import com.alipay.sdk.util.H5PayResultModel;

/**
 * 网页界面，处理支付宝网页支付回调
 */
public class WebViewActivity extends MvpBaseActivity<WebVieView, WebViewPresenter> implements WebVieView {
	private X5WebView mWebView;
	private FrameLayout mFrameLayout;
	private TextView mTvTitle;
	private String mLoadUrl;
	/**
	 * Extra key shared by startActivity and mvpInitData; the URL only arrives if both use it.
	 */
	private static String loadUrlExtra = "loadUrlExtra";

	public static void startActivity(Context context, String loadUrl) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra(loadUrlExtra, loadUrl);
		context.startActivity(intent);
	}

	@Override
	public int mvpResView() {
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		// Keeps the keyboard hidden on open and resizes the window when it shows, so inputs in the
		// page are not covered.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		return R.layout.activity_web_view;
	}

	@Override
	public void mvpInitView(Bundle savedInstanceState) {
		setToolbarTitleAndBack(this, true, "");
		// The web view is created here but only attached in mvpInitData, so that method relies on
		// mWebView and mFrameLayout already being set.
		mWebView = new X5WebView(context, this, null);
		mFrameLayout = findViewById(R.id.frame_layout);
		mTvTitle = getToolbarTextView(this);
	}

	@Override
	public WebViewPresenter initPresenter() {
		return new WebViewPresenter();
	}

	@Override
	public void mvpInitData() {
		mLoadUrl = getIntent().getStringExtra(loadUrlExtra);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		mFrameLayout.addView(mWebView, layoutParams);
		// The presenter sets up the view before loadUrl, so its settings apply to the first page.
		presenter.initWebView(mWebView);
		mWebView.loadUrl(mLoadUrl);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// If there is history, one step back consumes the key. Otherwise the challenge-page
			// check below runs, and any other page falls through to the default back behaviour.
			if (mWebView != null && mWebView.canGoBack()) {
				mWebView.goBack();
				return true;
			} else {
				//挑战赛页面的返回交给网页处理
				if (mWebView.getUrl().contains("challenge/activitychall/challindex")) {
					mWebView.loadUrl("javascript:checkRule()");
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if (mWebView != null) {
			mWebView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void setToolbarTitle(String title) {
		if (mTvTitle != null)
			if (CommonUtils.StringHasVluse(title))
				mTvTitle.setText(title);
	}

	/*支付宝网页支付回调*/
	@Override
	public void handlerPayResult(H5PayResultModel resultModel) {
		String resultCode = resultModel.getResultCode();
		String returnUrl = resultModel.getReturnUrl();

		// The switch touches toasts, the toolbar and the web view, so it is posted through
		// ThreadUtil.runOnUiThread.
		ThreadUtil.runOnUiThread(() -> {
			switch (resultCode) {
				case "9000":
					showToast("支付成功");
					getToolbar(WebViewActivity.this).setNavigationIcon(R.drawable.img_toolbar_x);
					// Only code 9000 changes the screen: the toolbar icon becomes img_toolbar_x,
					// the view is flagged with setCleanHistory and returnUrl is loaded. Other
					// listed codes only toast, and any unlisted code gets the network-error toast.
					mWebView.setCleanHistory(true);
					mWebView.webViewLoadUrl(mWebView, returnUrl);
					break;
				case "8000":
					showToast("正在处理中...");
					break;
				case "4000":
					showToast("订单支付失败");
					break;
				case "5000":
					showToast("重复请求");
					break;
				case "6001":
					showToast("取消支付");
					break;
				default:
					showToast("网络连接出错");
					break;
			}
		});
	}

	@Override
	protected void finishActivity() {
		// Matches the challenge-page branch of onKeyDown without the history step, so toolbar back
		// on that page never closes the activity by itself.
		if (mWebView.getUrl().contains("challenge/activitychall/challindex")) {
			mWebView.loadUrl("javascript:checkRule()");
		} else
			super.finishActivity();
	}

}
