/*
 * Lets a new user pick past photos and videos grouped by day, turns the picks into one video,
 * uploads it and completes the new-user guide. With storage permission, a loader delivers album
 * folders to onData, which groups the first folder's items by day on a worker thread and hands
 * them to the adapter. Pressing create starts a chain of callbacks. createVideo stores day rows
 * and auto-cuts clips, composeVideo compiles them into one file, and saveComposeVideo grabs a
 * cover frame. upLoadQny then uploads the cover and the video, uploadQnySuccess registers the
 * record, and requestDoneGuide opens the detail screen. A single progress dialog spans the whole
 * chain, and each failure branch dismisses it.
 */
package cn.lanvatia.time.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.adapter.BatchImportGuideAdapter;
import cn.lanvatia.time.albumloader.ImageVideoLoader;
import cn.lanvatia.time.base.BaseActivity;
import cn.lanvatia.time.bean.AlbumFolderBean;
import cn.lanvatia.time.bean.AlbumPhotoInfoBean;
import cn.lanvatia.time.bean.AutoCutVideoBean;
import cn.lanvatia.time.bean.BaseRespondBean;
import cn.lanvatia.time.bean.CreateNvsTimeLineBean;
import cn.lanvatia.time.bean.CreateVideoBean;
import cn.lanvatia.time.bean.CreateVideoListBean;
import cn.lanvatia.time.bean.EditVideoIntentBean;
import cn.lanvatia.time.bean.NewUserGuideIntentBean;
import cn.lanvatia.time.bean.QnyUpLoadTokenBean;
import cn.lanvatia.time.bean.SelectPhotoIntentBean;
import cn.lanvatia.time.dao.HomeTimeItemDao;
import cn.lanvatia.time.db.AllCreateVideoTable;
import cn.lanvatia.time.db.HomeItemTimeTable;
import cn.lanvatia.time.listener.AlbumLoadDataCallback;
import cn.lanvatia.time.listener.AutoCutDoneListener;
import cn.lanvatia.time.listener.SelfObserver;
import cn.lanvatia.time.nvsutils.NvsTimeLineUtils;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.DateUtils;
import cn.lanvatia.time.utils.FileUtils;
import cn.lanvatia.time.utils.GsonUtil;
import cn.lanvatia.time.utils.ImageVideoUtils;
import cn.lanvatia.time.utils.LoadDialogUtils;
import cn.lanvatia.time.utils.QiNiuUpLoadUtils;
import cn.lanvatia.time.utils.ThreadUtil;
import cn.lanvatia.time.utils.UserUtils;
import cn.lanvatia.time.widget.CustomProgressBar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Screen behind the guide; it listens for clicks on its three buttons and, as the
 * AlbumLoadDataCallback, receives loader results in onData.
 */
public class BatchImportGuideActivity extends BaseActivity implements View.OnClickListener, AlbumLoadDataCallback {

    private TextView mTvSkip;
    private RelativeLayout mRlRv;
    private RecyclerView mRecyclerView;
    private Button mBtCreateVideo;
    private BatchImportGuideAdapter mBatchImportGuideAdapter;
    private LinearLayout mLlNoAuthority;
    private Button mBtApplyAuthority;
    /**
     * Created by createVideo and kept in a field so every later callback in the compose and upload
     * chain can dismiss it, on success or on failure.
     */
    private Dialog mProgressDialog;
    /**
     * Intent extra key for the type given to startActivity; initData reads it back with a default
     * of 0.
     */
    private static final String typeExtra = "typeExtra";
    private QiNiuUpLoadUtils mQiNiuUpLoadUtils;
    /**
     * Output path chosen in composeVideo and read again by saveComposeVideo once compiling has
     * finished.
     */
    private String mSavePath;
    /**
     * Built in composeVideo from a fixed prefix plus the current month and day, then stored on the
     * table in saveComposeVideo.
     */
    private String mVideoName;

    /**
     * @param type 类型，为0时不显示跳过按钮
     */
    public static void startActivity(Context context, int type) {
        Intent intent = new Intent(context, BatchImportGuideActivity.class);
        intent.putExtra(typeExtra, type);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_batch_import_guide;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mTvSkip = findViewById(R.id.tv_toolbar_skip);
        mRlRv = findViewById(R.id.rl_rv);
        mRecyclerView = findViewById(R.id.recyclerView);
        mBtCreateVideo = findViewById(R.id.bt_create_video);
        mLlNoAuthority = findViewById(R.id.ll_no_authority);
        mBtApplyAuthority = findViewById(R.id.bt_apply_authority);
        mTvSkip.setOnClickListener(this);
        mBtCreateVideo.setOnClickListener(this);
        mBtApplyAuthority.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        int intExtra = getIntent().getIntExtra(typeExtra, 0);
        // A missing extra reads as 0, so the skip button stays hidden unless a non-zero type was
        // passed.
        if (intExtra == 0) {
            mTvSkip.setVisibility(View.GONE);
        } else {
            mTvSkip.setVisibility(View.VISIBLE);
        }
        // Without storage access the list is hidden and the apply-permission panel is shown
        // instead; applyStoragePermissions calls this method again once every permission is
        // granted.
        boolean hasPermission = XXPermissions.isHasPermission(context, Permission.Group.STORAGE);
        if (hasPermission) {
            mRlRv.setVisibility(View.VISIBLE);
            mLlNoAuthority.setVisibility(View.GONE);
            // Loader id 1; ImageVideoLoader reports back through onData on this activity, which
            // does the day grouping.
            getLoaderManager().initLoader(1, null, new ImageVideoLoader(
                    context, SelectPhotoIntentBean.time_1s, this));
        } else {
            mRlRv.setVisibility(View.GONE);
            mLlNoAuthority.setVisibility(View.VISIBLE);
        }
        // Runs in both branches, so an adapter exists even before permission is granted; a second
        // call to initData replaces it with a new, empty adapter.
        initRecyclerView();
    }

    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mBatchImportGuideAdapter = new BatchImportGuideAdapter();
        mRecyclerView.setAdapter(mBatchImportGuideAdapter);
        // The listener receives the current selection; the button label shows its size, so three
        // picks show (3), and the button is hidden when nothing is selected.
        mBatchImportGuideAdapter.setRvOnItemClickListener(list -> {
            if (list.size() > 0) {
                mBtCreateVideo.setText("生成时光视频  (" + list.size() + ")");
                mBtCreateVideo.setVisibility(View.VISIBLE);
            } else {
                mBtCreateVideo.setVisibility(View.GONE);
                mBtCreateVideo.setText("生成时光视频");
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_toolbar_skip:
                trackEvent("newguide_jumpover");
                //跳过
                MaterialDialog maaterDialog = LoadDialogUtils.getInstance().showLoadDialog_O(
                        context, "加载中...");
                // UserUtils receives the loading dialog so it can close it when the guide request
                // ends.
                UserUtils.requestDoneGuide(this, maaterDialog);
                break;
            case R.id.bt_create_video:
                //生成视频
                ArrayList<AlbumPhotoInfoBean> allData = mBatchImportGuideAdapter.getAllSelectData();
                // Keeps createVideo from running with no items, since its progress step divides by
                // the number of selected items.
                if (allData.size() <= 0) {
                    return;
                }
                trackEvent("newguide_generate");
                createVideo(allData);
                break;
            case R.id.bt_apply_authority:
                //申请权限
                trackEvent("newguide_allow");
                applyStoragePermissions();
                break;
        }
    }

    /**
     * Makes sure each selected item has a day row in the local table, then auto-cuts every item
     * into a clip. The listener set below turns cut progress into the first half of the bar and
     * starts composeVideo once all cuts are done.
     */
    private void createVideo(ArrayList<AlbumPhotoInfoBean> allData) {
        mProgressDialog = LoadDialogUtils.CreateDialogAndShow(context, R.layout.layout_dialog_create_video_gui_progress);
        // Returning true for the back key consumes it; together with the touch-outside setting,
        // this means only code can close the dialog.
        mProgressDialog.setOnKeyListener((dialog, keyCode, event) -> {
            return keyCode == KeyEvent.KEYCODE_BACK;
        });
        mProgressDialog.setCanceledOnTouchOutside(false);
        CustomProgressBar mProgress = mProgressDialog.findViewById(R.id.progress_bar);
        // The bar runs from 0 to 100: cutting fills 0 to 50 and compiling fills 50 to 95.
        mProgress.setMaxProgress(100);

        ArrayList<HomeItemTimeTable> list = new ArrayList<>();
        for (int i = 0; i < allData.size(); i++) {
            AlbumPhotoInfoBean albumPhotoInfoBean = allData.get(i);
            //时光数据
            String sdfTime = DateUtils.getSdfTime(albumPhotoInfoBean.getTime(), "yyyy-MM-dd");
            //某天是否存在
            HomeItemTimeTable queryData = HomeTimeItemDao.queryCalendarOneDay(context, sdfTime);
            // When no row exists for that date, a row with type 1 is created and saved, and a type
            // 0 head row is also added if the day lacks one; an existing row is reused as it is.
            if (queryData == null) {
                //创建当天数据
                queryData = new HomeItemTimeTable(context, 1, albumPhotoInfoBean.getTime());
                queryData.save();
                //然后检测当天的头部数据是否存在
                HomeItemTimeTable todayhead = HomeTimeItemDao.queryCalendarOneDayHead(context, sdfTime);
                if (todayhead == null) {
                    //创建
                    HomeItemTimeTable homeItemTimeTable = new HomeItemTimeTable(context, 0, albumPhotoInfoBean.getTime());
                    homeItemTimeTable.save();
                }
            }
            // The row carries the selected item's path and media type to the cutter.
            queryData.setVideoPath(albumPhotoInfoBean.getPath());
            queryData.setNativeFileType(albumPhotoInfoBean.getMediaType());
            list.add(queryData);
        }
        // Each finished item is worth 50 / count points; with 4 items the step is 12.5, so one
        // item left gives (4 - 1) * 12.5 = 37 after the int cast.
        float step = 50.0f / list.size();
        ArrayList<EditVideoIntentBean.VideoInfo> videoInfos = new ArrayList<>();
        ImageVideoUtils imageVideoUtils = ImageVideoUtils.getInstance();
        imageVideoUtils.setAutoCutDoneListener(new AutoCutDoneListener() {
            @Override
            public void autoCutAllDone() {
                // Compiling begins only after the cutter reports every item done, using the clips
                // collected in videoInfos.
                composeVideo(mProgress, videoInfos);
            }

            @Override
            public void autoCutSurplusCount(int surplusCount) {
                int curProgress = (int) ((allData.size() - surplusCount) * step);
                mProgress.setCurProgress(curProgress);
            }

            @Override
            public void autoCutDonePath(HomeItemTimeTable homeItemTimeTable) {
                // Each cut clip is recorded with its path and day label, in the order the
                // callbacks arrive.
                videoInfos.add(new EditVideoIntentBean.VideoInfo(homeItemTimeTable.getVideoPath(),
                        DateUtils.getSdfTime(homeItemTimeTable.getTimeStamp(), "yyyy-MM-dd")));
            }
        });

        // The listener is set before the cut starts, so the cutter's callbacks reach it; the cut
        // itself is posted to the UI thread.
        final AutoCutVideoBean autoCutVideoBean = new AutoCutVideoBean(list, 0, 3000000L);
        ThreadUtil.runOnUiThread(() -> {
            //自动剪切视频
            imageVideoUtils.autoCutVideo(context, autoCutVideoBean);
        });
    }

    /**
     * Builds a timeline from the cut clips and compiles it into a new file in the app's video
     * cache, mapping compile progress onto the upper half of the bar.
     */
    private void composeVideo(CustomProgressBar mProgress, ArrayList<EditVideoIntentBean.VideoInfo> videoInfo) {
        mVideoName = "我的美好时光" + DateUtils.getSdfTime(DateUtils.getTimeStamp(), "MMdd");
        //合成录制
        NvsStreamingContext context = NvsTimeLineUtils.getNvsStreamingContext(BatchImportGuideActivity.this);
        CreateNvsTimeLineBean lineBean = new CreateNvsTimeLineBean(context, "",
                0);
        //创建时间线
        NvsTimeline mNvsTimeline = NvsTimeLineUtils.getInstance().
                createTimeLine(lineBean);
        //添加视频
        NvsTimeLineUtils.multiVideoCompile(context, mNvsTimeline, videoInfo);
        // The current timestamp is appended to the name, so repeated runs on the same day write
        // different files.
        mSavePath = FileUtils.getSdAppVideoCacheSavePath() + mVideoName +
                DateUtils.getTimeStamp() + ".mp4";
        //开始编译
        NvsTimeLineUtils.nvsCompileTimeline(context, mNvsTimeline,
                mSavePath, 0L, mNvsTimeline.getDuration(), 0);

        context.setCompileCallback(new NvsStreamingContext.CompileCallback() {
            @Override
            public void onCompileProgress(NvsTimeline nvsTimeline, int i) {
                // Progress maps to 50 + i / 2 with integer division, so 40 gives 70 and 90 gives
                // 95; values above 90 leave the bar where it is.
                if (i <= 90) {
                    mProgress.setCurProgress(50 + i / 2);
                }
            }

            @Override
            public void onCompileFinished(NvsTimeline nvsTimeline) {
                // On success the chain moves on to taking a cover frame and uploading.
                saveComposeVideo(nvsTimeline);
            }

            @Override
            public void onCompileFailed(NvsTimeline nvsTimeline) {
                mProgressDialog.dismiss();
                showErrorToast("生成失败");
                //请求完成新手引导
                MaterialDialog maaterDialog = LoadDialogUtils.getInstance().showLoadDialog_O(
                        BatchImportGuideActivity.this.context, "加载中...");
                // A failed compile still completes the new-user guide through UserUtils, with a
                // fresh loading dialog.
                UserUtils.requestDoneGuide(BatchImportGuideActivity.this, maaterDialog);
            }
        });
    }

    /**
     * Takes a frame from the compiled file as the cover, then fills a new AllCreateVideoTable for
     * the current user with the cover path, video path and name, and hands it to upLoadQny.
     */
    private void saveComposeVideo(NvsTimeline mNvsTimeline) {

        String userId = UserUtils.getUserId(context);
        final AllCreateVideoTable table = new AllCreateVideoTable(userId);
        // 创建视频帧数据获取对象
        long val = 50000;
        // The frame is taken at position 50000 unless the timeline is no longer than that, in
        // which case position 0 is used.
        if (mNvsTimeline.getDuration() <= 50000) {
            val = 0;
        }
        NvsTimeLineUtils.createVideoFrameRetriever(context, null, mSavePath, val,
                (bitmap, success) -> {
                    // The first callback argument is stored as the table's image path.
                    table.setImagePath(bitmap);
                    table.setVideoPath(mSavePath);
                    table.setVideoName(mVideoName);
                    upLoadQny(table);
                });

    }


    /**
     * Fetches one upload token, uploads the cover, and only if that succeeds uploads the video
     * with the same token. After each upload the local file is renamed to the key the server
     * returns, and the table path changes only when the rename worked. Both keys then go to
     * uploadQnySuccess; any failure or exception along the way dismisses the progress dialog and
     * shows a toast.
     */
    public void upLoadQny(final AllCreateVideoTable saveDataTable) {
        mQiNiuUpLoadUtils = new QiNiuUpLoadUtils();
        mQiNiuUpLoadUtils.getUploadQnyToken(context,
                new QiNiuUpLoadUtils.UploadQnyResultCallBack() {
                    @Override
                    public void onSuccess(QnyUpLoadTokenBean qnyUpLoadTokenBean) {
                        QiNiuUpLoadUtils.upLoadFilePath(saveDataTable.getImagePath(),
                                qnyUpLoadTokenBean.getUp_token(), (key, info, res) -> {
                                    if (info.isOK()) {
                                        // Reading and casting the returned key may throw; the
                                        // catch below then closes the dialog and reports it.
                                        try {
                                            //文件名称
                                            final String newImageName = (String) res.get("key");
                                            //更换封面名字
                                            String newName = FileUtils.getImageSavePath() + newImageName + ".png";
                                            // With a returned key abc, the cover is renamed to the
                                            // image save path plus abc.png; if the rename fails,
                                            // the table keeps the old path.
                                            if (FileUtils.renameFile(saveDataTable.getImagePath(), newName)) {
                                                saveDataTable.setImagePath(newName);
                                            }
                                            //上传视频文件
                                            QiNiuUpLoadUtils.upLoadFilePath(saveDataTable.getVideoPath(),
                                                    qnyUpLoadTokenBean.getUp_token(), (key1, info1, res1) -> {
                                                        if (info1.isOK()) {
                                                            try {
                                                                //文件名称
                                                                final String newVideoName = (String) res1.get("key");
                                                                //更换视频的名字
                                                                String newSaveVideoName = FileUtils.getSdAppVideoCacheSavePath() + newVideoName + ".mp4";
                                                                // Same renaming rule as the cover, but into the
                                                                // video cache path with an .mp4 suffix.
                                                                if (FileUtils.renameFile(saveDataTable.getVideoPath(), newSaveVideoName)) {
                                                                    saveDataTable.setVideoPath(newSaveVideoName);
                                                                }
                                                                // Both keys are passed on, so the server record
                                                                // points at the uploaded files.
                                                                uploadQnySuccess(newImageName, newVideoName, saveDataTable);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                                //上传key不存在
                                                                mProgressDialog.dismiss();
                                                                showErrorToast("上传key不存在");
                                                            }
                                                        } else {
                                                            //上传失败
                                                            mProgressDialog.dismiss();
                                                            showErrorToast("获取上传信息失败");
                                                        }
                                                    });

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            //上传key不存在
                                            mProgressDialog.dismiss();
                                            showErrorToast("上传key不存在");
                                        }
                                    } else {
                                        //上传失败
                                        mProgressDialog.dismiss();
                                        showErrorToast("获取上传信息失败");
                                    }
                                });
                    }

                    @Override
                    public void onError(String string) {
                        mProgressDialog.dismiss();
                        showErrorToast(string);
                    }
                });
    }


    //视频生成到七牛成功
    private void uploadQnySuccess(String keyimg,
                                  String keyvideo, AllCreateVideoTable saveDataTable) {
        //请求网络上传视频信息
        requestUrlUtils.createVideo(saveDataTable.getVideoName(), keyimg, keyvideo,
                saveDataTable.getVideoDesc(), 0, 1).subscribe(new SelfObserver<CreateVideoBean>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                // Registered through addDisposables so this request is tracked with the activity's
                // other subscriptions.
                addDisposables(disposable);
            }

            @Override
            public void onNext(CreateVideoBean createVideoBean) {
                // Only code 0 goes on to complete the guide; any other code shows the server's
                // message.
                if (createVideoBean.getCode() == 0) {
                    requestDoneGuide(saveDataTable, createVideoBean);
                } else {
                    mProgressDialog.dismiss();
                    showErrorToast(createVideoBean.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                mProgressDialog.dismiss();
                showErrorToast("上传失败，请重试~");
            }

        });
    }

    /**
     * 请求完成新手引导，成功后进入视频详情
     *
     * @param saveDataTable 上传的数据
     */
    public void requestDoneGuide(AllCreateVideoTable saveDataTable,
                                 final CreateVideoBean createVideoBean) {
        // The request body carries only today's date in the birthday field, serialized to JSON.
        NewUserGuideIntentBean intentBean = new NewUserGuideIntentBean();
        intentBean.setBirthday(DateUtils.getDate());
        final String json = GsonUtil.parseBeanToJson(intentBean);
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), json);
        requestUrlUtils.doneNewUserGuide(body).subscribe(new SelfObserver<BaseRespondBean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(BaseRespondBean lockBean) {
                // The dialog is closed on every response, before the code is checked.
                mProgressDialog.dismiss();
                try {
                    // On success the local cover is deleted, the server's video fields are copied
                    // into a DataBean with handler type 2, the detail screen opens, and this
                    // activity finishes.
                    if (lockBean.getCode() == 0) {
                        //删除封面图片
                        FileUtils.deleteFile(saveDataTable.getImagePath());
                        //组装视频数据,进入详情
                        CreateVideoListBean.DataBean dataBean = new CreateVideoListBean.DataBean();
                        dataBean.setId(createVideoBean.getId());
                        dataBean.setName(createVideoBean.getName());
                        dataBean.setCreate_time(createVideoBean.getCreate_time());
                        dataBean.setPic_path(createVideoBean.getPic_path());
                        dataBean.setShare_url(createVideoBean.getShare_url());
                        dataBean.setPic_path_url(createVideoBean.getPic_path_url());
                        dataBean.setVideo_path(createVideoBean.getVideo_path());
                        dataBean.setVideo_path_url(createVideoBean.getVideo_path_url());
                        dataBean.setHandler_type(2);
                        ComposeVideoDetailedActivity.startActivity(
                                BatchImportGuideActivity.this.context, dataBean);
                        finish();
                    } else {
                        showErrorToast(lockBean.getMessage());
                    }
                } catch (Exception e) {
                    // Any exception while building the bean or opening the detail screen is shown
                    // as a toast with its message.
                    showErrorToast(e.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                // On a network error the dialog is closed and a message is shown.
                mProgressDialog.dismiss();
                onRequestError();
            }

        });
    }

    /**
     * 申请存储权限
     */
    private void applyStoragePermissions() {
        // Asks for the storage group; only a full grant reruns initData, which shows the list and
        // starts the album loader.
        XXPermissions.with(this)
                .permission(Permission.Group.STORAGE)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        if (isAll) {
                            initData();
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        if (quick) {
                            showErrorToast("被永久拒绝授权，请手动授予权限");
                            //如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.gotoPermissionSettings(context);
                        } else {
                            showErrorToast("获取权限失败");
                        }
                    }
                });
    }

    @Override
    public void onData(ArrayList<AlbumFolderBean> data) {
        // The dialog stays open until loadAlbumList has grouped the data and handed it to the
        // adapter on the UI thread.
        MaterialDialog loadDialog = LoadDialogUtils.getInstance().showLoadDialog_O(
                context, "加载相册数据...");
        loadAlbumList(loadDialog, data);
    }

    /**
     * Date of the previously kept item during grouping; empty until the first one is seen. As a
     * field, it keeps its last value after the loop ends.
     */
    private String showLastDate = "";

    /**
     * Groups the first folder's items into runs by day on a worker thread, skipping items with
     * data type 0 and items dated today. Only neighbouring items with equal dates share a group,
     * so the result depends on the folder's order: dates A, A, B give [[A, A], [B]], while A, B, A
     * give three groups.
     */
    public void loadAlbumList(MaterialDialog loadDialog, ArrayList<AlbumFolderBean> data) {
        String currDate = DateUtils.getDate();
        ArrayList<ArrayList<AlbumPhotoInfoBean>> allData = new ArrayList<>();
        ThreadUtil.runOnSubThread(() -> {
            // With no folders the adapter receives an empty list.
            if (data.size() > 0) {
                ArrayList<AlbumPhotoInfoBean> albumFolderList = data.get(0).getAlbumFolderList();
                ArrayList<AlbumPhotoInfoBean> oneDayData = new ArrayList<>();
                for (int i = 0; i < albumFolderList.size(); i++) {
                    AlbumPhotoInfoBean albumPhotoInfoBean = albumFolderList.get(i);
                    if (albumPhotoInfoBean.getDataType() == 0) {
                        continue;
                    }
                    String showDate = DateUtils.getSdfTime(
                            albumPhotoInfoBean.getTime(), "yyyy-MM-dd");
                    //跳过本日数据
                    if (showDate.equals(currDate)) {
                        continue;
                    }
                    // Same day as the previous kept item, or the first one seen: the current group
                    // grows.
                    if (showLastDate.equals("") || showDate.equals(showLastDate)) {
                        oneDayData.add(albumPhotoInfoBean);
                    } else {
                        // A new date closes the current group if it has items and starts a new
                        // group with this item.
                        if (!CommonUtils.ListHasVluse(oneDayData)) {
                            oneDayData.add(albumPhotoInfoBean);
                        } else {
                            allData.add(oneDayData);
                            oneDayData = new ArrayList<>();
                            oneDayData.add(albumPhotoInfoBean);
                        }
                    }
                    showLastDate = showDate;
                }
                //添加最后一天的数据
                if (CommonUtils.ListHasVluse(oneDayData)) {
                    allData.add(oneDayData);
                }
            }
            // Dismissing the dialog and changing the adapter both happen on the UI thread.
            ThreadUtil.runOnUiThread(() -> {
                loadDialog.dismiss();
                mBatchImportGuideAdapter.setNewData(allData);
            });
        });
    }
}
