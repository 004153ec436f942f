/*
 * Uploads a finished video and its cover image to Qiniu cloud storage, then registers the result
 * with the backend and leaves the screen. upLoadQny first fetches one upload token, uploads the
 * image, then the video, renaming each local file after the key the server returns.
 * uploadQnySuccess then picks a challenge or custom create request, depending on the object
 * carried by the view's IntentNvsVideoBean. Upload progress goes to the view as 50–100, and
 * isCancelled is polled by the uploads so showStopUploadDialog and stopUpload can abort them.
 * mBackHintDialog is shared so a successful create request can close the exit prompt.
 */
package cn.lanvatia.time.presenter;

import android.support.v4.app.FragmentManager;
import android.text.InputType;

import cn.lanvatia.time.R;
import cn.lanvatia.time.base.BasePresenter;
import cn.lanvatia.time.bean.ChallengeInfoBean;
import cn.lanvatia.time.bean.CreateVideoBean;
import cn.lanvatia.time.bean.CreateVideoListBean;
import cn.lanvatia.time.bean.IntentNvsVideoBean;
import cn.lanvatia.time.bean.QnyUpLoadTokenBean;
import cn.lanvatia.time.bean.ShareDataBean;
import cn.lanvatia.time.db.AllCreateVideoTable;
import cn.lanvatia.time.listener.SelfObserver;
import cn.lanvatia.time.ui.activity.ComposeVideoDetailedActivity;
import cn.lanvatia.time.ui.activity.CreateVideoSuccessActivity;
import cn.lanvatia.time.ui.fragment.NvsVideoPlayFragment;
import cn.lanvatia.time.ui.view.SaveCreateVideoView;
import cn.lanvatia.time.utils.FileUtils;
import cn.lanvatia.time.utils.LoadDialogUtils;
import cn.lanvatia.time.utils.QiNiuUpLoadUtils;
import cn.lanvatia.time.utils.ShareUtils;
import cn.lanvatia.time.utils.UserUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;

import io.reactivex.disposables.Disposable;

public class SaveCreateVideoPresenter extends BasePresenter<SaveCreateVideoView> {
    /**
     * Read by the cancellation signal of every UploadOptions built here; once set to true it stays
     * true until setCancelled(false) is called.
     */
    private boolean isCancelled = false;
    /**
     * Kept so stopUpload can stop the token request; it is null until upLoadQny has run.
     */
    private QiNiuUpLoadUtils mQiNiuUpLoadUtils;
    /**
     * Set by showStopUploadDialog and cleared by stopUpload; both success handlers dismiss it if
     * it is still on screen.
     */
    private MaterialDialog mBackHintDialog;

    /**
     * 编辑视频名弹窗
     */
    public void editVideoName(String videoName) {
        // The input callback does nothing; the text is read only when the positive button is
        // pressed, and inputRangeRes limits it to 1–14 characters, using the red colour when it is
        // out of range.
        new MaterialDialog.Builder(mContext)
                .title("提示")
                .content("请输入新的名字")
                .inputType(InputType.TYPE_CLASS_TEXT)
                .positiveText("确定")
                .negativeText("取消")
                .inputRangeRes(1, 14, R.color.red)
                .input("请输入要修改的昵称", videoName, (dialog, input) -> {

                })
                .onPositive((dialog, which) -> {
                    // Trimmed before it is passed on, so leading and trailing spaces never reach
                    // the view.
                    String trim = dialog.getInputEditText().getText().toString().trim();
                    mvpView.setVideoName(trim);
                })
                .show();
    }

    /**
     * 初始化播放视频的fragment
     *
     * @param nvsVideoBean nvs
     */
    public NvsVideoPlayFragment initNvsVideoFragment(IntentNvsVideoBean nvsVideoBean) {
        NvsVideoPlayFragment nvsVideoPlayFragment = NvsVideoPlayFragment.getInstance(nvsVideoBean);
        FragmentManager supportFragmentManager = mvpView.getActivitys().getSupportFragmentManager();
        supportFragmentManager.beginTransaction()
                .add(R.id.frame_layout, nvsVideoPlayFragment)
                .commit();
        // Runs the add at once instead of later, so the fragment is already attached to
        // frame_layout when the caller gets it back.
        supportFragmentManager.executePendingTransactions();

        return nvsVideoPlayFragment;
    }

    public void setCancelled(boolean cancelled) {
        isCancelled = cancelled;
    }

    public void upLoadQny(AllCreateVideoTable allCreateVideoTable) {
        mQiNiuUpLoadUtils = new QiNiuUpLoadUtils();
        mQiNiuUpLoadUtils.getUploadQnyToken(mContext, new QiNiuUpLoadUtils.UploadQnyResultCallBack() {
            @Override
            public void onSuccess(QnyUpLoadTokenBean bean) {
                // The image goes up first with progress slot 0, so its progress fills 50–75 before
                // the video starts.
                QiNiuUpLoadUtils.upLoadFilePath(allCreateVideoTable.getImagePath(), bean.getUp_token(), (key, info, response) -> {
                    if (info.isOK()) {
                        try {
                            // JSONObject.get throws if "key" is absent; the catch below then
                            // reports the error instead of crashing.
                            String pic_path = (String) response.get("key");
                            String imgPath = FileUtils.getImageSavePath() + pic_path + ".png";
                            // If the rename fails the table keeps its old path, but the uploaded
                            // key is still used for the create request.
                            if (FileUtils.renameFile(allCreateVideoTable.getImagePath(), imgPath)) {
                                allCreateVideoTable.setImagePath(imgPath);
                            }

                            // The video upload is only started from inside the image's success
                            // branch and reuses the same token, so the two uploads never run at
                            // the same time.
                            QiNiuUpLoadUtils.upLoadFilePath(allCreateVideoTable.getVideoPath(), bean.getUp_token(), (key1, info1, response1) -> {
                                if (info1.isOK()) {
                                    try {
                                        String video_path = (String) response1.get("key");
                                        String videoPath = FileUtils.getSdAppVideoCacheSavePath() + video_path + ".mp4";
                                        if (FileUtils.renameFile(allCreateVideoTable.getVideoPath(), videoPath)) {
                                            allCreateVideoTable.setVideoPath(videoPath);
                                        }
                                        // Both keys are the server-side names, not the local
                                        // paths, and they go on to the backend request.
                                        uploadQnySuccess(pic_path, video_path, allCreateVideoTable);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        if (mvpView != null) {
                                            mvpView.upLoadError("上传key不存在");
                                        }
                                    }
                                } else {
                                    if (mvpView != null) {
                                        mvpView.upLoadError("获取上传信息失败");
                                    }
                                }
                            }, getUploadOptions(1));
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (mvpView != null) {
                                mvpView.upLoadError("上传key不存在");
                            }
                        }
                    } else {
                        if (mvpView != null) {
                            mvpView.upLoadError("获取上传信息失败");
                        }
                    }
                }, getUploadOptions(0));
            }

            @Override
            public void onError(String errorMsg) {
                if (mvpView != null) {
                    mvpView.upLoadError(errorMsg);
                }
            }
        });
    }

    /**
     * Maps each file's progress into one bar: position 0 covers 50–75 and position 1 covers
     * 75–100.
     */
    private UploadOptions getUploadOptions(int position) {
        return new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                int i = (int) (percent * 100);
                // Example: the video (position 1) at 0.6 gives i = 60 and 50 + 25 + 60 / 4 = 90;
                // the integer division drops remainders, so 0.63 gives 90 as well.
                int progress = 50 + (position * 25) + i / 4;
                if(mvpView!=null) {
                    mvpView.setCurProgress(progress);
                }
            }
        }, () -> isCancelled);
    }

    // 上传成功之后
    private void uploadQnySuccess(String pic_path, String video_path, AllCreateVideoTable allCreateVideoTable) {
        // The view may already be detached when the upload callback arrives; without this check
        // getNvsVideoBean would throw.
        if (mvpView == null) {
            return;
        }
        IntentNvsVideoBean nvsVideoBean = mvpView.getNvsVideoBean();
        Object object = nvsVideoBean.getObject();
        if (object instanceof ChallengeInfoBean) {
            requestCreateChallengeVideo(((ChallengeInfoBean) object).getId(), pic_path, video_path);
        } else {
            customUploadRequest(nvsVideoBean, allCreateVideoTable, pic_path, video_path);
        }
    }

    // 上传自定义视频
    private void customUploadRequest(IntentNvsVideoBean videoBean, AllCreateVideoTable allCreateVideoTable, String pic_path, String video_path) {
        // Sends the name and description stored in the table, the uploaded keys and the bean's
        // source type to the backend.
        mRequestUrlUtils.createVideo(allCreateVideoTable.getVideoName(), pic_path, video_path, allCreateVideoTable.getVideoDesc(), videoBean.getSrcType(), 1)
                .subscribe(new SelfObserver<CreateVideoBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registered with the presenter so the request can be disposed together
                        // with its other subscriptions.
                        addDisposables(d);
                    }

                    @Override
                    public void onNext(CreateVideoBean response) {
                        if (mvpView == null) {
                            return;
                        }
                        // A code of 0 counts as success; any other code passes the server's
                        // message to upLoadError.
                        if (response.getCode() == 0) {
                            if (mBackHintDialog != null && mBackHintDialog.isShowing()) {
                                mBackHintDialog.dismiss();
                            }
                            // Only the local image is deleted here; the renamed video file is left
                            // in the cache path.
                            FileUtils.deleteFile(allCreateVideoTable.getImagePath());
                            showToast("生成成功~");
                            mvpView.upLoadSuccess();

                            // 跳转详情
                            CreateVideoListBean.DataBean videoListBean = new CreateVideoListBean.DataBean();
                            videoListBean.setId(response.getId());
                            videoListBean.setName(response.getName());
                            videoListBean.setCreate_time(response.getCreate_time());
                            videoListBean.setPic_path(response.getPic_path());
                            videoListBean.setShare_url(response.getShare_url());
                            videoListBean.setPic_path_url(response.getPic_path_url());
                            videoListBean.setVideo_path(response.getVideo_path());
                            videoListBean.setVideo_path_url(response.getVideo_path_url());
                            // The description comes from the view's bean, not from the table that
                            // was uploaded.
                            videoListBean.setDec(mvpView.getNvsVideoBean().getVideoDescText());
                            // With isSkipSharePage the detail screen opens with handler type 2;
                            // otherwise the success screen opens with the same data.
                            if (mvpView.getNvsVideoBean().isSkipSharePage()) {
                                videoListBean.setHandler_type(2);
                                ComposeVideoDetailedActivity.startActivity(mContext, videoListBean);
                            } else {
                                CreateVideoSuccessActivity.startActivity(mContext, videoListBean);
                            }

                            // Finishes the upload screen after starting the next one, so back
                            // navigation does not return to it.
                            mvpView.getActivitys().finish();
                        } else {
                            mvpView.upLoadError(response.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mvpView == null) {
                            return;
                        }
                        mvpView.upLoadError("上传失败，请重试~");
                    }
                });
    }

    // 上传挑战视频
    private void requestCreateChallengeVideo(int challenge_id, String pic_path, String video_path) {
        // Unlike the custom path, the challenge request sends an empty string as its last argument
        // and opens no follow-up screen.
        mRequestUrlUtils.createChallengeVideo(challenge_id, pic_path, video_path, "")
                .subscribe(new SelfObserver<CreateVideoListBean.DataBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposables(d);
                    }

                    @Override
                    public void onNext(CreateVideoListBean.DataBean response) {
                        if (mvpView == null) {
                            return;
                        }
                        if (response.getCode() == 0) {
                            if (mBackHintDialog != null && mBackHintDialog.isShowing()) {
                                mBackHintDialog.dismiss();
                            }
                            // The local image is not deleted on this path.
                            showToast("生成成功~");
                            mvpView.upLoadSuccess();
                            mvpView.getActivitys().finish();
                        } else {
                            mvpView.upLoadError(response.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mvpView == null) {
                            return;
                        }
                        mvpView.upLoadError("上传失败，请重试~");
                    }
                });
    }

    // 正在生成,退出确认
    public void showStopUploadDialog() {
        // The dialog is kept in mBackHintDialog so a create request that succeeds later can close
        // it.
        mBackHintDialog = LoadDialogUtils.getInstance().commonHintDialog(mContext, "退出将会取消生成视频！确认退出吗？", (dialog, which) -> {
            dialog.dismiss();
            // Uploads are stopped before finish so their callbacks see the cancel flag and the
            // upload aborts.
            stopUpload();
            mvpView.getActivitys().finish();
        });
    }

    // 停止上传
    public void stopUpload() {
        // Raises the flag that the Qiniu cancellation signal reads, so any running file upload
        // stops.
        setCancelled(true);
        if (mQiNiuUpLoadUtils != null) {
            // Stops the token request, which may still be pending if no file upload has started.
            mQiNiuUpLoadUtils.getTokenDisposableStop();
        }
        mBackHintDialog = null;
        // Passes null as the message, so the view is told the upload ended without a server or
        // upload error text.
        mvpView.upLoadError(null);
    }

    /**
     * 分享弹窗
     */
    private void showButtonShareDialog(CreateVideoBean response) {
        // The title appends a fixed suffix to the video name, and the author line uses the current
        // user's name.
        ShareDataBean shareDataBean = new ShareDataBean(response.getName() + "-来自时光机的视频", "作者: " + UserUtils.getUserInfo().getUser_name(), response.getPic_path_url(), response.getShare_url(), 0);
        shareDataBean.setDialogTitle("生成成功，分享视频");
        ShareUtils.showBottomShareDialog(mContext, shareDataBean);
    }
}
