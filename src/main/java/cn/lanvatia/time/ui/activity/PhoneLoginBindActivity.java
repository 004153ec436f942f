/*
 * Drives a phone-number and SMS-code form that serves four flows, chosen by the int extra: login,
 * binding a phone, proving the currently bound phone, and binding a new phone. The send-code link
 * asks SMSSDK for a code and starts a 60-second countdown on mHandler, and the link stays
 * unclickable until the countdown ends. The submit button checks the number and the code length,
 * then dispatches on mHandlerType to one of four request methods. Each of these shows a load
 * dialog, hands its Disposable to addDisposables and dismisses the dialog when the result arrives.
 * The proving flow passes the returned mobile token to a new instance in revise mode, which sends
 * the token with its rebind request. Login saves the user id and token, then fetches the user info
 * before opening the next screen.
 */
package cn.lanvatia.time.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.application.MyApplication;
import cn.lanvatia.time.base.BaseActivity;
import cn.lanvatia.time.bean.BaseRespondBean;
import cn.lanvatia.time.bean.EditPhoneBindBean1;
import cn.lanvatia.time.bean.LoginBean;
import cn.lanvatia.time.data.EventBusHandlerCode;
import cn.lanvatia.time.listener.MobSmsEventHandler;
import cn.lanvatia.time.listener.SelfObserver;
import cn.lanvatia.time.utils.LoadDialogUtils;
import cn.lanvatia.time.utils.RegexValidateUtil;
import cn.lanvatia.time.utils.SPUtils;
import cn.lanvatia.time.utils.UserUtils;
import cn.smssdk.SMSSDK;

import com.afollestad.materialdialogs.MaterialDialog;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import static cn.lanvatia.time.utils.CommonUtils.StringHasVluse;

public class PhoneLoginBindActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Values for handlerTypeExtra, compared against mHandlerType in onClick and
     * changePhoneViewHint. Any other value, including the -1 default that initData uses when the
     * extra is missing, leaves the form's default texts in place and makes submit do nothing after
     * validation.
     */
    public final static int LoginType = 0;
    public final static int bindType = 1;
    public final static int provingType = 2;
    public final static int reviseType = 3;
    private static String handlerTypeExtra = "handlerTypeExtra";//进入页面的类型
    /**
     * Both startActivity overloads always put this extra, so it is an empty string when the caller
     * gave no token.
     */
    private static String provingTokenExtra = "provingTokenExtra";//验证通过后的token,在修改绑定时要用
    private EditText mEtPhoneNum;//手机号
    private TextView mTvGetSmsCode;//获取验证码
    private EditText mEtSmsCode;//验证码
    private TextView mTvBindHint;//提示信息TextView
    private Button mBtLogin;
    private MobSmsEventHandler mMobSmsEventHandler;
    private static final int MSG_REPEAT_SEND_TIME = 100;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_REPEAT_SEND_TIME) {//重新计时
                restOfTime--;
                if (restOfTime <= 0) {
                    mTvGetSmsCode.setText("重新发送");
                    restOfTime = 60;
                    mTvGetSmsCode.setClickable(true);
                    // Drops any tick still queued, so nothing keeps counting after the reset.
                    mHandler.removeMessages(MSG_REPEAT_SEND_TIME);
                } else {
                    mTvGetSmsCode.setText(restOfTime + "s");
                    mHandler.sendEmptyMessageDelayed(MSG_REPEAT_SEND_TIME, 1000);
                }
            }
        }
    };
    private TextView mTvSkip;
    /**
     * Seconds left in the countdown, shared by mHandler and the reset. It is set back to 60 at the
     * end, so the next send starts a full countdown.
     */
    private int restOfTime = 60;
    /**
     * Token from the proving step. initData reads it from the intent, and requestReviseBindUrl
     * sends it with the new number.
     */
    private String mMobile_token = "";
    private int mHandlerType;

    /**
     * Passes an empty token, for the flows that do not use one.
     */
    public static void startActivity(Context context, int handlerType) {
        startActivity(context, handlerType, "");
    }

    public static void startActivity(Context context, int handlerType, String mMobile_token) {
        Intent intent = new Intent(context, PhoneLoginBindActivity.class);
        intent.putExtra(handlerTypeExtra, handlerType);
        intent.putExtra(provingTokenExtra, mMobile_token);
        context.startActivity(intent);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mEtPhoneNum = (EditText) findViewById(R.id.et_phone_num);
        mTvGetSmsCode = (TextView) findViewById(R.id.tv_get_sms_code);
        mEtSmsCode = (EditText) findViewById(R.id.et_sms_code);
        mTvBindHint = (TextView) findViewById(R.id.tv_bind_hint);
        mBtLogin = (Button) findViewById(R.id.bt_phone_login);
        mTvSkip = (TextView) findViewById(R.id.tv_toolbar_skip);
        mTvSkip.setOnClickListener(this);
        mBtLogin.setOnClickListener(this);
        mTvGetSmsCode.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        setToolbarTitleAndBack(this, true, "");
        mMobSmsEventHandler = new MobSmsEventHandler(context);
        // The handler registered here is unregistered in onDestroy, so the SMS SDK does not keep
        // calling into a destroyed screen.
        SMSSDK.registerEventHandler(mMobSmsEventHandler);
        Intent intent = getIntent();
        mHandlerType = intent.getIntExtra(handlerTypeExtra, -1);
        mMobile_token = intent.getStringExtra(provingTokenExtra);
        // Must run after initView, because it changes the views found there.
        changePhoneViewHint(mHandlerType);
        // Both permission callbacks are empty, so whether the storage permission is granted or
        // denied has no effect on this screen.
        XXPermissions.with(this)
                .permission(Permission.Group.STORAGE)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean all) {

                    }
                    @Override
                    public void noPermission(List<String> denied, boolean never) {

                    }
                });

    }

    /**
     * Rejects an empty number or one that fails RegexValidateUtil.checkCellphone, each with its
     * own toast. It then requests a code with the country code fixed at "+86" and starts the
     * countdown at once, without waiting for the SDK to report success.
     */
    public void sendSmsCode(String phoneNum) {
        if (!StringHasVluse(phoneNum)) {
            showToast("手机号码不能为空");
            return;
        }
        if (!RegexValidateUtil.checkCellphone(phoneNum)) {
            showToast("请输入正确的手机号码!");
            return;
        }
        SMSSDK.getVerificationCode("+86", phoneNum);
        sendSmsCodeDone();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_sms_code://获取验证码
                // Trimmed, so surrounding spaces do not fail the cellphone check.
                String phoneNum = mEtPhoneNum.getText().toString().trim();
                sendSmsCode(phoneNum);
                break;
            case R.id.bt_phone_login://请求绑定手机号,根据情况
                String bindPhoneNum = mEtPhoneNum.getText().toString().trim();
                if (!StringHasVluse(bindPhoneNum)) {
                    showToast("手机号码不能为空");
                    return;
                }
                if (!RegexValidateUtil.checkCellphone(bindPhoneNum)) {
                    showToast("请输入正确的手机号码!");
                    return;
                }
                String bindSmsCode = mEtSmsCode.getText().toString().trim();
                // Only codes of exactly 4 or 6 characters pass. For example, "12345" gets the
                // invalid-code toast and no request is sent. Digits are not checked here.
                if (!StringHasVluse(bindSmsCode) || (bindSmsCode.length() != 4 && bindSmsCode.length() != 6)) {
                    showToast("验证码无效");
                    return;
                }
                // Dispatches to the request for the type this screen was opened with.
                if (mHandlerType == bindType) {
                    requestBindUrl(bindPhoneNum, bindSmsCode);
                } else if (mHandlerType == LoginType) {
                    requestLoginUrl(bindPhoneNum, bindSmsCode);
                } else if (mHandlerType == provingType) {
                    requestPhoneProvingUrl(bindPhoneNum, bindSmsCode);
                } else if (mHandlerType == reviseType) {
                    requestReviseBindUrl(bindPhoneNum, bindSmsCode);
                }
                break;
            case R.id.tv_toolbar_skip://跳过
                // The keyboard is hidden before finish, so it does not stay on screen over the
                // previous activity.
                hideSoftInput();
                finish();
                break;
        }
    }

    /**
     * The skip link is hidden first and shown again only in bind mode, so the other three modes
     * never show it.
     */
    private void changePhoneViewHint(int type) {
        mTvSkip.setVisibility(View.GONE);
        if (type == bindType) {
            mTvSkip.setVisibility(View.VISIBLE);
            mTvBindHint.setText("为了保障您的资料安全，请绑定手机号");
            mEtPhoneNum.setHint("请输入绑定的手机号");
            mBtLogin.setText("绑定");
        } else if (type == LoginType) {
            mTvBindHint.setVisibility(View.INVISIBLE);
            mBtLogin.setText("登录");
            // Prefills the number that requestLoginUrl saved under this key and puts the cursor at
            // the end. The hint is only needed when nothing was saved.
            String phoneNum = SPUtils.getString(context, "SPKEY10004");
            if (StringHasVluse(phoneNum)) {
                mEtPhoneNum.setText(phoneNum);
                mEtPhoneNum.setSelection(phoneNum.length());
            } else {
                mEtPhoneNum.setHint("请输入注册或登录的手机号");
            }
            // In debug builds the code field is prefilled with "1111", which passes the
            // 4-character check in onClick.
            if (MyApplication.isDebug) {
                mEtSmsCode.setText("1111");
            }
        } else if (type == provingType) {
            mTvBindHint.setText("更换绑定之前请先进行验证");
            mEtPhoneNum.setHint("请输入现绑定的手机号");
            mBtLogin.setText("验证");
        } else if (type == reviseType) {
            mTvBindHint.setText("请进行绑定新手机号的操作");
            mEtPhoneNum.setHint("请输入绑定的手机号");
            mBtLogin.setText("绑定");
        }
    }

    /**
     * Locks the send link, moves focus to the code field and posts the first tick with no delay,
     * so "59s" appears right away.
     */
    public void sendSmsCodeDone() {
        mTvGetSmsCode.setClickable(false);
        mEtSmsCode.setFocusable(true);
        mEtSmsCode.setFocusableInTouchMode(true);
        mEtSmsCode.requestFocus();
        mHandler.sendEmptyMessage(MSG_REPEAT_SEND_TIME);
    }

    private void requestBindUrl(String phoneNum, String code) {
        // The dialog is dismissed in onNext and in onError, so it closes whatever the outcome.
        MaterialDialog loadDialog = LoadDialogUtils.getInstance().showLoadDialog_O(context, "绑定中...");
        requestUrlUtils
                .bindPhoneNum(phoneNum, code)
                .subscribe(new SelfObserver<BaseRespondBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposables(d);
                    }

                    @Override
                    public void onNext(BaseRespondBean respondBean) {
                        loadDialog.dismiss();
                        if (respondBean != null) {
                            // Code 0 means success. In that case the screen shows a toast, posts
                            // the refresh-user-info event and closes; any other code shows the
                            // server's message and keeps the form open.
                            if (respondBean.getCode() == 0) {
                                showToast("绑定成功");
                                EventBus.getDefault().post(new EventBusHandlerCode(EventBusHandlerCode.EVENTBUS_KEY_REFRESH_USER_INFO));
                                finish();
                            } else {
                                showToast(respondBean.getMessage());
                            }
                        } else {
                            showToast("数据异常,请重试");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("网络请求失败,请重试");
                        loadDialog.dismiss();
                    }
                });
    }

    private void requestLoginUrl(String phoneNum, String code) {
        MaterialDialog loadDialog = LoadDialogUtils.getInstance().showLoadDialog_O(context, "登录中...");
        // The number is saved before the request is sent, so it is prefilled next time even if
        // this login fails.
        SPUtils.saveString(context, "SPKEY10004", phoneNum);
        requestUrlUtils
                .phoneNumLogin(phoneNum, code)
                .subscribe(new SelfObserver<LoginBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposables(d);
                    }

                    @Override
                    public void onNext(LoginBean loginBean) {
                        // On the success path the dialog stays open. requestUserInfo dismisses it
                        // when the user info arrives, and every other branch dismisses it here.
                        if (loginBean != null) {
                            if (loginBean.getCode() == 0) {
                                int user_id = loginBean.getUser_id();
                                String token = loginBean.getToken();
                                if (StringHasVluse(user_id + "") && StringHasVluse(token)) {
                                    //保存用户信息
                                    UserUtils.saveUserId(context, user_id + "");
                                    UserUtils.saveUserToken(context, token);
                                    //请求基础用户信息
                                    requestUserInfo(loadDialog);
                                } else {
                                    showToast("获取信息出错N");
                                    loadDialog.dismiss();
                                    // Each failure branch of the login reports a Throwable with
                                    // context through postCatchedException, in addition to the
                                    // toast.
                                    postCatchedException(new Throwable("PhoneLoginBindActivity  :user_id 为空，并且token 为空"));
                                }
                            } else {
                                loadDialog.dismiss();
                                showToast(loginBean.getMessage());
                                postCatchedException(new Throwable("PhoneLoginBindActivity ：当前code!=0 --> loginBean.getMessage() = "
                                        + loginBean.getMessage() + "loginBean.getCode() = " + loginBean.getCode()));

                            }
                        } else {
                            loadDialog.dismiss();
                            showToast("数据异常,请重试");
                            postCatchedException(new Throwable("PhoneLoginBindActivity ：loginBean =null"));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("网络请求失败,请重试");
                        loadDialog.dismiss();
                        postCatchedException(new Throwable("PhoneLoginBindActivity ：onError回调;e.getMessage = " + e.getMessage()));
                    }
                });
    }

    private void requestPhoneProvingUrl(String phoneNum, String code) {
        MaterialDialog loadDialog = LoadDialogUtils.getInstance().showLoadDialog_O(context, "修改中...");
        requestUrlUtils
                .bindPhoneNumProving(phoneNum, code)
                .subscribe(new SelfObserver<EditPhoneBindBean1>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposables(d);
                    }

                    @Override
                    public void onNext(EditPhoneBindBean1 editPhoneBindBean) {
                        loadDialog.dismiss();
                        if (editPhoneBindBean != null) {
                            if (editPhoneBindBean.getCode() == 0) {
                                // On success, the token from proving the current number goes to a
                                // new instance opened in reviseType, and this screen finishes. The
                                // new number is then bound on that second screen.
                                mMobile_token = editPhoneBindBean.getMobile_token();
                                showToast("验证成功");
                                PhoneLoginBindActivity.startActivity(context, reviseType, mMobile_token);
                                finish();
                            } else {
                                showToast(editPhoneBindBean.getMessage());
                            }
                        } else {
                            showToast("当前验证出错");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadDialog.dismiss();
                        getLayoutId();
                    }
                });
    }

    private void requestReviseBindUrl(String phoneNum, String code) {
        MaterialDialog loadDialog = LoadDialogUtils.getInstance().showLoadDialog_O(context, "修改中...");
        requestUrlUtils
                .reviseBindPhoneNum(phoneNum, code, mMobile_token)
                .subscribe(new SelfObserver<BaseRespondBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposables(d);
                    }

                    @Override
                    public void onNext(BaseRespondBean baseRespondBean) {
                        loadDialog.dismiss();
                        if (baseRespondBean != null) {
                            if (baseRespondBean.getCode() == 0) {
                                showToast("修改成功");
                                // Posts the same refresh-user-info event as the bind flow, then
                                // closes.
                                EventBus.getDefault().post(new EventBusHandlerCode(EventBusHandlerCode.EVENTBUS_KEY_REFRESH_USER_INFO));
                                finish();
                            } else {
                                showToast(baseRespondBean.getMessage());
                            }
                        } else {
                            showToast("当前绑定数据错误");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadDialog.dismiss();
                        getLayoutId();
                    }
                });
    }

    /**
     * Runs only after requestLoginUrl has saved the id and token, and it takes over that method's
     * load dialog, dismissing it when the callback fires. Code 0 tracks the login event, posts
     * EVENTBUS_KEY_FINISH_LOGINACT and lets UserUtils.nextOpenActivity choose the next screen.
     * Other codes and a null result show a toast and report the failure.
     */
    private void requestUserInfo(MaterialDialog loadDialog) {
        new UserUtils().requestGetUserInfoUrl(context, userInfoBean -> {
            loadDialog.dismiss();
            if (userInfoBean != null) {
                if (userInfoBean.getCode() == 0) {
                    trackEvent("log_in_phone_success");
                    EventBus.getDefault().post(new EventBusHandlerCode(EventBusHandlerCode.EVENTBUS_KEY_FINISH_LOGINACT));
                    UserUtils.nextOpenActivity(PhoneLoginBindActivity.this, null);
                } else {
                    showToast(userInfoBean.getMessage());
                    postCatchedException(new Throwable("PhoneLoginBindActivity :登录成功后获取用户信息 userInfoBean.getMessage() = " + userInfoBean.getMessage() + ";userInfoBean.getCode = " + userInfoBean.getCode()));
                }
            } else {
                showToast("用户信息为空");
                postCatchedException(new Throwable("PhoneLoginBindActivity : 用户信息为空"));
            }
        });
    }

    /**
     * Removes queued ticks, so mHandler does not update views after destroy. It also unregisters
     * the SMS handler that initData registered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeMessages(MSG_REPEAT_SEND_TIME);
        }
        if (mMobSmsEventHandler != null) {
            SMSSDK.unregisterEventHandler(mMobSmsEventHandler);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_login_or_bind;
    }
}
