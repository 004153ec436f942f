/*
 * Splash screen that shows a cached ad picture and, after a delay, hands control to the presenter
 * to open the next screen. mvpInitData first closes the activity if it is not the task root or was
 * only brought to the front. On the first launch it opens the guide screen and sets a flag
 * instead. Otherwise it parses the cached ad, shows its picture, reports a show event and posts
 * message 100 to run 1500 ms later. The handler answers 100 with presenter.startNextAct. Tapping
 * the picture cancels that message, advances at once and reports an ad click.
 */
package cn.lanvatia.time.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.base.MvpBaseActivity;
import cn.lanvatia.time.bean.AdListBean;
import cn.lanvatia.time.cache.CacheManager;
import cn.lanvatia.time.presenter.SplashPresenter;
import cn.lanvatia.time.ui.view.SplashView;
import cn.lanvatia.time.utils.AdUtils;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.GlideUtils;
import cn.lanvatia.time.utils.GsonUtil;
import cn.lanvatia.time.utils.SPUtils;

import java.util.HashMap;

/**
 * Name：  闪屏页
 */
public class SplashActivity extends MvpBaseActivity<SplashView,
    SplashPresenter> implements View.OnClickListener,
    SplashView {

  private ImageView mIvSplash;
  /**
   * Created with the activity on the main thread, so the callback runs there. Only what 100 is
   * acted on, and returning false lets the Handler's own handleMessage run as well.
   */
  private Handler mHandler = new Handler(message -> {
    switch (message.what) {
      case 100:
        presenter.startNextAct();
        break;
    }
    return false;
  });
  /**
   * Stays null when the cache is empty or parsing fails, and onClick then ignores taps.
   */
  private AdListBean.DataBean mDataBean;

  @Override
  public void mvpInitView(Bundle savedInstanceState) {

    mIvSplash = (ImageView) findViewById(R.id.iv_splash);
    mIvSplash.setOnClickListener(this);
  }

  @Override
  public SplashPresenter initPresenter() {
    return new SplashPresenter();
  }


  @Override
  public void mvpInitData() {

    try {
      // If another activity sits below this one in the task, or the launch only raised an existing
      // task, the splash closes without advancing. Any exception here is swallowed and startup
      // continues.
      if (!isTaskRoot()) {
        finish();
        return;
      }
      Intent intent = getIntent();
      if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
        finish();
        return;
      }
    } catch (Exception e) {
    }

    // Until SPKEY10019 is saved as true, the guide screen replaces the ad. Saving the flag sends
    // later launches down the ad path, and the return skips the delayed message.
    if (!SPUtils.getBoolean_false(context, "SPKEY10019")) { //判断是够是第一次进入app
      //第一次打开app 显示引导页
      startActivity(AnimImgGuideActivity.class);
      SPUtils.saveBoolean(context, "SPKEY10019", true);
      finish();
      return;
    }

    // A missing cache entry or null bean throws into the empty catch, so the delay below still
    // fires and the splash advances without an ad.
    try {
      String json = (String) CacheManager.getInstance().getCacheData(
          "SPLASH_AD_INFO_KEY");
      mDataBean = GsonUtil.parseJsonToBean(json, AdListBean.DataBean.class);
      GlideUtils.getInstance().loadImg0(context, mDataBean.getPic(), mIvSplash);
      if (CommonUtils.StringHasVluse(mDataBean.getEvent_name())) {
        HashMap<String, String> eventParams = new HashMap<>();
        eventParams.put("type", "show");
        trackEventParams(mDataBean.getEvent_name(), eventParams);
      }
    } catch (Exception e) {
    }
    mHandler.sendEmptyMessageDelayed(100, 1500);

  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      //禁止返回退出程序
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_splash:
        if (mDataBean == null) {
          return;
        }
        // Removing the pending message first keeps startNextAct from running a second time when
        // the delay expires.
        mHandler.removeMessages(100);
        presenter.startNextAct();
        try {
          AdUtils.adClick(context, mDataBean);
        } catch (Exception e) {
        }
        break;
      default:
        break;
    }
  }

  @Override
  public int mvpResView() {
    return R.layout.activity_splash;
  }
}
