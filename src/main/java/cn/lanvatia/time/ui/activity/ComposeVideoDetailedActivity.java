/*
 * Plays a generated video, passed in as a serialized bean, in a video player, with toolbar actions
 * to share and delete it. handler_type selects the mode: 1 opens the share dialog as soon as data
 * loads, and 2 hides the toolbar, shows a go-to-main button and starts playback. Sharing first
 * needs storage permission. It then downloads four images in parallel and builds a poster share,
 * falling back to a link share if the download fails. The downloaded file paths are kept in
 * mFileList for reuse and deleted in onDestroy. Deleting goes through a popup, a confirm dialog
 * and a server call, then posts a refresh event.
 */
package cn.lanvatia.time.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.lanvatia.time.R;
import cn.lanvatia.time.base.BaseActivity;
import cn.lanvatia.time.bean.BaseRespondBean;
import cn.lanvatia.time.bean.CreateVideoListBean;
import cn.lanvatia.time.bean.ShareDataBean;
import cn.lanvatia.time.data.CommonURL;
import cn.lanvatia.time.data.EventBusHandlerCode;
import cn.lanvatia.time.listener.SelfObserver;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.FileUtils;
import cn.lanvatia.time.utils.GlideUtils;
import cn.lanvatia.time.utils.LoadDialogUtils;
import cn.lanvatia.time.utils.ScreenUtil;
import cn.lanvatia.time.utils.ShareUtils;
import cn.lanvatia.time.utils.UserUtils;
import cn.lanvatia.time.widget.CustomPopWindow;
import cn.lanvatia.time.widget.SampleCoverVideo;

import com.afollestad.materialdialogs.MaterialDialog;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

/**
 * 合成视频详情页
 */

public class ComposeVideoDetailedActivity extends BaseActivity implements View.OnClickListener {

    private CreateVideoListBean.DataBean mCreateVideoBean;
    private SampleCoverVideo mVideoPlayer;
    private ImageView mIvMore;
    /**
     * Shared-element name; the launcher's makeSceneTransitionAnimation and the player's
     * setTransitionName must use the same string for the transition to pair the views.
     */
    private static String OPTION_VIEW = "OPTION_VIEW";
    private static String VIDEO_PATH_INFO = "VIDEO_PATH_INFO";
    private OrientationUtils mOrientationUtils;
    private Button mBtGoMain;
    private CustomPopWindow mMoreFunctionPopWindow;
    /**
     * Paths of the four downloaded share images, in the order 0 and 1 QR codes, 2 cover, 3 avatar;
     * filled by the zip step and cleared in onDestroy.
     */
    private List<String> mFileList = new ArrayList<>();
    private ShareDataBean mShareDataBean;

    public static void startActivity(Context mContext, CreateVideoListBean.DataBean dataBean) {
        Intent intent = new Intent(mContext, ComposeVideoDetailedActivity.class);
        intent.putExtra(VIDEO_PATH_INFO, dataBean);
        mContext.startActivity(intent);
    }

    /**
     * Same as the plain launcher, but animates view iv into the player through the OPTION_VIEW
     * transition name.
     */
    public static void startActivity(Activity activity, CreateVideoListBean.DataBean dataBean, View iv) {
        Intent intent = new Intent(activity, ComposeVideoDetailedActivity.class);
        intent.putExtra(VIDEO_PATH_INFO, dataBean);
        ActivityOptionsCompat compat = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, iv, OPTION_VIEW);
        ActivityCompat.startActivity(activity, intent, compat.toBundle());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_compose_video_detailed;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mCreateVideoBean = (CreateVideoListBean.DataBean) getIntent().getSerializableExtra(VIDEO_PATH_INFO);
        // Without the bean, initView returns before any view is bound or listener is set.
        if (mCreateVideoBean == null) {
            return;
        }
        setToolbarTitleAndBack(this, true, mCreateVideoBean.getName());
        Toolbar toolbar = getToolbar(this);
        getToolbarTextView(this).setTextColor(ContextCompat.getColor(context, R.color.white));
        mVideoPlayer = findViewById(R.id.video_player);
        mIvMore = findViewById(R.id.iv_toolbar_more);
        mBtGoMain = findViewById(R.id.bt_go_main);
        RelativeLayout rl_toolbar = findViewById(R.id.rl_toolbar);
        mIvMore.setOnClickListener(this);
        mBtGoMain.setOnClickListener(this);
        findViewById(R.id.iv_toolbar_share).setOnClickListener(this);
        // Type 2 replaces the whole toolbar row with the go-to-main button; every other type keeps
        // the toolbar with a white back icon.
        if (mCreateVideoBean.getHandler_type() == 2) {
            rl_toolbar.setVisibility(View.GONE);
            mBtGoMain.setOnClickListener(this);
            mBtGoMain.setVisibility(View.VISIBLE);
        } else {
            toolbar.setNavigationIcon(R.drawable.img_back_white);
        }
    }

    @Override
    protected void initData() {
        UserUtils.getInstance().requestGetUserInfoUrl(context, null);
        mVideoPlayer.setUp(mCreateVideoBean.getVideo_path_url(), true, "");
        //增加封面
        ImageView imageView = new ImageView(this);
        GlideUtils.getInstance().loadImg0(context, mCreateVideoBean.getPic_path_url(), imageView);
        mVideoPlayer.setThumbImageView(imageView);
        mVideoPlayer.setShowFullAnimation(false);//不使用全屏动画
        mVideoPlayer.setRotateViewAuto(false);//不开启自动旋转
        //设置顶部标题不可见
        mVideoPlayer.getTitleTextView().setVisibility(View.GONE);
        //隐藏返回按钮
        mVideoPlayer.getBackButton().setVisibility(View.GONE);
        //初始化并设置需要旋转的View
        mOrientationUtils = new OrientationUtils(this, mVideoPlayer);
        //全屏按钮监听
        mVideoPlayer.getFullscreenButton().setOnClickListener(v -> mOrientationUtils.resolveByClick());
        //是否可以滑动调整参数
        mVideoPlayer.setIsTouchWiget(true);
        mVideoPlayer.getBackButton().setOnClickListener(v -> onBackPressed());
        ViewCompat.setTransitionName(mVideoPlayer, OPTION_VIEW);
        // Type 1 shows the share dialog right away, which may first trigger the storage permission
        // request.
        if (mCreateVideoBean.getHandler_type() == 1) {
            showBottomShareDialog();
        } else if (mCreateVideoBean.getHandler_type() == 2) {
            //直接开始播放
            mVideoPlayer.startPlayLogic();
        }
    }

    //1.获取储存权限
    private void applyStoragePermissions() {
        // Asks for the storage group. Full grant re-enters showBottomShareDialog. A permanent
        // denial opens system settings, and an ordinary denial shows a hint whose confirm asks
        // again, so the loop lasts until the user grants or permanently denies.
        XXPermissions.with(this)
                .permission(Permission.Group.STORAGE)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        // A partial grant (isAll false) does nothing, so the share dialog does not
                        // open.
                        if (isAll)
                            showBottomShareDialog();

                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        if (quick) {
                            showErrorToast("被永久拒绝授权，请手动授予权限");
                            //如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.gotoPermissionSettings(context);
                        } else {
                            LoadDialogUtils.getInstance().commonHintDialog(context, "请打开存储读写权限", (dialog, which) -> {
                                applyStoragePermissions();
                            });
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_go_main:
                trackEvent("newguide_open");
                UserUtils.startMainActivity(ComposeVideoDetailedActivity.this, null);
                break;
            case R.id.iv_toolbar_more://删除弹窗
                showMoreFunctionPopUpWindow(mIvMore);
                break;
            case R.id.iv_toolbar_share: //视频预览 分享 点击
                showBottomShareDialog();
                break;
            case R.id.ll_delete://删除
                trackEvent("video_share_delete");
                // The popup is closed before the confirm dialog opens, so the two are never shown
                // together.
                if (mMoreFunctionPopWindow != null && mMoreFunctionPopWindow.isShow()) {
                    mMoreFunctionPopWindow.dissmiss();
                }
                LoadDialogUtils.getInstance().commonHintDialog(context, "确认删除吗？", (dialog, which) -> {
                    dialog.dismiss();
                    deleteCreateVideo();
                });
                break;
        }
    }

    /**
     * @param iv_more 下拉弹窗 获取id的imageView
     */
    public void showMoreFunctionPopUpWindow(ImageView iv_more) {
        // The popup is built once and reused; handleLogic routes its delete row back into this
        // activity's onClick.
        if (mMoreFunctionPopWindow == null) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.layout_more_function_del, null);
            //处理popWindow 显示内容
            handleLogic(contentView);
            //创建并显示popWindow
            mMoreFunctionPopWindow = new CustomPopWindow.PopupWindowBuilder(context)
                    .setView(contentView)
                    .setFocusable(true)
                    .setOutsideTouchable(true)
                    .create();
        }
        // Shifted 90dp to the left of the more icon, with no vertical offset.
        mMoreFunctionPopWindow.showAsDropDown(iv_more, ScreenUtil.dip2px(context, -90), ScreenUtil.dip2px(context, 0));
    }

    private void handleLogic(View contentView) {
        contentView.findViewById(R.id.ll_delete).setOnClickListener(this);
    }

    /**
     * 显示分享的dialog
     */
    private void showBottomShareDialog() {
        //数据权限判断
        if (!XXPermissions.isHasPermission(context, Permission.Group.STORAGE)) {
            applyStoragePermissions();
            return;
        }
        //数据初始化
        mShareDataBean = new ShareDataBean(1, mCreateVideoBean.getName(), mCreateVideoBean.getPic_path_url(), mCreateVideoBean.getDec());
        mShareDataBean.setDialogTitle("生成成功，分享视频");
        //已下载好，直接显示
        if (CommonUtils.ListHasVluse(mFileList) && mFileList.size() >= 4) {
            shareImage(null, mFileList);
            return;
        }
        //显示加载弹窗
        MaterialDialog loadDialog = LoadDialogUtils.getInstance().showLoadDialog_O(context, "加载中....");
        //生成二维码图片 - 网络获取
        String shareCodeUrl1 = CommonURL.getShareXcxQrCodeImageUrl + "?id=" + mCreateVideoBean.getId();
        String shareCodeUrl2 = CommonURL.getShareQrCodeImageUrl + "?id=" + mCreateVideoBean.getId();
        String avatarImage = UserUtils.getUserInfo().getAvatar();
        /**
         * 下载网络图片生产4张指定图片
         */
        Observable<ResponseBody> qrCodeUrl1 = requestUrlUtils.downloadFile2(shareCodeUrl1);
        Observable<ResponseBody> qrCodeUrl2 = requestUrlUtils.downloadFile2(shareCodeUrl2);
        Observable<ResponseBody> imagePicPath = requestUrlUtils.downloadFile2(mCreateVideoBean.getPic_path_url());
        Observable<ResponseBody> avatarImagePath = requestUrlUtils.downloadFile2(avatarImage);
        // zip waits for all four downloads and emits a single list; if any download errors,
        // onError runs instead and the text share is used.
        Observable.zip(qrCodeUrl1, qrCodeUrl2, imagePicPath, avatarImagePath, (body1, body2, body3, body4) -> {
            // Fixed file names share_item1 to share_item4 mean each run overwrites the previous
            // files.
            String path1 = FileUtils.saveDownFile(body1, FileUtils.getSdImageSavePath() + "share_item" + "1" + ".png");
            String path2 = FileUtils.saveDownFile(body2, FileUtils.getSdImageSavePath() + "share_item" + "2" + ".png");
            String path3 = FileUtils.saveDownFile(body3, FileUtils.getSdImageSavePath() + "share_item" + "3" + ".png");
            // With no avatar URL, index 3 holds an empty string rather than being left out, so the
            // list still has four entries.
            String path4 = CommonUtils.StringHasVluse(avatarImage) ? FileUtils.saveDownFile(body4, FileUtils.getSdImageSavePath() + "share_item" + "4" + ".png") : "";
            // Clearing first keeps the list at exactly four entries across repeated shares.
            mFileList.clear();
            mFileList.add(path1);
            mFileList.add(path2);
            mFileList.add(path3);
            mFileList.add(path4);
            return mFileList;
        }).observeOn(Schedulers.newThread())
                .subscribe(new SelfObserver<List<String>>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposables(disposable);
                    }

                    @Override
                    public void onNext(List<String> value) {
                        if (CommonUtils.ListHasVluse(value) && value.size() >= 4) {
                            shareImage(loadDialog, value);
                        } else {
                            shareImageText();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        runOnUiThread(() -> {
                            // The load dialog is closed before the text-share fallback opens.
                            loadDialog.dismiss();
                            shareImageText();
                        });
                    }
                });

    }

    /**
     * Expects at least four entries in mFileList order. The poster is built by
     * ShareUtils.createVideoShareImage on the calling thread, and only the dialog work is posted
     * to the UI thread.
     */
    private void shareImage(MaterialDialog loadDialog, List<String> images) {
        mShareDataBean.setQrCodeUrl1(images.get(0));
        mShareDataBean.setQrCodeUrl2(images.get(1));
        mShareDataBean.setImage(images.get(2));
        mShareDataBean.setShareContent(mCreateVideoBean.getDec());
        // The bean returned by createVideoShareImage replaces mShareDataBean and is the one the
        // dialog shows.
        mShareDataBean = ShareUtils.createVideoShareImage(context, mShareDataBean, images.get(2), images.get(3), mCreateVideoBean.getId());
        runOnUiThread(() -> {
            if (loadDialog != null)
                loadDialog.dismiss();
            ShareUtils.showBottomShareDialog(context, mShareDataBean);
        });
    }

    /**
     * Fallback link share: type 0, the title is the video name plus a suffix, the content is the
     * author name, and it uses the video's share URL and cover.
     */
    private void shareImageText() {
        mShareDataBean.setShareType(0);
        mShareDataBean.setTitle(mCreateVideoBean.getName() + "-来自时光机的视频");//分享标题
        mShareDataBean.setShareUrl(mCreateVideoBean.getShare_url());//分享地址
        mShareDataBean.setShareContent("作者: " + UserUtils.getUserInfo().getUser_name());//分享内容
        mShareDataBean.setImage(mCreateVideoBean.getPic_path_url());
        ShareUtils.showBottomShareDialog(context, mShareDataBean);
    }

    private void deleteCreateVideo() {
        MaterialDialog loadDialog = LoadDialogUtils.getInstance().showLoadDialog_O(context, "删除中....");
        // On code 0 this posts the refresh event for the created-video list, shows a toast and
        // goes back through onBackPressed; any other code shows the server message.
        requestUrlUtils.deleteCreateVideo(mCreateVideoBean.getId()).
                subscribe(new SelfObserver<BaseRespondBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposables(d);
                    }

                    @Override
                    public void onNext(BaseRespondBean data) {
                        loadDialog.dismiss();
                        if (data.getCode() == 0) {
                            EventBus.getDefault().post(new EventBusHandlerCode(EventBusHandlerCode.EVENTBUS_KEY_REFRESH_CREATE_VIDEO_LIST));
                            showToast("已删除！");
                            onBackPressed();
                        } else {
                            showToast(data.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadDialog.dismiss();
                        onRequestError();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Removes the downloaded share images so they do not outlive the screen.
        if (CommonUtils.ListHasVluse(mFileList)) {
            for (int i = 0; i < mFileList.size(); i++) {
                FileUtils.deleteFile(mFileList.get(i));
            }
        }
        // Player resources are released before the orientation listener and before
        // super.onDestroy.
        GSYVideoManager.releaseAllVideos();
        if (mOrientationUtils != null) {
            mOrientationUtils.releaseListener();
        }
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();
        mVideoPlayer.onVideoResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVideoPlayer.onVideoPause();
    }

    @Override
    public void onBackPressed() {
        //先返回正常状态
        if (mOrientationUtils.getScreenType() == 0) {
            mVideoPlayer.getFullscreenButton().performClick();
            return;
        }
        //移除播放回调
        mVideoPlayer.setVideoAllCallBack(null);
        super.onBackPressed();
    }

    @Override
    protected void finishActivity() {
        // Sends the base class's finish hook through onBackPressed, so the toolbar back button
        // gets the same fullscreen check and callback removal.
        onBackPressed();
    }
}
