/*
 * Drives the add-or-edit screen for one day's entry. It offers shooting or picking media through a
 * reused bottom dialog that is guarded by runtime permission requests. It turns a picked image
 * into a short video through the shared Nvs streaming context, and it loads plans and marks them
 * done through mRequestUrlUtils. Results go back to the screen through AddVideoEditInfoView calls
 * such as setPlanAdapterData, upDataVideo and saveCurrent. The compile callback must be installed
 * on the streaming context before imageTo1sVideo runs, because completion and failure only reach
 * the view through CompileCallbackListener.
 */
package cn.lanvatia.time.presenter;

import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.adapter.BottomDialogAdapter;
import cn.lanvatia.time.adapter.EditItemPlanAdapter;
import cn.lanvatia.time.base.BasePresenter;
import cn.lanvatia.time.bean.BaseRespondBean;
import cn.lanvatia.time.bean.EditImageIntentBean;
import cn.lanvatia.time.bean.MyPlanBean;
import cn.lanvatia.time.bean.SelectPhotoIntentBean;
import cn.lanvatia.time.db.HomeItemTimeTable;
import cn.lanvatia.time.listener.SelfObserver;
import cn.lanvatia.time.nvsutils.NvsTimeLineUtils;
import cn.lanvatia.time.ui.activity.CustomAlbumActivity;
import cn.lanvatia.time.ui.activity.ShootVideoActivity;
import cn.lanvatia.time.ui.view.AddVideoEditInfoView;
import cn.lanvatia.time.utils.DateUtils;
import cn.lanvatia.time.utils.FileUtils;
import cn.lanvatia.time.utils.ImageVideoUtils;
import cn.lanvatia.time.utils.LoadDialogUtils;
import cn.lanvatia.time.utils.VideoTagRequestUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * @function: 添加或者编辑相关的操作
 */

public class AddVideoEditInfoPresenter extends BasePresenter<AddVideoEditInfoView> {
    /**
     * Built on the first addPhoto call and reused afterwards; mSelectAdapter is its list adapter
     * and is held alongside it.
     */
    private Dialog          mSelectDialog;
    private BottomDialogAdapter mSelectAdapter;

    /**
     * 添加图片视频的对话框
     */
    public void addPhoto(final HomeItemTimeTable itemTimeTable) {
        if (mSelectDialog == null) {
            // The helper both creates and shows the dialog, so the first call needs no separate
            // show; later calls take the else branch and only show it again.
            mSelectDialog = LoadDialogUtils.CreateBottomListDialogAndShow(mContext, R.layout.layout_dialog_bottom_list_select);
            RecyclerView recyclerView = mSelectDialog.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            ArrayList<String> itemData = new ArrayList<>();
            itemData.add("拍摄");
            itemData.add("选择照片或视频");
            itemData.add("取消");
            mSelectAdapter = new BottomDialogAdapter(itemData);
            recyclerView.setAdapter(mSelectAdapter);
            // Positions match the three labels above: 0 shoots, 1 picks from the album and 2
            // cancels. The dialog is dismissed before any branch runs.
            mSelectAdapter.setOnItemClickListener((adapter, view, position) -> {
                mSelectDialog.dismiss();
                switch (position) {
                    case 0:
                        //拍摄
                        if (XXPermissions.isHasPermission(mContext, Permission.CAMERA) &&
                                XXPermissions.isHasPermission(mContext, Permission.WRITE_EXTERNAL_STORAGE) &&
                                XXPermissions.isHasPermission(mContext, Permission.RECORD_AUDIO)) {
                            ShootVideoActivity.startActivity(mvpView.getActivitys(), false);
                        } else {
                            // If any of camera, storage write or audio is missing, openShootVideo
                            // requests all three and then starts the same activity.
                            openShootVideo();
                        }
                        break;
                    case 1:
                        if (XXPermissions.isHasPermission(mContext, Permission.Group.STORAGE)) {
                            SelectPhotoIntentBean photoIntentBean = new SelectPhotoIntentBean();
                            // The album opens with the entry's day as its top date, formatted
                            // yyyy-MM-dd from the table's timestamp, and with request code 100.
                            photoIntentBean.setTopDate(DateUtils.getSdfTime(itemTimeTable.getTimeStamp(), "yyyy-MM-dd"));
                            CustomAlbumActivity.startActivity(mvpView.getActivitys(), 100, photoIntentBean);
                        } else {
                            openAlbum(itemTimeTable);
                        }
                        break;
                    case 2:
                        mSelectDialog.dismiss();
                        break;
                    default:
                        break;
                }
            });
        } else {
            mSelectDialog.show();
        }
    }


    /**
     * 打开相册.
     */
    private void openAlbum(HomeItemTimeTable itemTimeTable) {
        XXPermissions.with(mvpView.getActivitys())
                .permission(Permission.Group.STORAGE)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        // A partial grant does nothing; the album opens only when isAll reports
                        // every storage permission granted.
                        if (isAll) {
                            SelectPhotoIntentBean photoIntentBean = new SelectPhotoIntentBean();
                            photoIntentBean.setTopDate(DateUtils.getSdfTime(itemTimeTable.getTimeStamp(), "yyyy-MM-dd"));
                            CustomAlbumActivity.startActivity(mvpView.getActivitys(), 100, photoIntentBean);
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        // When quick is true the denial is permanent and the request cannot be
                        // shown again, so the user is sent to the app's permission settings.
                        // Otherwise a hint dialog retries by calling openAlbum again with the same
                        // entry.
                        if (quick) {
                            showErrorToast("被永久拒绝授权，请手动授予权限");
                            //如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.gotoPermissionSettings(mContext);
                        } else {
                            LoadDialogUtils.getInstance().commonHintDialog(mContext, "请打开存储读写权限", (dialog, which) -> openAlbum(itemTimeTable));
                        }
                    }
                });
    }

    /**
     * 拍摄小视频.
     */
    private void openShootVideo() {
        // Grant and denial are handled the same way as in openAlbum, but for camera, audio and
        // storage write, and a retry re-enters openShootVideo.
        XXPermissions.with(mvpView.getActivitys())
                .permission(Permission.CAMERA, Permission.RECORD_AUDIO, Permission.WRITE_EXTERNAL_STORAGE)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        if (isAll) {
                            ShootVideoActivity.startActivity(mvpView.getActivitys(), false);
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        if (quick) {
                            showErrorToast("被永久拒绝授权，请手动授予权限");
                            //如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.gotoPermissionSettings(mContext);
                        } else {
                            LoadDialogUtils.getInstance().commonHintDialog(mContext, "请打开存相机,录音,存储等权限", (dialog, which) -> openShootVideo());
                        }
                    }
                });
    }

    /**
     * 压缩图片,并将其生成视频.
     */
    public void compressImgChangeVideo(String savePath, EditImageIntentBean imageIntentBean, String fileName) {
        String imagePath = imageIntentBean.getImagePath();
        MaterialDialog progressDialog = LoadDialogUtils.showNoCancelProgressDialog(mContext, "正在保存视频....");
        NvsTimeLineUtils timeLineUtils = NvsTimeLineUtils.getInstance();
        NvsStreamingContext streamingContext = NvsTimeLineUtils.getNvsStreamingContext(mvpView.getActivitys());
        // Installed before compression starts so that progress, completion and failure of the
        // compile begun by imageTo1sVideo reach this dialog and this savePath.
        streamingContext.setCompileCallback(new CompileCallbackListener(progressDialog, savePath));
        String sdSavePath = FileUtils.getSdImageSavePath();
        ImageVideoUtils.luBanCompressImg(mContext, sdSavePath, imagePath, (filePath, isSuccess) -> {
            // The bean's image path is replaced with the compressed file path before conversion,
            // so the caller's bean is changed as well.
            imageIntentBean.setImagePath(filePath);
            boolean toImageVideo = timeLineUtils.imageTo1sVideo(streamingContext, imageIntentBean, savePath, fileName);
            // A false return means no compile was started, so no callback will dismiss the dialog;
            // it is dismissed here instead.
            if (!toImageVideo) {
                progressDialog.dismiss();
                showToast("图片错误");
            }
        });
    }

    public void hideAddPhotoDialog() {
        if (mSelectDialog != null && mSelectDialog.isShowing()) {
            mSelectDialog.dismiss();
        }

    }

    public EditItemPlanAdapter initPlanAdapter(RecyclerView planRecycler) {
        // Vertical scrolling is turned off on the layout manager. The adapter is returned without
        // being attached, so the caller must set it on the list.
        planRecycler.setLayoutManager(new LinearLayoutManager(mContext){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        return new EditItemPlanAdapter();
    }

    public void requestPlanList() {
        mRequestUrlUtils.getMyPlanList(0, 1)
                .subscribe(new SelfObserver<MyPlanBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the subscription with addDisposables ties its lifetime to
                        // the presenter.
                        addDisposables(d);
                    }

                    @Override
                    public void onNext(MyPlanBean myPlanBean) {
                        // Code 0 passes the list on. Any other code, and any error, gives the view
                        // null, so setPlanAdapterData must accept null.
                        if (myPlanBean.getCode() == 0) {
                            List<MyPlanBean.DataBean> data = myPlanBean.getData();
                            mvpView.setPlanAdapterData(data);
                        }else {
                            mvpView.setPlanAdapterData(null);

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mvpView.setPlanAdapterData(null);
                    }
                });
    }

    /**
     * 将选中的数据标记为完成
     */
    public void requestDonePlan(String[] selectIdVlaue) {
        // An empty selection returns without sending a request. The server reply and any error are
        // not acted on.
        if (selectIdVlaue.length<=0) {
            return;
        }
        mRequestUrlUtils.donePlan(selectIdVlaue)
                .subscribe(new SelfObserver<BaseRespondBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposables(d);
                    }

                    @Override
                    public void onNext(BaseRespondBean baseRespondBean) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    public void backIsSave() {
        new MaterialDialog.Builder(mContext)
                .title("提示")
                .content("是否保存修改内容")
                .positiveText("保存")
                .negativeText("取消")
                .onPositive((dialog, which) -> mvpView.saveCurrent())
                .onNegative((dialog, which) -> {
                    dialog.dismiss();
                    mvpView.getActivitys().onBackPressed();
                })
                .show();
    }

    /**
     * 处理系统提供的视频标签
     */
    public void handlerVideoTag() {
        // Only sets the context and an offset of 1 on the shared singleton; no request is started
        // here.
        VideoTagRequestUtils requestUtils = VideoTagRequestUtils.getInstance();
        requestUtils.setContext(mContext);
        requestUtils.setRequestAllTagOffset(1);
    }

    /**
     * Per-compile callback that holds the progress dialog and the target path. Each
     * compressImgChangeVideo call installs a new instance, which replaces the previous one.
     */
    class CompileCallbackListener implements NvsStreamingContext.CompileCallback {
        private String sSavePath;
        private MaterialDialog progressDialog;

        public CompileCallbackListener(MaterialDialog progressDialog, String savePath) {
            this.progressDialog = progressDialog;
            this.sSavePath = savePath;
        }

        @Override
        public void onCompileProgress(NvsTimeline nvsTimeline, int i) {
            // The SDK's progress value is passed straight to the dialog.
            progressDialog.setProgress(i);
        }

        @Override
        public void onCompileFinished(NvsTimeline nvsTimeline) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // The view is given savePath, the location the compiled video was written to.
            mvpView.upDataVideo(sSavePath);
        }

        @Override
        public void onCompileFailed(NvsTimeline nvsTimeline) {
            progressDialog.dismiss();
            showToast("保存失败,请重试~");
        }
    }
}
