/*
 * Shows the screen that follows a successful time-video build: it reads the video bean from the
 * launching intent, shows the cover and name, and offers sharing to four social platforms. Each
 * share button stores its platform on one shared ShareDataBean and then calls shareVideo.
 * shareVideo first needs storage permission, then downloads four images in parallel, keeps their
 * saved paths in mFileList, and builds a composed share image. If the download fails, it falls
 * back to a link-style share. Tapping the photo or the toolbar back button opens the video detail
 * screen.
 */
package cn.lanvatia.time.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.base.BaseActivity;
import cn.lanvatia.time.bean.CreateVideoListBean;
import cn.lanvatia.time.bean.ShareDataBean;
import cn.lanvatia.time.data.CommonURL;
import cn.lanvatia.time.data.EventBusHandlerCode;
import cn.lanvatia.time.listener.SelfObserver;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.FileUtils;
import cn.lanvatia.time.utils.GlideUtils;
import cn.lanvatia.time.utils.LoadDialogUtils;
import cn.lanvatia.time.utils.ShareUtils;
import cn.lanvatia.time.utils.UserUtils;
import cn.lanvatia.time.utils.XXPermissionsUtils;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.afollestad.materialdialogs.MaterialDialog;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CreateVideoSuccessActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Key that startActivity uses to store the video bean and initData uses to read it back, so
     * both sides must use this same key.
     */
    private static String VIDEO_PATH_INFO = "VIDEO_PATH_INFO";
    private ImageView mIvPhoto;
    private TextView mTvName;

    private ShareDataBean mShareDataBean;
    /**
     * Stays null when the intent carried no bean, and in that case initData returns before any
     * click listener is registered.
     */
    private CreateVideoListBean.DataBean mCreateVideoBean;

    //分享图片的路径
    private List<String> mFileList = new ArrayList<>();

    /**
     * The bean goes into the intent as an extra that initData reads with getSerializableExtra, so
     * it travels as a serialized copy rather than as a shared instance.
     */
    public static void startActivity(Context context, CreateVideoListBean.DataBean videoBean) {
        Intent intent = new Intent(context, CreateVideoSuccessActivity.class);
        intent.putExtra(VIDEO_PATH_INFO, videoBean);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_video_success;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mIvPhoto = (ImageView) findViewById(R.id.iv_photo);
        mTvName = (TextView) findViewById(R.id.tv_name);
    }

    @Override
    protected void initData() {
        setToolbarTitleAndBack(this, true, "生成时光视频");
        getToolbar(this).setNavigationIcon(R.drawable.img_toolbar_x);
        mCreateVideoBean = (CreateVideoListBean.DataBean) getIntent().getSerializableExtra(VIDEO_PATH_INFO);
        // Without a bean there is nothing to show or share, so the screen stays inert, and the
        // finish-select-video event below is not posted.
        if (mCreateVideoBean == null) return;
        findViewById(R.id.rl_photo).setOnClickListener(this);
        findViewById(R.id.ll_share_wx).setOnClickListener(this);
        findViewById(R.id.ll_share_wx_pyq).setOnClickListener(this);
        findViewById(R.id.ll_share_qq).setOnClickListener(this);
        findViewById(R.id.ll_share_qq_zone).setOnClickListener(this);
        findViewById(R.id.tv_add_big_day).setOnClickListener(this);
        GlideUtils.getInstance().loadImg(context, mCreateVideoBean.getPic_path_url(), mIvPhoto);
        mTvName.setText(mCreateVideoBean.getName());
        // The share bean is built once and then changed by every later share, so a field that one
        // share sets, such as platform, image or content, is still set for the next one.
        mShareDataBean = new ShareDataBean(1, mCreateVideoBean.getName(), mCreateVideoBean.getPic_path_url(), mCreateVideoBean.getDec());
        mShareDataBean.setDialogTitle("生成成功，分享视频");
        // Posted only after a valid bean has loaded, so listeners hear of it only once this screen
        // can show the result.
        EventBus.getDefault().post(new EventBusHandlerCode(EventBusHandlerCode.EVENTBUS_KEY_FINISH_SELECT_VIDEO));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_photo:
                // Swaps this screen for the video detail screen by starting it and then finishing
                // this one.
                ComposeVideoDetailedActivity.startActivity(context, mCreateVideoBean);
                finish();
                break;
            case R.id.tv_add_big_day:
                startActivity(BigDayManagerActivity.class);
                break;
            case R.id.ll_share_wx:
                // The platform must be set before shareVideo, because both the image path and the
                // text fallback share whatever platform the bean holds.
                mShareDataBean.setPlatform(Wechat.NAME);
                shareVideo();
                break;
            case R.id.ll_share_wx_pyq:
                mShareDataBean.setPlatform(WechatMoments.NAME);
                shareVideo();
                break;
            case R.id.ll_share_qq:
                mShareDataBean.setPlatform(QQ.NAME);
                shareVideo();
                break;
            case R.id.ll_share_qq_zone:
                mShareDataBean.setPlatform(QZone.NAME);
                shareVideo();
                break;
        }
    }

    /**
     * Asks for the storage permission group. A full grant retries shareVideo, which still has the
     * chosen platform on the bean. A permanent denial sends the user to the settings page, and any
     * other denial shows a hint whose confirm button asks again.
     */
    private void applyStoragePermissions() {
        XXPermissionsUtils.applyPermissions(this, new XXPermissionsUtils.ApplyPermissionsListener() {
            @Override
            public void hasPermission(List<String> granted, boolean isAll) {
                // A partial grant does nothing, so shareVideo never runs without the whole storage
                // group.
                if (isAll) shareVideo();
            }

            @Override
            public void noPermission(List<String> denied, boolean quick) {
                if (quick) {
                    showErrorToast("被永久拒绝授权，请手动授予权限");
                    XXPermissions.gotoPermissionSettings(context);
                } else {
                    LoadDialogUtils.getInstance().commonHintDialog(context, "请打开存储读写权限", (dialog, which) -> applyStoragePermissions());
                }
            }
        }, Permission.Group.STORAGE);
    }

    @Override
    protected void finishActivity() {
        // Back navigation also leads to the video detail screen before the base class closes this
        // one.
        ComposeVideoDetailedActivity.startActivity(context, mCreateVideoBean);
        super.finishActivity();
    }

    private void shareVideo() {
        if (!XXPermissions.isHasPermission(context, Permission.Group.STORAGE)) {
            applyStoragePermissions();//申请存储权限
            return;
        }
        //如果已经下载过，直接分享
        if (CommonUtils.ListHasVluse(mFileList) && mFileList.size() >= 4) {
            // The paths from an earlier download are reused. No loading dialog was shown on this
            // path, so null is passed in place of one.
            shareImage(null, mFileList);
            return;
        }

        // Dismissed later in shareImage on success or in onError on failure.
        MaterialDialog loadDialog = LoadDialogUtils.getInstance().showLoadDialog_O(context, "加载中....");
        //小程序二维码分享地址
        String url1 = CommonURL.getShareXcxQrCodeImageUrl + "?id=" + mCreateVideoBean.getId();
        //二维码分享地址
        String url2 = CommonURL.getShareQrCodeImageUrl + "?id=" + mCreateVideoBean.getId();
        String avatar = UserUtils.getUserInfo().getAvatar();
        // zip emits once, only after all four downloads finish, and pairs their bodies in order.
        // If any one fails, the whole stream errors and onError falls back to the text share. The
        // resulting list order matters: 0 and 1 are the two QR codes, 2 is the cover and 3 is the
        // avatar.
        Observable.zip(requestUrlUtils.downloadFile2(url1), requestUrlUtils.downloadFile2(url2),
                requestUrlUtils.downloadFile2(mCreateVideoBean.getPic_path_url()), requestUrlUtils.downloadFile2(avatar),
                (responseBody, responseBody2, responseBody3, responseBody4) -> {
                    String path1 = FileUtils.saveDownFile(responseBody, FileUtils.getSdImageSavePath() + "share_item1.png");
                    String path2 = FileUtils.saveDownFile(responseBody2, FileUtils.getSdImageSavePath() + "share_item2.png");
                    String path3 = FileUtils.saveDownFile(responseBody3, FileUtils.getSdImageSavePath() + "share_item3.png");
                    // When the avatar string is empty, the fourth entry becomes "" so the list
                    // still holds four items, which keeps the size check and get(3) in shareImage
                    // valid.
                    String path4 = CommonUtils.StringHasVluse(avatar) ? FileUtils.saveDownFile(responseBody4, FileUtils.getSdImageSavePath() + "share_item4.png") : "";
                    // Clearing first makes each download replace the cached paths, so the list
                    // does not grow past four on repeated shares.
                    mFileList.clear();
                    mFileList.add(path1);
                    mFileList.add(path2);
                    mFileList.add(path3);
                    mFileList.add(path4);
                    return mFileList;
                }).observeOn(Schedulers.newThread()).subscribe(new SelfObserver<List<String>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(List<String> fileList) {
                // A list shorter than four would break the index reads in shareImage, so such a
                // result takes the text share instead.
                if (CommonUtils.ListHasVluse(fileList) && fileList.size() >= 4) {
                    shareImage(loadDialog, fileList);
                } else {
                    shareImageText();
                }
            }

            @Override
            public void onError(Throwable e) {
                runOnUiThread(() -> {
                    loadDialog.dismiss();
                    shareImageText();
                });
            }
        });
    }

    /**
     * 文字分享
     */
    private void shareImageText() {
        // Rewrites the shared bean for a link share that uses the remote cover URL and the
        // share_url, with no local files. The title gets a suffix, and the content names the
        // current user as author.
        mShareDataBean.setShareType(0);
        mShareDataBean.setTitle(mCreateVideoBean.getName() + "-来自时光机的视频");
        mShareDataBean.setShareUrl(mCreateVideoBean.getShare_url());
        mShareDataBean.setShareContent("作者: " + UserUtils.getUserInfo().getUser_name());
        mShareDataBean.setImage(mCreateVideoBean.getPic_path_url());
        ShareUtils.shareInfo(context, mShareDataBean);
    }

    /**
     * 图片分享
     */
    private void shareImage(MaterialDialog loadDialog, List<String> fileList) {
        // These indexes follow the order the zip function adds paths to the list.
        mShareDataBean.setQrCodeUrl1(fileList.get(0));
        mShareDataBean.setQrCodeUrl2(fileList.get(1));
        mShareDataBean.setImage(fileList.get(2));
        mShareDataBean.setShareContent(mCreateVideoBean.getDec());
        // The composed bean replaces the field, so later shares start from it. This call runs on
        // whatever thread shareImage was called from: the background thread after a download, or
        // the UI thread when cached paths are reused.
        mShareDataBean = ShareUtils.createVideoShareImage(context, mShareDataBean, fileList.get(2), fileList.get(3), mCreateVideoBean.getId());
        // The dialog is dismissed and the share opened on the UI thread, since shareImage can be
        // reached from a background thread.
        runOnUiThread(() -> {
            if (loadDialog != null) loadDialog.dismiss();
            ShareUtils.shareInfo(context, mShareDataBean);
        });
    }
}
