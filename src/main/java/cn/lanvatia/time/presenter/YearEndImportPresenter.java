/*
 * Drives the year-end review import screen: it sets up a three-column material grid and opens the
 * custom album to fill empty slots. Once every slot holds a path, it auto-cuts all materials,
 * fetches the template's head image and tail video, and burns the head image into the first clip
 * before opening the video editor. The steps chain through callbacks in a fixed order:
 * autoCutVideo fills mNvsVideoBean, downOtherSrc passes the head path to downVideoFoot, and
 * downVideoFoot appends the tail clip and calls composeHeadVideo, each of whose exits calls
 * startEditVideoAct. The theme dialog and the back confirmation both count filled slots the same
 * way before acting.
 */
package cn.lanvatia.time.presenter;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import cn.lanvatia.time.R;
import cn.lanvatia.time.adapter.ChangeYearEndThemeAdapter;
import cn.lanvatia.time.adapter.YearEndImportAdapter;
import cn.lanvatia.time.base.BasePresenter;
import cn.lanvatia.time.bean.AutoCutVideoBean;
import cn.lanvatia.time.bean.CreateNvsTimeLineBean;
import cn.lanvatia.time.bean.EditVideoIntentBean;
import cn.lanvatia.time.bean.IntentNvsVideoBean;
import cn.lanvatia.time.bean.SelectPhotoIntentBean;
import cn.lanvatia.time.bean.YearEndImportBean;
import cn.lanvatia.time.bean.YearEndVideoTemplateBean;
import cn.lanvatia.time.dao.HomeTimeItemDao;
import cn.lanvatia.time.db.HomeItemTimeTable;
import cn.lanvatia.time.listener.AutoCutDoneListener;
import cn.lanvatia.time.nvsutils.NvsTimeLineUtils;
import cn.lanvatia.time.ui.activity.CustomAlbumActivity;
import cn.lanvatia.time.ui.activity.EditVideoActivity;
import cn.lanvatia.time.ui.view.YearEndImportView;
import cn.lanvatia.time.utils.BitmapUtils;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.DateUtils;
import cn.lanvatia.time.utils.FileUtils;
import cn.lanvatia.time.utils.ImageVideoUtils;
import cn.lanvatia.time.utils.LoadDialogUtils;
import cn.lanvatia.time.utils.RetrofitDownFileUtils;
import cn.lanvatia.time.utils.XXPermissionsUtils;
import cn.lanvatia.time.widget.DividerGridItemDecoration;

import com.afollestad.materialdialogs.MaterialDialog;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoResolution;

import java.util.ArrayList;
import java.util.List;

/**
 * description ： 年终回顾的导入素材P层
 */
public class YearEndImportPresenter extends BasePresenter<YearEndImportView> {
    /**
     * Created in initRvAdapter and read by selectPhoto, the theme click handler and
     * backRePeatConfirm, so initRvAdapter must run first.
     */
    private YearEndImportAdapter mYearEndImportAdapter;
    /**
     * Replaced on each downOtherSrc call and reused by downVideoFoot for the tail download;
     * onDestroy releases it.
     */
    private RetrofitDownFileUtils mRetrofitDownFileUtils;
    /**
     * Built in autoCutVideo and later read by downVideoFoot, composeHeadVideo and
     * startEditVideoAct, so the path that is not download-only depends on autoCutVideo having run.
     */
    private IntentNvsVideoBean mNvsVideoBean;
    /**
     * Shown only when downOtherSrc runs with onlyDownload false; each exit of composeHeadVideo
     * dismisses it if present.
     */
    private MaterialDialog mDownFileDialog;
    /**
     * Created lazily on the first showChangeThemeDialog call and reused afterwards.
     */
    private Dialog mChangeThemeDialog;

    public YearEndImportAdapter initRvAdapter(RecyclerView recyclerView, Button button) {
        mYearEndImportAdapter = new YearEndImportAdapter(button);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new DividerGridItemDecoration(mContext, mYearEndImportAdapter));
        recyclerView.setAdapter(mYearEndImportAdapter);
        return mYearEndImportAdapter;
    }

    public void selectPhoto(boolean mustSelectFull) {
        //已选择
        List<YearEndImportBean.ImageInfoBean> imageInfoList = mYearEndImportAdapter.getImageInfoList();
        // A slot counts as filled when its video path has a value; the same count is repeated in
        // the theme click handler and in backRePeatConfirm.
        int currentSelectCount = 0;
        for (int i = 0; i < imageInfoList.size(); i++) {
            if (CommonUtils.StringHasVluse(imageInfoList.get(i).getVideoPath())) {
                currentSelectCount++;
            }
        }
        //全部已选择
        if (currentSelectCount == mYearEndImportAdapter.getItemCount()) {
            trackEvent("year_end_review_import_text");
            autoCutVideo(imageInfoList);
        } else {
            trackEvent("year_end_review_import_button");
            // Without the storage group the album is not opened; when all requested permissions
            // are granted the method calls itself again, re-counting slots and now taking the
            // album branch.
            if (!XXPermissions.isHasPermission(mContext, Permission.Group.STORAGE)) {
                XXPermissionsUtils.applyPermissions(mvpView.getActivitys(), new XXPermissionsUtils.ApplyPermissionsListener() {
                    @Override
                    public void hasPermission(List<String> mPermissionGranted, boolean isAll) {
                        if (isAll) {
                            selectPhoto(mustSelectFull);
                        }
                    }

                    @Override
                    public void noPermission(List<String> permissionDenied, boolean never) {
                        showErrorToast("请打开存储权限！");
                    }
                }, Permission.Group.STORAGE);
            } else {
                SelectPhotoIntentBean selectPhotoIntentBean = new SelectPhotoIntentBean();
                selectPhotoIntentBean.setMustSelectFull(mustSelectFull);
                // Example: 9 slots with 4 filled gives a maximum of 5 in fill-all mode, while
                // single mode always allows 1.
                if (mustSelectFull) {
                    //剩余多少，表示没选择全
                    selectPhotoIntentBean.setMaxSelectCount(mYearEndImportAdapter.getItemCount() - currentSelectCount);
                } else {
                    //单独选择
                    selectPhotoIntentBean.setMaxSelectCount(1);
                }
                selectPhotoIntentBean.setCutLeastTime(SelectPhotoIntentBean.time_3s);
                CustomAlbumActivity.startActivity(mvpView.getActivitys(), 100, selectPhotoIntentBean);
            }
        }
    }

    /**
     * 自动裁剪所有的素材
     */
    public void autoCutVideo(List<YearEndImportBean.ImageInfoBean> imageInfoList) {
        // A fresh bean per import drops the clips of any earlier run; the name and description
        // come from the current template.
        mNvsVideoBean = new IntentNvsVideoBean();
        mNvsVideoBean.setVideoName(mvpView.getTemplateDataBean().getTitle());
        mNvsVideoBean.setVideoDescText(mvpView.getTemplateDataBean().getDec());
        ArrayList<EditVideoIntentBean.VideoInfo> videoInfoList = new ArrayList<>();
        // The dialog cannot be cancelled and its maximum equals the number of materials, so
        // progress is counted in items.
        final MaterialDialog progressDialog = LoadDialogUtils.showNoCancelProgressDialog(mContext, "时光机穿梭中....");
        progressDialog.setMaxProgress(imageInfoList.size());
        ImageVideoUtils imageVideoUtils = new ImageVideoUtils();
        imageVideoUtils.setAutoCutDoneListener(new AutoCutDoneListener() {

            @Override
            public void autoCutAllDone() {
                progressDialog.dismiss();
                // Clips are attached to the bean only after all cuts finish, and then the head and
                // tail step starts with its loading dialog.
                mNvsVideoBean.setVideoInfoList(videoInfoList);
                downOtherSrc(false);
            }

            @Override
            public void autoCutSurplusCount(int count) {
                // The utility reports how many cuts remain; for example, 6 materials with 2 left
                // sets the progress to 4.
                progressDialog.setProgress(imageInfoList.size() - count);
            }

            @Override
            public void autoCutDonePath(HomeItemTimeTable homeItemTimeTable) {
                // Each finished cut adds its output path with its day formatted as yyyy-MM-dd, in
                // the order the callbacks arrive.
                videoInfoList.add(new EditVideoIntentBean.VideoInfo(homeItemTimeTable.getVideoPath(), DateUtils.getSdfTime(homeItemTimeTable.getTimeStamp(), "yyyy-MM-dd")));
            }
        });
        ArrayList<HomeItemTimeTable> homeItemTimeTables = new ArrayList<>();
        for (int i = 0; i < imageInfoList.size(); i++) {
            //构造自动裁剪的bean
            YearEndImportBean.ImageInfoBean imageInfoBean = imageInfoList.get(i);
            long videoCreateTime = imageInfoBean.getVideoCreateTime();
            final String time = DateUtils.getSdfTime(videoCreateTime, "yyyy-MM-dd");
            // Materials are grouped per calendar day: an existing row for that day is reused;
            // otherwise a row is created and saved, plus a head row for the day if the head query
            // finds none.
            HomeItemTimeTable homeItemTimeTable = HomeTimeItemDao.queryCalendarOneDay(mContext, time);
            if (homeItemTimeTable == null) {
                homeItemTimeTable = new HomeItemTimeTable(mContext, 1, videoCreateTime);
                homeItemTimeTable.save();
                //判断头部是否存在，如果头部不存在则创建
                HomeItemTimeTable dayOneDayHead = HomeTimeItemDao.queryCalendarOneDayHead(mContext, time);
                if (dayOneDayHead == null) {
                    new HomeItemTimeTable(mContext, 0, videoCreateTime).save();
                }
            }
            //设置高度裁剪后的数据
            homeItemTimeTable.setRectFBean(new HomeItemTimeTable.RectFBean(imageInfoBean.getStartROI(), imageInfoBean.getEndROI()));
            homeItemTimeTable.setNativeFileType(imageInfoBean.getFileType());
            homeItemTimeTable.setVideoPath(imageInfoBean.getVideoPath());
            homeItemTimeTables.add(homeItemTimeTable);
        }
        AutoCutVideoBean autoCutVideoBean = new AutoCutVideoBean(homeItemTimeTables, 0, 3000000L);
        // Cut results come back through the listener set above.
        imageVideoUtils.autoCutVideo(mContext, autoCutVideoBean);
    }

    public void downOtherSrc(boolean onlyDownload) {
        // With onlyDownload true no dialog is shown and the files are only fetched into the cache;
        // nothing is composed and the editor is not opened.
        if (!onlyDownload) {
            mDownFileDialog = LoadDialogUtils.getInstance().showLoadDialog_O(mContext, "正在下载需要的素材");
        }
        mRetrofitDownFileUtils = new RetrofitDownFileUtils();
        final YearEndVideoTemplateBean.DataBean templateDataBean = mvpView.getTemplateDataBean();
        final String headPathUrl = templateDataBean.getHead_path_url();
        if (CommonUtils.StringHasVluse(headPathUrl)) {
            // The head image is cached in the app video cache folder as head_path plus .png, so an
            // existing file skips the download.
            final String footHaHeadPath = FileUtils.getSdAppVideoCacheSavePath() + templateDataBean.getHead_path() + ".png";
            if (FileUtils.isFileAndExists(footHaHeadPath)) {
                downVideoFoot(onlyDownload, footHaHeadPath);
            } else {
                mRetrofitDownFileUtils.downFile(mContext, headPathUrl, footHaHeadPath, new RetrofitDownFileUtils.RetrofitDownFileCallBack() {
                    @Override
                    public void downProgress(long current, long total) {

                    }

                    @Override
                    public void downSuccess(String savePath) {
                        downVideoFoot(onlyDownload, savePath);
                    }

                    @Override
                    public void downError() {
                        // A failed download passes an empty path, which later makes
                        // composeHeadVideo skip the watermark step.
                        downVideoFoot(onlyDownload, "");
                    }
                });
            }
        } else {
            downVideoFoot(onlyDownload, "");
        }
    }

    /**
     * 下载片尾视频
     */
    private void downVideoFoot(final boolean onlyDownload, final String headPath) {
        // The view may be gone when a download callback fires; in that case the chain stops here.
        if (mvpView == null) return;
        final YearEndVideoTemplateBean.DataBean templateDataBean = mvpView.getTemplateDataBean();
        final String tailPathUrl = templateDataBean.getTail_path_url();
        if (CommonUtils.StringHasVluse(tailPathUrl)) {
            final String footTailPath = FileUtils.getSdAppVideoCacheSavePath() + templateDataBean.getTail_path() + ".mp4";
            // A cached tail is reused only on the compose path; in download-only mode the file is
            // downloaded again even if it exists.
            if (FileUtils.isFileAndExists(footTailPath) && !onlyDownload) {
                // The tail clip is appended after the cut clips, so it ends the video.
                mNvsVideoBean.getVideoInfoList().add(new EditVideoIntentBean.VideoInfo(footTailPath, ""));
                composeHeadVideo(headPath);
            } else {
                mRetrofitDownFileUtils.downFile(mContext, tailPathUrl, footTailPath, new RetrofitDownFileUtils.RetrofitDownFileCallBack() {
                    @Override
                    public void downProgress(long current, long total) {

                    }

                    @Override
                    public void downSuccess(String savePath) {
                        // In download-only mode a finished download ends the chain here.
                        if (!onlyDownload) {
                            mNvsVideoBean.getVideoInfoList().add(new EditVideoIntentBean.VideoInfo(savePath, ""));
                            composeHeadVideo(headPath);
                        }
                    }

                    @Override
                    public void downError() {
                        if (!onlyDownload) {
                            // A failed tail download still continues, just without the tail clip.
                            composeHeadVideo(headPath);
                        }
                    }
                });
            }
        } else {
            if (!onlyDownload) {
                composeHeadVideo(headPath);
            }
        }
    }

    /**
     * 添加header 按照原视频，水印高度宽度的一半进行添加
     */
    private void composeHeadVideo(String headPath) {
        try {
            // An empty head path means there is no head image, so the clip list goes to the editor
            // unchanged.
            if (!CommonUtils.StringHasVluse(headPath)) {
                if (mDownFileDialog != null) {
                    mDownFileDialog.dismiss();
                }
                startEditVideoAct();
                return;
            }
            NvsStreamingContext mNvsStreamingContext = NvsTimeLineUtils.getNvsStreamingContext(mvpView.getActivitys());
            NvsTimeLineUtils nvsTimeLineUtils = NvsTimeLineUtils.getInstance();
            NvsTimeline timeline = nvsTimeLineUtils.createTimeLine(new CreateNvsTimeLineBean(mNvsStreamingContext));
            final String outPathComposed = FileUtils.getSdAppVideoCacheSavePath() + DateUtils.getTimeStamp() + "head" + ".mp4";
            // Only the first clip of the list is placed on the new timeline, and the head image is
            // burnt into it.
            timeline.appendVideoTrack().appendClip(mNvsVideoBean.getVideoInfoList().get(0).getVideoPath());
            mNvsStreamingContext.setCompileCallback(new NvsStreamingContext.CompileCallback() {
                @Override
                public void onCompileFinished(NvsTimeline nvsTimeline) {
                    if (mDownFileDialog != null) {
                        mDownFileDialog.dismiss();
                    }
                    // On success the composed file replaces the first clip; on failure the
                    // original first clip stays.
                    mNvsVideoBean.getVideoInfoList().set(0, new EditVideoIntentBean.VideoInfo(outPathComposed, ""));
                    startEditVideoAct();
                }

                @Override
                public void onCompileFailed(NvsTimeline nvsTimeline) {
                    if (mDownFileDialog != null) {
                        mDownFileDialog.dismiss();
                    }
                    startEditVideoAct();
                }

                @Override
                public void onCompileProgress(NvsTimeline nvsTimeline, int i) {

                }
            });
            final Bitmap originalBitmap = BitmapUtils.fileToBitmap(headPath);
            NvsVideoResolution videoRes = timeline.getVideoRes();
            // The offset is half the video size minus half the bitmap size; for example, a
            // 1280x720 timeline and a 400x200 image give 440 and 260.
            timeline.addWatermark(headPath, 0, 0, 1f, 1, videoRes.imageWidth / 2 - originalBitmap.getWidth() / 2, videoRes.imageHeight / 2 - originalBitmap.getHeight() / 2);
            // Compiles from 0 to the timeline's full duration into a timestamp-named file; the
            // outcome arrives in the callback set above.
            NvsTimeLineUtils.nvsCompileTimeline(mNvsStreamingContext, timeline, outPathComposed, 0, timeline.getDuration(), 0);
        } catch (Exception e) {
            if (mDownFileDialog != null) {
                mDownFileDialog.dismiss();
            }
            startEditVideoAct();
        }
    }

    @Override
    public void onDestroy() {
        // Only the download helper is released, and it stays null until downOtherSrc runs.
        if (mRetrofitDownFileUtils != null) {
            mRetrofitDownFileUtils.onDestroy();
        }
    }

    /**
     * 显示切换主题的dialog
     *
     * @param themeList 主题列表
     */
    public void showChangeThemeDialog(final ArrayList<YearEndVideoTemplateBean.DataBean> themeList) {
        // Built once; later calls only show the same dialog, so a themeList passed on those calls
        // is not used.
        if (mChangeThemeDialog == null) {
            mChangeThemeDialog = LoadDialogUtils.CreateBottomListDialogAndShow(mContext, R.layout.layout_dialog_bottom_change_year_end_theme);
            mChangeThemeDialog.findViewById(R.id.tv_cancel).setOnClickListener(view1 -> mChangeThemeDialog.dismiss());
            RecyclerView rvTheme = mChangeThemeDialog.findViewById(R.id.recyclerView);
            rvTheme.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
            ChangeYearEndThemeAdapter changeYearEndThemeAdapter = new ChangeYearEndThemeAdapter(themeList);
            changeYearEndThemeAdapter.setOnItemClickListener((adapter, v, position) -> {
                List<YearEndImportBean.ImageInfoBean> imageInfoList = mYearEndImportAdapter.getImageInfoList();
                int currentSelectCount = 0;
                for (int i = 0; i < imageInfoList.size(); i++) {
                    if (CommonUtils.StringHasVluse(imageInfoList.get(i).getVideoPath())) {
                        currentSelectCount++;
                    }
                }
                YearEndVideoTemplateBean.DataBean clickData = themeList.get(position);
                // With any filled slot the user must confirm first, since the hint warns that the
                // chosen materials will be cleared.
                if (currentSelectCount != 0) {
                    LoadDialogUtils.getInstance().commonHintDialog(
                            mContext, "更换主题会清除已选择的素材哦！", (dialog, which) -> changeTheme(clickData, position));
                } else {
                    changeTheme(clickData, position);
                }
            });
            rvTheme.setAdapter(changeYearEndThemeAdapter);
        } else {
            mChangeThemeDialog.show();
        }
    }

    /**
     * 切换主题
     */
    private void changeTheme(YearEndVideoTemplateBean.DataBean clickData, int position) {
        //换肤模板点击事件
        if (CommonUtils.StringHasVluse(clickData.getEvent_name())) {
            // The tracking event is sent, prefixed with change_, only when the template has an
            // event name.
            trackEvent("change_" + clickData.getEvent_name());
        }
        mChangeThemeDialog.dismiss();
        // The view reloads the template at the clicked index.
        mvpView.loadTemplateInfo(position);
    }

    /**
     * 跳转到编辑的界面
     */
    private void startEditVideoAct() {
        // Skipped if the view is gone.
        if (mvpView != null) {
            // The clip list, background music and the whole bean go to the editor; -1 is passed as
            // the second constructor argument and as the show type.
            EditVideoIntentBean editVideoIntentBean = new EditVideoIntentBean(mNvsVideoBean.getVideoInfoList(), -1);
            editVideoIntentBean.setVideoBgMusic(mNvsVideoBean.getVideoBgMusic());
            editVideoIntentBean.setShowType(-1);
            editVideoIntentBean.setObject(mNvsVideoBean);
            EditVideoActivity.startActivity(mvpView.getActivitys(), editVideoIntentBean);
        }
    }

    /**
     * 回退到上一页重新选择所有的数据
     */
    public void backRePeatConfirm() {
        //返回时判断已有多少选择了，如果有选择的，先让用户确认
        List<YearEndImportBean.ImageInfoBean> imageInfoList = mYearEndImportAdapter.getImageInfoList();
        int currentSelectCount = 0;
        for (int i = 0; i < imageInfoList.size(); i++) {
            if (CommonUtils.StringHasVluse(imageInfoList.get(i).getVideoPath())) {
                currentSelectCount++;
            }
        }
        // With no filled slot it goes back at once; otherwise going back waits for the confirm
        // button.
        if (currentSelectCount != 0) {
            LoadDialogUtils.getInstance().commonHintDialog(mContext, "返回上一页将清除所有的视频和图片！确认返回？", (dialog, which) -> {
                // The view may be detached by the time the dialog is confirmed.
                if (mvpView != null) {
                    mvpView.getActivitys().onBackPressed();
                }
            });
        } else {
            mvpView.getActivitys().onBackPressed();
        }
    }
}
