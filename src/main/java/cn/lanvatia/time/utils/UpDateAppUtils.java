/*
 * Checks the server for a newer app version and, depending on the update type, shows an update
 * dialog that can start an APK download. requestUpDateUrl compares the installed version code with
 * the server version and calls updateDialogHint. That method applies a per-version do-not-remind
 * flag for automatic checks and shows either the normal or the forced button row; both update
 * buttons go through updateDownAPP. isDisplayLoadBox separates a user-started check, which shows a
 * loading dialog and toasts its outcomes, from a silent automatic one. Exceptions in the callbacks
 * and in dialog setup are caught and discarded.
 */
package cn.lanvatia.time.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.bean.UpDateAppBean;
import cn.lanvatia.time.http.RequestUrlUtils;
import cn.lanvatia.time.listener.SelfObserver;

import com.afollestad.materialdialogs.MaterialDialog;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import io.reactivex.disposables.Disposable;

/**
 版本区分
 0.代表普调更新，1.代表普调重要更新，2.代表强制更新
 */
public class UpDateAppUtils {
    /**
     * The instance is created lazily and is shared; the class holds no instance fields, so every
     * caller uses the same stateless object.
     */
    public static UpDateAppUtils mUpDateAppUtils;
    public static UpDateAppUtils getInstance(){
        if(mUpDateAppUtils==null){
            synchronized (RequestUrlUtils.class){
                if(mUpDateAppUtils==null){
                    mUpDateAppUtils=new UpDateAppUtils();
                }
            }
        }
        return mUpDateAppUtils;
    }

    /**
     *向服务器请求升级信息
     *
     */
    public void requestUpDateUrl(Context context, boolean isDisplayLoadBox) {
        // context is cast to Activity, so a context that is not an Activity throws
        // ClassCastException here.
        if(((Activity)context).isFinishing()){//页面关闭后就什么也不做
            return;
        }
        // Without storage permission the method returns with no toast, even for a user-started
        // check.
        if(!XXPermissions.isHasPermission(context, Permission.Group.STORAGE)){
            //没有存储权限时不检查更新
            return;
        }
        RequestUrlUtils requestUrlUtils=new RequestUrlUtils();
        MaterialDialog loadingDialog=null;
        if(isDisplayLoadBox){
            loadingDialog=LoadDialogUtils.getInstance().showLoadDialog_O(context,"加载中...");
        }
        // Copied to an effectively final local so the anonymous observer can capture it; it is
        // null when no loading box was requested.
        MaterialDialog finalLoadingDialog = loadingDialog;
        requestUrlUtils.updateApp().subscribe(new SelfObserver<UpDateAppBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }
            @Override
            public void onNext(UpDateAppBean bean) {
                try{
                    if(finalLoadingDialog!=null){
                        finalLoadingDialog.dismiss();
                    }
                    if(bean!=null){
                        // Code 0 marks a usable response; any other code shows the server's
                        // message, but only for a user-started check.
                        if(bean.getCode()==0){
                            int versionCode=PackageUtil.getVersionCode(context,context.getPackageName());
                            try {
                                // The server version is parsed as an integer version code:
                                // installed 10 and server 12 means an update. A non-numeric
                                // version lands in the catch below.
                                if(versionCode<Integer.parseInt(bean.getVersion())){//当前版本低于服务器就升级
                                    // Automatic checks show the dialog only for types 1 and 2; type
                                    // 0 updates found automatically are not shown from here.
                                    if(isDisplayLoadBox||bean.getType()==1||bean.getType()==2){//主动检测更新、重要更新或强制更新
                                        updateDialogHint(context,bean,isDisplayLoadBox);
                                    }
                                }else{//当前版本不低于服务器
                                    if(isDisplayLoadBox){
                                        ToastUtil.showToast(context,"当前已是最新版本~");
                                    }
                                }
                            } catch (Exception e) {
                                if(isDisplayLoadBox){
                                    ToastUtil.showToast(context,"版本号异常");
                                }
                            }
                        }else{
                            if(isDisplayLoadBox){
                                ToastUtil.showToast(context,bean.getMessage());
                            }
                        }
                    }else{
                        if(isDisplayLoadBox){
                            handleEmptyResponse();
                        }
                    }
                }catch (Exception e){}
            }

            @Override
            public void onError(Throwable e) {
                try{
                    if(finalLoadingDialog !=null){
                        finalLoadingDialog.dismiss();
                    }
                    if(isDisplayLoadBox){
                        // Request failures stay silent for automatic checks; only a user-started
                        // check reports them through onRequestError.
                        onRequestError();
                    }
                }catch (Exception exception){}
            }
        });
    }

    /**
     下载提示框
     */
    public void updateDialogHint(Context context,UpDateAppBean bean,boolean isDisplayLoadBox){
        // For automatic checks the flag key joins the version and a suffix, so version 12 reads
        // 12SPKEY_UPDATE_IS_HINT. When that flag reads false, which the no-hint button writes, the
        // dialog is skipped unless the update is forced; user-started checks skip this test.
        if(!isDisplayLoadBox){//自动检测更新
            if(!SPUtils.getBoolean_true(context,bean.getVersion()+"SPKEY_UPDATE_IS_HINT")){
                if(bean.getType()!=2){
                    return;
                }
            }
        }
        try {
            Dialog updateDialog= LoadDialogUtils.CreateDialogAndShow(context,R.layout.layout_dialog_app_update);
            // Touches outside the dialog never cancel it, whatever the update type.
            updateDialog.setCanceledOnTouchOutside(false);
            TextView tv_title=(TextView)updateDialog.findViewById(R.id.tv_title);
            tv_title.setText("时光机有新的版本了\n推荐您下载体验新版本哦！");
            ScrollView scr_view=updateDialog.findViewById(R.id.scr_view);
            // With no description the whole scroll area is hidden rather than showing an empty
            // text.
            if(CommonUtils.StringHasVluse(bean.getDec())){
                TextView tv_update_content=(TextView)updateDialog.findViewById(R.id.tv_update_content);
                tv_update_content.setText(bean.getDec());
            }else{
                scr_view.setVisibility(View.GONE);
            }
            LinearLayout ll_common_update=(LinearLayout)updateDialog.findViewById(R.id.ll_common_update);
            LinearLayout ll_force_update=(LinearLayout)updateDialog.findViewById(R.id.ll_force_update);
            // Types 0 and 1 show the normal button row and type 2 the forced row; any other type
            // leaves both rows as the layout defines them.
            switch (bean.getType()){
                case 0://普通更新
                case 1://重要更新
                    ll_force_update.setVisibility(View.GONE);
                    ll_common_update.setVisibility(View.VISIBLE);
                    break;
                case 2://强制更新
                    ll_common_update.setVisibility(View.GONE);
                    ll_force_update.setVisibility(View.VISIBLE);
                    //屏蔽所有按键，强制更新时无法关闭弹框
                    updateDialog.setOnKeyListener((dialog, keyCode, event) -> {
                        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                            int repeatCount = event.getRepeatCount();
                        }
                        return true;
                    });
                    break;
            }
            updateDialog.findViewById(R.id.bt_no_hint).setOnClickListener(view->{//不再提示
                updateDialog.dismiss();
                // The flag is saved for this version only, so a later server version is shown
                // again.
                SPUtils.saveBoolean(context,bean.getVersion()+"SPKEY_UPDATE_IS_HINT",false);
            });
            updateDialog.findViewById(R.id.bt_update1).setOnClickListener(view->{//立即更新
                updateDownAPP(context,updateDialog,bean);
            });
            updateDialog.findViewById(R.id.bt_update2).setOnClickListener(view->{//立即更新 强制更新的按钮 2
                updateDownAPP(context,updateDialog,bean);
            });
        }catch (Exception e){}
    }

    private void updateDownAPP(Context context,Dialog updateDialog,UpDateAppBean bean){
        // The dialog is dismissed before the link check, so even a forced-update dialog closes
        // when the link is empty and no download starts.
        updateDialog.dismiss();
        if(!CommonUtils.StringHasVluse(bean.getDownload_link())){
            return;
        }
        DownAppUtil downAppUtil=new DownAppUtil(context);
        // The download is labelled with the installed app's version name, not the server's
        // version.
        downAppUtil.downApp("时光机"+PackageUtil.getVersionName(context,context.getPackageName()),bean.getDownload_link());
    }
}
