/*
 * Login screen offering WeChat and QQ login through ShareSDK, phone login, and links to the user
 * agreement and privacy policy. A third-party click goes to thirdPartyLogin, which shows a loading
 * dialog, picks the platform and attaches a MobLoginListener before asking for the user's profile.
 * On success, the listener moves to the UI thread and passes loginApp an Observable built by
 * getThirdPartyLoginObservable; loginApp saves the returned user id and token, fetches user info,
 * then moves on through UserUtils.nextOpenActivity. One MaterialDialog is passed along this chain
 * and dismissed wherever a step ends it. EventBus is registered in getLayoutId and unregistered in
 * onDestroy so eBusFinishAct can close this screen on request.
 */
package cn.lanvatia.time.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.base.BaseActivity;
import cn.lanvatia.time.bean.LoginBean;
import cn.lanvatia.time.data.CommonURL;
import cn.lanvatia.time.data.EventBusHandlerCode;
import cn.lanvatia.time.listener.SelfObserver;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.LoadDialogUtils;
import cn.lanvatia.time.utils.ThreadUtil;
import cn.lanvatia.time.utils.UpDateAppUtils;
import cn.lanvatia.time.utils.UserUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <pre>
 * desc   : 登录注册页面
 * </pre>
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Kept as a field, but it is only read in initView to attach the click listener.
     */
    private LinearLayout mLlWxLogin;
    /**
     * wechat 登录
     */
    public static final int WX_LOGIN =0;
    /**
     * qq 登录
     */
    public static final int QQ_LOGIN =1;

    /**
     * Pairs with the register call in getLayoutId; EventBus keeps a reference to registered
     * subscribers, so skipping this would keep the destroyed activity reachable and still
     * receiving events.
     */
    @Override
    public void onDestroy() {
        // 注销 EventBus
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Besides returning the layout, this also logs the page view and registers with EventBus.
     * Registering the same instance twice makes EventBus throw, so this must run only once per
     * instance.
     */
    @Override
    protected int getLayoutId() {

        trackEvent("login_page");
        // 注册 EventBus
        EventBus.getDefault().register(this);
        return R.layout.activity_login;
    }

    /**
     * Every clickable view here uses this activity as its listener, so onClick tells them apart by
     * view id.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {

        TextView tvUserAgreement = findViewById(R.id.tv_user_agreement);
        TextView tvUserPolicy = findViewById(R.id.tv_user_policy);

        mLlWxLogin = findViewById(R.id.ll_wx_login);
        // 微信登录
        mLlWxLogin.setOnClickListener(this);
        // 注册登录
        findViewById(R.id.rl_phone_login).setOnClickListener(this);
        // qq 登录
        findViewById(R.id.rl_qq_login).setOnClickListener(this);

        // 用户协议
        tvUserAgreement.setOnClickListener(this);
        // 隐私政策
        tvUserPolicy.setOnClickListener(this);

        // 款式修饰
        tvUserAgreement.setText(Html.fromHtml("<u>用户协议</u>"));
        // Html.fromHtml turns the <u> tags into underline spans, so both links show underlined.
        tvUserPolicy.setText(Html.fromHtml("<u>隐私政策</u>"));
    }

    /**
     * Clears any saved user info first, so a stale login cannot carry over into this session.
     */
    @Override
    protected void initData() {

        // 清理用户信息
        UserUtils.cleanUserInfo(context);
        // 检查 apk 更新版本
        UpDateAppUtils.getInstance().requestUpDateUrl(context, false);

        // 获取权限
        // 申请多个权限
        XXPermissions.with(this)
                .permission(Permission.Group.STORAGE)
                .request(new OnPermission() {
                    // Both permission callbacks are empty, so granting or denying storage access
                    // does not change the flow of this screen.
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {

                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {

                    }
                });
    }

    @Override
    public void onClick(View v) {

        // Each case matches an id wired in initView; a click on any other view does nothing.
        switch (v.getId()) {
            case R.id.ll_wx_login:
                // 第三方登录 - 微信
                thirdPartyLogin(WX_LOGIN);
                break;
            case R.id.rl_phone_login://注册、登录
                trackEvent("log_in_phone");
                // 进入 手机绑定、手机登录页面
                PhoneLoginBindActivity.startActivity(context, 0);
                break;
            case R.id.rl_qq_login:
                // 第三方登录 - qq
                thirdPartyLogin(QQ_LOGIN);
                break;
            case R.id.tv_user_agreement:// 用户协议
                WebViewActivity.startActivity(context, CommonURL.user_protocol_url);
                break;
            case R.id.tv_user_policy:// 隐私政策
                WebViewActivity.startActivity(context, CommonURL.conceal_policy_url);
                break;
        }
    }

    /**
     * mob  第三方登录
     *
     * @param loginType 登录类型   0  微信、1  qq
     */
    public void thirdPartyLogin(int loginType) {
        // 弹出loading
        MaterialDialog dialog = LoadDialogUtils.getInstance().showLoadDialog_O(context, "登录中...");
        // Lets the user back out of the loading state; the listener still holds this dialog and
        // dismisses it again when a result arrives.
        dialog.setCancelable(true);

        Platform platform = null;
        String thirdName = null;
        // WX_LOGIN selects the Wechat platform and QQ_LOGIN selects QQ; any other value returns
        // before a listener is attached.
        switch (loginType) {
            case WX_LOGIN://微信
                platform = ShareSDK.getPlatform(Wechat.NAME);
                thirdName = "微信";
                break;
            case QQ_LOGIN://qq
                platform = ShareSDK.getPlatform(QQ.NAME);
                thirdName = "QQ";
                break;
            default:
                return;
        }

        // Checks that the matching client app is installed before trying to authorize; otherwise
        // the dialog is closed, the user is told to install it, and the case is reported.
        if (!platform.isClientValid()) {
            dialog.dismiss();
            // 当前没有对应客户端
            showToast("当跟无" + thirdName + "客户端,请先去下载客户端");
            postCatchedException(new Throwable("当跟无" + thirdName + "客户端; loginType = " + loginType));
            return;
        }
        // 清除登录缓存
        platform.removeAccount(true);
        // The cached account was removed just above, so showUser starts a new authorization
        // instead of reusing an old token.
        platform.SSOSetting(false);
        // The listener captures loginType and the dialog, because the later callbacks need both to
        // report and to close the loading state.
        platform.setPlatformActionListener(new MobLoginListener(loginType, dialog));
        // 请求登录
        platform.showUser(null);
    }

    /**
     * 第三方登录结果的回调
     */
    public class MobLoginListener implements PlatformActionListener {
        // 登录类型  0  微信登录，1  qq 登录
        private int loginType;
        // 弹窗
        private MaterialDialog dialog;

        /**
         * Logs the attempt per platform when the listener is built, which happens once per login
         * click that gets past the client check.
         */
        public MobLoginListener(int loginType, MaterialDialog dialog) {
            this.loginType = loginType;
            this.dialog = dialog;
            if (loginType == WX_LOGIN) {
                trackEvent("log_in_weixin");
            } else if (loginType == QQ_LOGIN) {
                trackEvent("log_in_qq");
            }
        }

        @Override
        public void onComplete(Platform platform, int code, HashMap<String, Object> hashMap) {
            // A non-null map holds the profile fields read by getThirdPartyLoginObservable. Work
            // is handed to the UI thread because loginApp checks isFinishing and updates the
            // dialog and toasts.
            if (hashMap != null) {// 获取用户资料成功
                ThreadUtil.runOnUiThread(() ->
                        // 获取用户信息成功
                        loginApp(loginType, dialog, getThirdPartyLoginObservable(loginType, platform, hashMap))
                );
            } else {// 移除授权
                // On an empty profile the authorization is dropped, so the next attempt starts
                // clean.
                dialog.dismiss();
                platform.removeAccount(true);
                showToast("授权数据出错,请重试");
                postCatchedException(new Throwable("LoginActivity PlatformActionListener的onComplete方法中，" +
                        "hashMap=null; code = " + code + ";loginType = " + loginType));
            }
        }

        @Override
        public void onError(Platform platform, int code, Throwable throwable) {
            // Same cleanup as an empty profile; the SDK error code and message appear in the toast
            // and the report.
            dialog.dismiss();
            // 移除授权
            platform.removeAccount(true);
            // 授权异常
            showToast("授权错误,请重试 " + code + "  " + throwable.getMessage());
            postCatchedException(new Throwable("LoginActivity PlatformActionListener的onError方法中，" +
                    "授权错误; code = " + code + ";loginType = " + loginType + ";throwable.message = " + throwable.getMessage()));
        }

        @Override
        public void onCancel(Platform platform, int code) {
            // Unlike onError, a cancel keeps the cached account. It stays there only until
            // thirdPartyLogin removes it at the start of the next attempt.
            dialog.dismiss();
            // 授权取消
            showToast("取消授权");
            postCatchedException(new Throwable("LoginActivity PlatformActionListener的onCancel方法中，" +
                    "授权取消; code = " + code + ";loginType = " + loginType));
        }
    }

    /**
     * 第三方登录 第三方登录授权成功信息 封装  请求第三方账号登录
     *
     * @param loginType 登录类型  0  微信登录，1  qq 登录
     * @param hashMap   第三方账号登录的所有信息
     */
    private Observable<LoginBean> getThirdPartyLoginObservable(int loginType, Platform platform, HashMap<String, Object> hashMap) {

        // QQ/微信 登录后 返回的openid
        String openId = platform.getDb().getUserId();
        // QQ/微信的登录接口可以获取的授权凭证 access_token
        String accessToken = platform.getDb().getToken();
        // 网络接口请求的参数集
        Map params = new HashMap<>();
        // openId  返回的openid
        params.put("openid", openId);
        // user_name  昵称
        params.put("user_name", hashMap.get("nickname"));

        // Both platforms send openid and user_name; the rest depends on the platform. WeChat sends
        // access_token, with avatar taken from headimgurl and sex from sex. QQ sends the token as
        // openkey, adds pf, and takes avatar from figureurl_2 and sex from gender.
        switch (loginType) {
            case WX_LOGIN:
                // access_token QQ/微信的登录接口可以获取的授权凭证access_token
                params.put("access_token", accessToken);
                // avatar  头像链接
                params.put("avatar", hashMap.get("headimgurl"));
                params.put("sex", hashMap.get("sex"));
                return requestUrlUtils.weChatLogin(params);
            case QQ_LOGIN:
                // pf is read from the platform's stored data, not from the profile map.
                String pf = platform.getDb().get("pf");
                // openkey QQ/微信的登录接口可以获取的授权凭证access_token
                params.put("openkey", accessToken);
                params.put("pf", pf);
                // avatar  头像链接
                params.put("avatar", hashMap.get("figureurl_2"));
                params.put("sex", hashMap.get("gender"));
                return requestUrlUtils.qqLogin(params);
        }

        // Reached only when loginType is neither WX_LOGIN nor QQ_LOGIN.
        return null;
    }

    /**
     * 第三方登录 顺利登录app
     */
    public void loginApp(int loginType, MaterialDialog dialog, Observable<LoginBean> observable) {

        // The task may run after the user has left the screen; if the activity is finishing, no
        // request is started.
        if (isFinishing()) {
            return;
        }
        observable.subscribe(new SelfObserver<LoginBean>() {
            // The Disposable goes to the base class through addDisposables, so the subscription is
            // kept alongside the activity's others.
            @Override
            public void onSubscribe(Disposable d) {
                // 添加订阅事件
                addDisposables(d);
            }

            @Override
            public void onNext(@io.reactivex.annotations.NonNull LoginBean loginBean) {

                // A code of 0 is treated as an accepted login; any other code shows the server
                // message and ends the flow.
                if (loginBean.getCode() == 0) {

                    // 登录用户id
                    int user_id = loginBean.getUser_id();
                    // token
                    String token = loginBean.getToken();

                    // 包括判空
                    if (CommonUtils.StringHasVluse(user_id + "") && CommonUtils.StringHasVluse(token)) {

                        // 存储用户id 和 token
                        UserUtils.saveUserId(context, user_id + "");
                        // User id and token are saved before the user-info request below starts.
                        UserUtils.saveUserToken(context, token);

                        if (!CommonUtils.StringHasVluse(user_id + "")) {
                            postCatchedException(new Throwable("LoginActivity loginApp:登录成功后  user_id为空 =" + user_id));
                        }
                        if (!CommonUtils.StringHasVluse(token)) {
                            postCatchedException(new Throwable("LoginActivity loginApp:登录成功后  token为空 = " + token));
                        }

                        // 登录成功后请求用户信息
                        new UserUtils().requestGetUserInfoUrl(context, userInfoBean -> {

                            // The dialog is closed as soon as the user-info request answers,
                            // whatever the outcome.
                            dialog.dismiss();

                            if (userInfoBean != null) {

                                // Only a code of 0 from the user-info request counts as success
                                // and moves the user on; UserUtils decides the next screen.
                                if (userInfoBean.getCode() == 0) {

                                    if (loginType == WX_LOGIN) {
                                        trackEvent("log_in_weixin_success");
                                    } else if (loginType == QQ_LOGIN) {
                                        trackEvent("log_in_qq_success");
                                    }
                                    UserUtils.nextOpenActivity(LoginActivity.this, null);

                                } else {
                                    showToast(userInfoBean.getMessage());
                                    postCatchedException(new Throwable("LoginActivity loginApp:登录成功后获取用户信息 userInfoBean.getMessage() = " + userInfoBean.getMessage() +
                                            ";userInfoBean.getCode = " + userInfoBean.getCode() + ";loginType = " + loginType));
                                }

                            } else {
                                showToast("用户信息为空");
                                postCatchedException(new Throwable("LoginActivity loginApp: 用户信息为空;loginType = " + loginType));
                            }
                        });
                    } else {
                        // On this path the dialog is closed after the toast and the report.
                        showToast("获取信息出错N");
                        postCatchedException(new Throwable(" LoginActivity : user_id 为空，并且token 为空;loginType = " + loginType));
                        dialog.dismiss();
                    }
                } else {
                    showToast(loginBean.getMessage());
                    dialog.dismiss();
                    postCatchedException(new Throwable("LoginActivity中loginApp方法的 loginBean.getMessage() = " + loginBean.getMessage() + ";loginBean.getCode = " + loginBean.getCode()
                            + ";loginType = " + loginType));
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // Network or parsing failures end here; the dialog is closed so the user can
                // retry.
                showToast("网络请求失败,请重试");
                dialog.dismiss();
                postCatchedException(new Throwable("LoginActivity中loginApp方法的onError回调 throwable.message = " + e.getMessage() + ";loginType = " + loginType));
            }
        });
    }

    /**
     * 接收 EventBus 发送的关闭页面事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eBusFinishAct(EventBusHandlerCode eventBusHandlerCode) {

        // Only EVENTBUS_KEY_FINISH_LOGINACT closes the screen; other codes posted on this event
        // type are ignored. ThreadMode.MAIN makes finish run on the main thread whichever thread
        // posted the event.
        switch (eventBusHandlerCode.codeType) {

            case EventBusHandlerCode.EVENTBUS_KEY_FINISH_LOGINACT://关闭 此界面

                finish();

                break;
        }
    }
}
