/*
 * Keeps the signed-in user's state in three places: id and token under SPUtils keys, the full
 * profile as JSON in CacheManager under "KEY_USER_INFO", and the avatar as a png named by user id.
 * requestGetUserInfoUrl refreshes the cached profile and avatar from the server. getUserInfo,
 * isBindPhone and nextOpenActivity read that cache. nextOpenActivity routes after login: it opens
 * the main screen when the profile has sex or birthday set; otherwise guideRequest asks the server
 * which guide to show, and startGuideActivity or requestDoneGuide act on it. Failures in the guide
 * completion request end on LoginActivity. cleanUserInfo resets these stores on logout.
 */
package cn.lanvatia.time.utils;

import android.content.Context;
import android.content.Intent;

import cn.lanvatia.time.base.BaseActivity;
import cn.lanvatia.time.bean.BaseRespondBean;
import cn.lanvatia.time.bean.MainIntentBean;
import cn.lanvatia.time.bean.NewUserGuideIntentBean;
import cn.lanvatia.time.bean.UpDateAppBean;
import cn.lanvatia.time.bean.UserAccountInfoBean;
import cn.lanvatia.time.bean.UserInfoBean;
import cn.lanvatia.time.cache.CacheManager;
import cn.lanvatia.time.http.RequestUrlUtils;
import cn.lanvatia.time.listener.SelfObserver;
import cn.lanvatia.time.ui.activity.BatchImportGuideActivity;
import cn.lanvatia.time.ui.activity.GuideVideoActivity;
import cn.lanvatia.time.ui.activity.LoginActivity;
import cn.lanvatia.time.ui.activity.MainActivity;
import cn.lanvatia.time.ui.activity.PhoneLoginBindActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/*
 * 用户信息
 * */
public class UserUtils {
    private static UserUtils sUserUtils;

    /**
     * Lazily created shared instance; only requestGetUserInfoUrl needs it, as the other helpers
     * are static.
     */
    public static UserUtils getInstance() {
        if (sUserUtils == null) {
            synchronized (UserUtils.class) {
                if (sUserUtils == null) {
                    sUserUtils = new UserUtils();
                }
            }
        }
        return sUserUtils;
    }

    /*
     * 获取本地用户信息*/
    public static UserInfoBean getUserInfo() {
        Object object = CacheManager.getInstance().getUserData("KEY_USER_INFO", UserInfoBean.class);
        // Never returns null: a missing cache gives an empty bean, so callers test getUser_id() >
        // 0 to see whether a profile exists.
        return object == null ? new UserInfoBean() : (UserInfoBean) object;
    }

    /*
     * 获取本地用户id*/
    public static String getUserId(Context context) {
        String userId = SPUtils.getString(context, "SPKEY10010");
        // A missing or empty stored id is normalised to "".
        return CommonUtils.StringHasVluse(userId) ? userId : "";
    }

    /*
     * 获取本地用户token*/
    public static String getUserToken(Context context) {
        String userToken = SPUtils.getString(context, "SPKEY10011");
        return CommonUtils.StringHasVluse(userToken) ? userToken : "";
    }

    /*
     * 存储id*/
    public static void saveUserId(Context context, String userId) {
        if (CommonUtils.StringHasVluse(userId)) {
            // Empty or null values are stored as "", which isLogIn treats as logged out.
            SPUtils.saveString(context, "SPKEY10010", userId);
        }else {
            SPUtils.saveString(context, "SPKEY10010", "");
        }
    }

    /*
     * 存储token*/
    public static void saveUserToken(Context context, String userToken) {
        if (CommonUtils.StringHasVluse(userToken)) {
            SPUtils.saveString(context, "SPKEY10011", userToken);
        }else {
            SPUtils.saveString(context, "SPKEY10011", "");
        }
    }

    /*
     * 是否绑定了手机号*/
    public static boolean isBindPhone() {
        UserInfoBean userInfoBean = getUserInfo();
        // A positive user id means a real cached profile; the phone counts as bound only when its
        // mobile has a value.
        if (userInfoBean != null && userInfoBean.getUser_id() > 0) {
            if (CommonUtils.StringHasVluse(userInfoBean.getMobile())) {
                return true;
            }
        }
        return false;
    }

    /*
     * 是否登录*/
    public static boolean isLogIn(Context context) {
        // Logged in needs both a non-empty id and a non-empty token.
        return CommonUtils.StringHasVluse(getUserId(context)) && CommonUtils.StringHasVluse(getUserToken(context));
    }

    /*
     * 存储支付宝账户信息*/
    public static void saveUserZfbAccountInfo(Context context, UserAccountInfoBean userAccountInfoBean) {
        // A null account stores "". The key includes the user id, so each user has a separate
        // entry.
        String accountJson = userAccountInfoBean != null ? GsonUtil.parseBeanToJson(userAccountInfoBean) : "";
        String userId = getUserId(context);
        CacheManager.getInstance().saveCacheData("zfb_account_info_key" + userId, accountJson);
    }

    /*
     * 获取支付宝账户信息*/
    public static UserAccountInfoBean getUserZfbAccountInfo(Context context) {
        String userId = getUserId(context);
        return (UserAccountInfoBean) CacheManager.getInstance()
                .getUserData("zfb_account_info_key" + userId, UserAccountInfoBean.class);
    }

    /*
     * 获取用户信息
     * */
    public void requestGetUserInfoUrl(Context context, UserInfoListener userInfoListener) {
        RequestUrlUtils requestUrlUtils = new RequestUrlUtils();
        // Authenticates with the stored id and token.
        requestUrlUtils.getUserInfo(getUserId(context), getUserToken(context))
                .subscribe(new SelfObserver<UserInfoBean>() {
                    @Override
                    public void onNext(@NonNull UserInfoBean userInfoBean) {
                        if (userInfoBean != null) {
                            // Code 0 caches the profile JSON and downloads the avatar when set.
                            // 20006 opens LoginActivity and returns, so neither Bugly nor the
                            // listener hears about it. Other codes fall through.
                            switch (userInfoBean.getCode()) {
                                case 0:
                                    CacheManager.getInstance().saveCacheData("KEY_USER_INFO", GsonUtil.parseBeanToJson(userInfoBean));
                                    if (CommonUtils.StringHasVluse(userInfoBean.getAvatar())) {
                                        downSaveUserIcon(requestUrlUtils, userInfoBean);
                                    }
                                    break;
                                case 20006:
                                    context.startActivity(new Intent(context, LoginActivity.class));
                                    return;
                                default:
                                    break;
                            }

                            // Every non-zero code that reaches here is reported to Bugly with the
                            // calling context's class name, code and message; failures while
                            // reporting are ignored.
                            if (userInfoBean.getCode() != 0) {
                                //请求失败，上报到bugly
                                try {
                                    CrashReport.postCatchedException(new Throwable("from = " + context.getClass().getSimpleName()
                                            + ";userInfoBean.Code = " + userInfoBean.getCode() + ";userInfoBean.message = " + userInfoBean.getMessage()));
                                } catch (Exception e) {

                                }
                            }
                        }
                        // The listener gets the bean whatever its code; on a network error it gets
                        // null instead.
                        if (userInfoListener != null) {
                            userInfoListener.getData(userInfoBean);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (userInfoListener != null) {
                            userInfoListener.getData(null);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                });
    }

    /*
     * 下载 用户头像*/
    private void downSaveUserIcon(RequestUrlUtils requestUrlUtils, UserInfoBean userInfoBean) {
        requestUrlUtils.downloadFile(userInfoBean.getAvatar())
                .subscribe(new SelfObserver<ResponseBody>() {
                    @Override
                    public void onNext(ResponseBody body) {
                        if (body != null) {
                            // Written to the path getUserIconPath reads, e.g. user id 42 gives
                            // "<image save path>user_icon42.png". The id here comes from the
                            // fetched profile, while the reader uses the stored SP id.
                            FileUtils.saveDownFile(body, FileUtils.getImageSavePath() + "user_icon" + userInfoBean.getUser_id() + ".png");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                });
    }

    /*
    * 获取用户头像地址*/
    public static String getUserIconPath(Context context) {
        String userId = getUserId(context);
        String imageSavePath = FileUtils.getImageSavePath();
        File savePath = new File(imageSavePath + "user_icon" + userId + ".png");
        // Returns "" when the avatar has not been downloaded.
        if (FileUtils.isFileAndExists(savePath)) {
            return savePath.getPath();
        }else {
            return "";
        }
    }

    /*
     * 清除用户信息*/
    public static void cleanUserInfo(Context context) {
        saveUserId(context, "");
        saveUserToken(context, "");
        SPUtils.saveString(context, "SPKEY_CURRENT_TIME_LINE_NAME", "");
        // Resets two further preference keys to fixed values along with the id, token and
        // time-line name.
        SPUtils.saveInt(context, "SPKEY10006", 1);
        SPUtils.saveBoolean(context, "SPKEY10007", false);

        File userFile = CacheManager.getInstance().getFilePath("KEY_USER_INFO");
        // Deleting the profile cache makes getUserInfo return an empty bean, so nextOpenActivity
        // sends the user to login.
        if (FileUtils.isFileAndExists(userFile.getPath())) {
            userFile.delete();
        }

        // Also clears the cached splash ad info.
        CacheManager.getInstance().saveCacheData("SPLASH_AD_INFO_KEY", "");
    }

    /*
     * 存储 上传的日期*/
    public static void saveLastUploadFileDate(Context context, String date) {
        // The key joins the user id and the current time-line server id, so each user and time
        // line pair keeps its own date.
        SPUtils.saveString(context, "SPKEY_LAST_UPLOAD_FILE_ID" + getUserId(context) + CommonUtils.getCurrentTimeLineServerId(context), date);
    }

    /*
     * 获取 最后一次上传时间*/
    public static String getLastUploadFileDate(Context context) {
        String lastId = SPUtils.getString(context, "SPKEY_LAST_UPLOAD_FILE_ID" + getUserId(context) + CommonUtils.getCurrentTimeLineServerId(context));
        // Defaults to "0" when nothing is stored.
        return CommonUtils.StringHasVluse(lastId) ? lastId : "0";
    }

    /*
     * 通过指引的类型，打开相应的activity*/
    public static void nextOpenActivity(final BaseActivity activity, MainIntentBean mainIntentBean) {
        UserInfoBean userInfo = getUserInfo();
        if (userInfo != null && userInfo.getUser_id() > 0) {
            int sex = userInfo.getSex();
            String birthday = userInfo.getBirthday();
            // A profile with a non-zero sex or a birthday counts as set up; otherwise the guide
            // decides the next screen.
            if (sex != 0 || CommonUtils.StringHasVluse(birthday)) {
                startMainActivity(activity, mainIntentBean);
            } else {
                guideRequest(activity);
            }
        } else {
            // No cached profile means not logged in, so the user goes to login.
            activity.startActivity(LoginActivity.class);
            activity.finish();
        }
    }

    private static void guideRequest(final BaseActivity activity) {
        RequestUrlUtils requestUrlUtils = new RequestUrlUtils();
        // The guide type comes from the update-app response. A guide is opened on every outcome;
        // on an error, null leads to the video guide.
        requestUrlUtils.updateApp().subscribe(new SelfObserver<UpDateAppBean>() {
            @Override
            public void onNext(UpDateAppBean upDateAppBean) {
                if (upDateAppBean != null) {
                    if (upDateAppBean.getCode() == 0) {
                        startGuideActivity(activity, upDateAppBean);
                    } else {
                        ToastUtil.showErrorToast(activity, upDateAppBean.getMessage());
                        startGuideActivity(activity, upDateAppBean);
                    }
                } else {
                    handleEmptyResponse();
                    startGuideActivity(activity, upDateAppBean);
                }
            }

            @Override
            public void onError(Throwable e) {
                onRequestError();
                startGuideActivity(activity, null);
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    private static void startGuideActivity(BaseActivity activity, UpDateAppBean upDateAppBean) {
        if (upDateAppBean != null) {
            // Type 0 marks the guide done at once and opens the main screen, 2 opens the batch
            // import guide with its skip status, and 1 or any unknown value opens the video guide.
            switch (upDateAppBean.getGuide_type()) {
                case 0:
                    requestDoneGuide(activity, null);
                    break;
                case 1:
                    activity.startActivity(GuideVideoActivity.class);
                    activity.finish();
                    break;
                case 2:
                    BatchImportGuideActivity.startActivity(activity, upDateAppBean.getNew_guide_skip_status());
                    activity.finish();
                    break;
                default:
                    activity.startActivity(GuideVideoActivity.class);
                    activity.finish();
                    break;
            }
        } else {
            activity.startActivity(GuideVideoActivity.class);
            activity.finish();
        }
    }

    /*
     * 请求 完成指引
     * */
    public static void requestDoneGuide(final BaseActivity activity, final MaterialDialog materialDialog) {
        NewUserGuideIntentBean newUserGuideIntentBean = new NewUserGuideIntentBean();
        String date = DateUtils.getDate();
        // The birthday sent is the current date from DateUtils.getDate.
        newUserGuideIntentBean.setBirthday(date);
        String writeValueAsString = GsonUtil.parseBeanToJson(newUserGuideIntentBean);
        // Sent as a UTF-8 JSON request body.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), writeValueAsString);
        RequestUrlUtils requestUrlUtils = new RequestUrlUtils();
        requestUrlUtils.doneNewUserGuide(body).subscribe(new SelfObserver<BaseRespondBean>() {
            @Override
            public void onNext(BaseRespondBean baseRespondBean) {
                try {
                    // The dialog is dismissed first so it closes whatever the outcome.
                    if (materialDialog != null) {
                        materialDialog.dismiss();
                    }
                    if (baseRespondBean != null) {
                        // Success opens the main screen with no intent data; any other code, or an
                        // empty response, goes to login.
                        if (baseRespondBean.getCode() == 0) {
                            startMainActivity(activity, null);
                        } else {
                            ToastUtil.showErrorToast(activity, baseRespondBean.getMessage());
                            activity.startActivity(LoginActivity.class);
                            activity.finish();
                        }
                    } else {
                        handleEmptyResponse();
                        activity.startActivity(LoginActivity.class);
                        activity.finish();
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(Throwable e) {
                onRequestError();
                activity.startActivity(LoginActivity.class);
                activity.finish();
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /*
     * openBindPhoneAct*/
    public static void isOpenBindPhoneAct(Context context) {
        // Users with a bound phone are never prompted.
        if (isBindPhone()) {
            return;
        }
        // SPKEY10000 holds the time of the first check and is never updated, and the first call
        // only records it. With the flag unset, a call one or more days later sets SPKEY10001 and
        // opens the bind screen. After that, each call seven or more days after the first check
        // opens it again.
        String recordTime = SPUtils.getString(context, "SPKEY10000");
        String timeStamp = DateUtils.getTimeStamp();
        if (!CommonUtils.StringHasVluse(recordTime)) {
            SPUtils.saveString(context, "SPKEY10000", timeStamp);
        }else {
            int differentDays = DateUtils.differentDays(recordTime, timeStamp);
            if (!SPUtils.getBoolean_false(context, "SPKEY10001")) {
                if (differentDays >= 1) {
                    SPUtils.saveBoolean(context, "SPKEY10001", true);
                    PhoneLoginBindActivity.startActivity(context, 1);
                }
            }else {
                if (differentDays >= 7) {
                    PhoneLoginBindActivity.startActivity(context, 1);
                }
            }
        }
    }

    public interface UserInfoListener {
        /**
         * Receives the fetched bean, or null when the request failed.
         */
        void getData(UserInfoBean userInfoBean);
    }

    public static void startMainActivity(BaseActivity activity, MainIntentBean mainIntentBean) {
        MainActivity.startActivity(activity, mainIntentBean);
        // The calling activity is finished so it is removed from the back stack.
        activity.finish();
    }
}
