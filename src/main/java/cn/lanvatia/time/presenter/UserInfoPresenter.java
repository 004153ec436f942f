/*
 * Drives the user profile screen: loading the profile from cache or server, editing nickname, sex
 * and avatar, and binding or unbinding WeChat and QQ. Every edit goes through refreshUserInfo,
 * which subscribes to a server request. On success it hands its loading dialog to reLoadUserInfo,
 * so one dialog covers both the edit and the reload that follows. mUserInfoBean holds the last
 * loaded profile and prefills the nickname dialog. Camera and album are each reached after a
 * permission check, and userIconUpLoadQny uploads an image to Qiniu before sending the returned
 * key as the new avatar.
 */
package cn.lanvatia.time.presenter;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;

import cn.lanvatia.time.R;
import cn.lanvatia.time.adapter.BottomDialogAdapter;
import cn.lanvatia.time.base.BasePresenter;
import cn.lanvatia.time.bean.BaseRespondBean;
import cn.lanvatia.time.bean.QnyUpLoadTokenBean;
import cn.lanvatia.time.bean.SelectPhotoIntentBean;
import cn.lanvatia.time.bean.UserInfoBean;
import cn.lanvatia.time.cache.CacheManager;
import cn.lanvatia.time.listener.SelfObserver;
import cn.lanvatia.time.ui.activity.CustomAlbumActivity;
import cn.lanvatia.time.ui.view.UserInfoView;
import cn.lanvatia.time.utils.DateUtils;
import cn.lanvatia.time.utils.FileUtils;
import cn.lanvatia.time.utils.LoadDialogUtils;
import cn.lanvatia.time.utils.QiNiuUpLoadUtils;
import cn.lanvatia.time.utils.ThreadUtil;
import cn.lanvatia.time.utils.UserUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UserInfoPresenter extends BasePresenter<UserInfoView> {

    /**
     * Last profile taken from cache or from a successful reload; null until one is available.
     * editUserName uses it to prefill the input and to skip unchanged names.
     */
    private UserInfoBean mUserInfoBean;

    /**
     * The sex and avatar dialogs and their adapters are built on first use and kept, so later
     * calls only show them again.
     */
    private BottomDialogAdapter mSexEditAdapter;
    private BottomDialogAdapter mAvatarEditAdapter;
    //用户性别选中的dialog
    private Dialog mSexEditDialog;
    //用户头像选中的dialog
    private Dialog mAvatarEditDialog;

    /**
     * Shows the cached profile at once when present; otherwise fetches it from the server behind a
     * new loading dialog.
     */
    public void initUserInfo (){
         // The cached profile is read first; each reload replaces mUserInfoBean, which
         // editUserName reads.
         mUserInfoBean = CacheManager.getInstance().getUserData("KEY_USER_INFO", UserInfoBean.class);
         if ( mUserInfoBean == null ) {
             //本地无数据,请求个人信息
             reLoadUserInfo(null);
         }else{
             mvpView.loadUserData(mUserInfoBean);
         }
    }


    /**
     * 重新加载个人信息
     */
    public void reLoadUserInfo (MaterialDialog dialog){
       // Reuses a dialog already on screen when one is passed, as refreshUserInfo does; otherwise
       // shows a new one. Either way it is dismissed when the answer arrives.
       final MaterialDialog loadDialog =
               dialog == null ? LoadDialogUtils.getInstance().showLoadDialog_O(mContext, "加载用户信息中...") : dialog;
        UserUtils.getInstance().requestGetUserInfoUrl(mContext, new UserUtils.UserInfoListener() {
            @Override
            public void getData(UserInfoBean userInfoBean) {
                loadDialog.dismiss();
                if ( userInfoBean != null ) {
                    // Only code 0 replaces mUserInfoBean and refreshes the view; other codes keep
                    // the old profile and show the server message.
                    if ( userInfoBean.getCode() ==0  ) {
                        mUserInfoBean = userInfoBean;
                        mvpView.loadUserData(userInfoBean);
                    }else{
                        showToast(userInfoBean.getMessage());
                    }
                }else{
                    // A null answer closes the whole screen after the toast, not just the dialog.
                    showToast("当前用户信息出错");
                    mvpView.getActivitys().finish();
                }
            }
        });
    }

    /**
     * 修改用户昵称
     */
    public void editUserName (){
        // The input accepts 1 to 10 characters, marking out-of-range lengths in red, and starts
        // with the current name. The input callback does nothing; the text is read in onPositive
        // instead.
        new MaterialDialog.Builder(mContext)
                .title("提示")
                .content("请输入新的昵称")
                .inputType(InputType.TYPE_CLASS_TEXT)
                .positiveText("确定")
                .negativeText("取消")
                .inputRangeRes(1,10, R.color.red)
                .input("请输入要修改的昵称", mUserInfoBean == null ? "" : mUserInfoBean.getUser_name(), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {

                    }
                }).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                // Input is trimmed. With no profile loaded the request is always sent; otherwise
                // it is sent only if the name changed, so confirming an unchanged name sends
                // nothing.
                String s = dialog.getInputEditText().getText().toString().trim();
                if ( mUserInfoBean == null || !s.equals(mUserInfoBean.getUser_name()) ) {
                    Map<String,Object> map = new HashMap<>();
                    map.put("user_name",s);
                    refreshUserInfo(mRequestUrlUtils.reviseUserInfo(map));
                }

            }
        }).show();
    }

    /**
     * 修改用户性别
     */
    public void editUserSex (){
        // The first call builds the bottom list dialog with CreateBottomListDialogAndShow and
        // keeps it; later calls call show on the kept instance.
        if ( mSexEditDialog == null ) {
            mSexEditDialog = LoadDialogUtils.CreateBottomListDialogAndShow(mContext,R.layout.layout_dialog_bottom_list_select);
            RecyclerView recyclerView = mSexEditDialog.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            ArrayList<String> list = new ArrayList<String>();
            list.add("男");
            list.add("女");
            list.add("取消");
            mSexEditAdapter = new BottomDialogAdapter(list);
            recyclerView.setAdapter(mSexEditAdapter);
            mSexEditAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    mSexEditDialog.dismiss();
                    // Positions follow the list order: 0 男, 1 女, 2 取消.
                    switch (position){
                        case 0 :
                        case 1:
                            Map<String,Object> map = new HashMap<>();
                            // Sex is sent as position + 1, so 男 at 0 becomes 1 and 女 at 1 becomes
                            // 2.
                            map.put("sex",position + 1);
                            refreshUserInfo(mRequestUrlUtils.reviseUserInfo(map));
                            break;
                        case 2:
                            // Cancel sends no request; the dialog was already dismissed before the
                            // switch.
                            mSexEditDialog.dismiss();
                            break;
                    }
                }
            });
        }else{
            mSexEditDialog.show();
        }
    }

    /**
     * 选择头像编辑的方式
     */
    public void editUserAvatar (){
        // Built once and kept like the sex dialog; its rows are 拍照 (camera), 相册 (album) and 取消
        // (cancel).
        if ( mAvatarEditDialog == null ) {
            mAvatarEditDialog = LoadDialogUtils.CreateBottomListDialogAndShow(mContext,R.layout.layout_dialog_bottom_list_select);
            RecyclerView recyclerView = mAvatarEditDialog.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            ArrayList<String> list = new ArrayList<String>();
            list.add("拍照");
            list.add("相册");
            list.add("取消");
            mAvatarEditAdapter = new BottomDialogAdapter(list);
            recyclerView.setAdapter(mAvatarEditAdapter);
            mAvatarEditAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    mAvatarEditDialog.dismiss();
                    switch (position){
                        case 0 :
                            // The camera path needs both CAMERA and WRITE_EXTERNAL_STORAGE, the
                            // same pair applyCameraPermissions requests; the album path needs the
                            // STORAGE group.
                            if (XXPermissions.isHasPermission(mContext, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                                //打开摄像头
                                openCamera();
                            }else{
                               applyCameraPermissions();
                            }
                            break;
                        case 1:
                            if ( XXPermissions.isHasPermission(mContext, Permission.Group.STORAGE)) {
                                //打开相册
                                openCustomAlbumActivity();
                            }else{
                                applyStoragePermissions();
                            }
                            break;
                        case 2:
                            mAvatarEditDialog.dismiss();
                            break;
                    }
                }
            });
        }else{
            mAvatarEditDialog.show();
        }
    }

    /**
     * Requests the storage group and opens the album only when every permission in it is granted.
     * A permanent denial (quick true) shows a toast and opens the app's permission settings. Any
     * other denial shows a hint whose confirm button calls this method again, so the cycle repeats
     * until the user grants or permanently denies.
     */
    private void applyStoragePermissions (){
        XXPermissions.with(mvpView.getActivitys())
                .permission(Permission.Group.STORAGE)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean all) {
                        if ( all ){
                            openCustomAlbumActivity();
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        if ( quick ) {
                            showErrorToast("被永久拒绝授权，请手动授予权限");
                            //如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.gotoPermissionSettings(mContext);
                        }  else{
                            LoadDialogUtils.getInstance().commonHintDialog(mContext,"请打开存储读写权限"
                                    , new LoadDialogUtils.ConfirmClickListener() {
                                        @Override
                                        public void dialogConfirmClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            applyStoragePermissions();
                                        }
                                    });
                        }
                    }
                });
    }

    /**
     * Starts CustomAlbumActivity from the view's activity with the value 100 and a
     * SelectPhotoIntentBean whose showType is 1.
     */
    private void openCustomAlbumActivity (){
        SelectPhotoIntentBean selectPhotoIntentBean = new SelectPhotoIntentBean();
        selectPhotoIntentBean.setShowType(1);
        CustomAlbumActivity.startActivity(mvpView.getActivitys(),100,selectPhotoIntentBean);
    }

    /**
     * Same flow as applyStoragePermissions, for CAMERA plus WRITE_EXTERNAL_STORAGE; only a full
     * grant opens the camera.
     */
    private void applyCameraPermissions() {
        XXPermissions.with(mvpView.getActivitys())
                .permission(Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean all) {
                        if ( all ){
                            openCamera();
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        if ( quick ) {
                            showErrorToast("被永久拒绝授权，请手动授予权限");
                            //如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.gotoPermissionSettings(mContext);
                        }  else{
                            LoadDialogUtils.getInstance().commonHintDialog(mContext,"请打开相机权限"
                                    , new LoadDialogUtils.ConfirmClickListener() {
                                        @Override
                                        public void dialogConfirmClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            applyCameraPermissions();
                                        }
                                    });
                        }
                    }
                });
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The name is the image save path, a timestamp and "take.png" joined directly. The save
        // path must therefore end with a separator, and the timestamp keeps successive shots
        // apart.
        File mOutPutFileDir = new File(FileUtils.getSdImageSavePath() + DateUtils.getTimeStamp() + "take.png");
        // Parent folders are created before the path is handed to the camera.
        mOutPutFileDir.getParentFile().mkdirs();
        // The view receives the file before the camera starts, so it knows where the photo was
        // written when the result for request code 102 comes back.
        mvpView.setTakePhoneSaveFile(mOutPutFileDir);
        // The authority must match a FileProvider declared in the manifest, or getUriForFile
        // throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(mContext, "cn.lanvatia.time.fileprovider", mOutPutFileDir);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
        mvpView.getActivitys().startActivityForResult(intent, 102);
    }

    /**
     * 微信、QQ第三方账号绑定
     */
    public void thirdPartyBind (int loginType) {
        Platform commonPlatform = null;
        // 0 selects WeChat and 1 QQ; any other value returns without doing anything.
        if ( loginType == 0 ) {
            //微信
            commonPlatform = ShareSDK.getPlatform(Wechat.NAME);
        }else if ( loginType == 1){
            //qq
            commonPlatform = ShareSDK.getPlatform(QQ.NAME);
        }else{
            return;
        }
        commonPlatform.SSOSetting(false);
        commonPlatform.setPlatformActionListener(new MobLoginListener(loginType));
        // Stored authorization is removed before showUser, so the user authorizes again and the
        // result reaches MobLoginListener with the given loginType.
        commonPlatform.removeAccount(true);
        commonPlatform.showUser(null);
    }
    /**
     * Carries loginType from thirdPartyBind to the bind request. An error or a null user map
     * removes the stored authorization so the next attempt starts fresh.
     */
    public class MobLoginListener implements PlatformActionListener {
        private int loginType;
        public MobLoginListener(int loginType) {
            this.loginType = loginType;
        }
        @Override
        public void onComplete(final Platform platform, int i, HashMap<String, Object> hashMap) {
            if ( hashMap == null ) {
                platform.removeAccount(true);
                showToast("授权数据出错,请重试");
                return;
            }
           // The bind request shows a dialog and starts a network call, so it is posted to the UI
           // thread instead of running on the callback's thread.
           ThreadUtil.runOnUiThread(() -> {
               thirdPartyBindRequest(loginType,platform);
           });
        }
        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            //第三方授权失败删除该授权
            platform.removeAccount(true);
            // The toast includes the action code and the error message.
            showToast("授权错误,请重试 " + i + "  " + throwable.getMessage());
        }
        @Override
        public void onCancel(Platform platform, int i) {
            showToast("取消授权");
        }
    }

    /**
     * 解绑定和第三方的绑定
     */
    public void unBingThirdParty (int loginType){
        // hint names the platform in the confirm text. For a type other than 0 or 1 it stays
        // empty, and confirming sends no request.
        String hint = "";
        if ( loginType == 0 ) {
            hint = "微信";
        }else if ( loginType == 1) {
            hint = "QQ";
        }
        LoadDialogUtils.getInstance().commonHintDialog(mContext,
                "确定要解除该账户与" + hint + "的关联吗？解除后将无法使用微信登录此账号！",
                new LoadDialogUtils.ConfirmClickListener() {
            @Override
            public void dialogConfirmClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                if ( loginType == 0) {
                    refreshUserInfo(mRequestUrlUtils.unBingWeChat());
                }else if ( loginType == 1 ){
                    refreshUserInfo(mRequestUrlUtils.unBingQq());
                }
            }
        });
    }

    /**
     * 用户头像上传到七牛云,并请求修改
     */
    public void userIconUpLoadQny (final String imagePath){
       // Two steps: fetch an upload token, then upload the file with it. This dialog is dismissed
       // on token failure or when the upload finishes, before refreshUserInfo shows its own.
       final MaterialDialog loadDialog = LoadDialogUtils.getInstance().showLoadDialog_O(mContext,"头像上传中...");
       new QiNiuUpLoadUtils().getUploadQnyToken(mContext, new QiNiuUpLoadUtils.UploadQnyResultCallBack() {
           @Override
           public void onSuccess(QnyUpLoadTokenBean loadTokenBean) {
               QiNiuUpLoadUtils.upLoadFilePath(imagePath, loadTokenBean.getUp_token(), new QiNiuUpLoadUtils.SelfUpCompletionHandler() {
                   @Override
                   public void complete(String key, ResponseInfo info, JSONObject result) {
                       loadDialog.dismiss();
                       if ( info.isOK() ) {
                           try {
                               Map<String,Object> map = new HashMap<>();
                               // The uploaded file's key is read from the response JSON. A missing
                               // key, where JSONObject.get throws, or a missing result lands in
                               // the catch and only shows a toast.
                               map.put("avatar",result.get("key"));
                               refreshUserInfo(mRequestUrlUtils.reviseUserInfo(map));
                           } catch (Exception e) {
                               e.printStackTrace();
                               showToast("上传key为空");
                           }
                       }else{
                           showToast(info.error);
                       }
                   }
               });
           }

           @Override
           public void onError(String error) {
               loadDialog.dismiss();
               showToast(error);
           }
       });
    }


    /**
     * 绑定第三方账号
     */
    private void thirdPartyBindRequest(int loginType, Platform thirdPartyPlaform){
        // The platform's stored user id and token are sent as openId and access token; QQ also
        // sends the stored "pf" value.
        String openId = thirdPartyPlaform.getDb().getUserId();
        String accessToken = thirdPartyPlaform.getDb().getToken();
        if ( loginType == 0 ) {
            //微信
            refreshUserInfo(mRequestUrlUtils.bindWeChat(openId,accessToken));
        }else if ( loginType == 1 ){
            //QQ
            String patform = thirdPartyPlaform.getDb().get("pf");
            refreshUserInfo(mRequestUrlUtils.bindQq(openId,accessToken,patform));
        }
    }

    /**
     * 刷新用户信息
     */
    public  void refreshUserInfo (Observable<BaseRespondBean> observable){
        final MaterialDialog loadingDialog =
                LoadDialogUtils.getInstance().showLoadDialog_O(mContext,"加载用户信息中...");
        // The subscription's Disposable is registered with the base presenter through
        // addDisposables.
        observable.subscribe(new SelfObserver<BaseRespondBean>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposables(disposable);
            }

            @Override
            public void onNext(@NonNull BaseRespondBean baseRespondBean) {
                // On code 0 the dialog stays open and passes to reLoadUserInfo, which dismisses it
                // once the new profile arrives. On any other code, or on error, it is dismissed
                // here.
                if ( baseRespondBean.getCode() == 0 ) {
                    reLoadUserInfo(loadingDialog);
                }else{
                    loadingDialog.dismiss();
                    showToast(baseRespondBean.getMessage());
                }

            }

            @Override
            public void onError(@NonNull Throwable e) {
                loadingDialog.dismiss();
                showToast("网络请求失败,请重试");
            }
        });
    }
}
