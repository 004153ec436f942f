/*
 * Compiles an edited timeline to an mp4, grabs a cover frame from it and passes the result to the
 * presenter for upload, and lets the user rename the video first. The input arrives as an
 * IntentNvsVideoBean extra, which mvpInitData reads. onStart builds the playback fragment once
 * and, for auto-save, starts saving at once. saveVideo asks the fragment to compose into
 * mSavePath, and CompileCallbackListener reports progress and the outcome. On success,
 * saveComposeVideo fills an AllCreateVideoTable and calls presenter.upLoadQny, and the presenter
 * answers through setCurProgress, upLoadSuccess or upLoadError.
 */
package cn.lanvatia.time.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.base.MvpBaseActivity;
import cn.lanvatia.time.bean.EditVideoIntentBean;
import cn.lanvatia.time.bean.IntentNvsVideoBean;
import cn.lanvatia.time.data.EventBusHandlerCode;
import cn.lanvatia.time.db.AllCreateVideoTable;
import cn.lanvatia.time.nvsutils.NvsTimeLineUtils;
import cn.lanvatia.time.presenter.SaveCreateVideoPresenter;
import cn.lanvatia.time.ui.fragment.NvsVideoPlayFragment;
import cn.lanvatia.time.ui.view.SaveCreateVideoView;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.DateUtils;
import cn.lanvatia.time.utils.FileUtils;
import cn.lanvatia.time.utils.UserUtils;
import cn.lanvatia.time.widget.CustomProgressBar;

import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SaveCreateVideoActivity extends MvpBaseActivity<SaveCreateVideoView, SaveCreateVideoPresenter> implements View.OnClickListener, SaveCreateVideoView {

    /**
     * Intent extra key shared by startActivity and mvpInitData for the serialized
     * IntentNvsVideoBean.
     */
    private static final String nvsBeanExtra = "nvsBeanExtra";
    private IntentNvsVideoBean mNvsVideoBean;
    private TextView mTvName;
    private Button mBtDone;
    private CustomProgressBar mCustomProgressBar;
    private LinearLayout mLlEdit;
    private EditText mEtVideoName;
    private Button mBtReviseName;
    private ImageView mIvEditName;

    private String mVideoName;
    private ImageView mIvBack;
    private boolean mIsAutoSave;
    private String mSavePath = "";
    private AllCreateVideoTable mVideoBean;
    //是否开始上传
    private boolean isStartUpload = false;
    private Object mExtraObject;
    private ArrayList<EditVideoIntentBean.VideoInfo> mVideoInfoList;
    private NvsVideoPlayFragment mNvsVideoFragment;
    private RelativeLayout mRlVideoGai;
    /**
     * Guards onStart so fragment setup, listeners and auto-save run on the first start only, not
     * each time the screen comes back to the foreground.
     */
    private boolean isRestart = false;


    public static void startActivity(Context context, IntentNvsVideoBean data) {
        Intent intent = new Intent(context, SaveCreateVideoActivity.class);
        intent.putExtra(nvsBeanExtra, data);
        context.startActivity(intent);
    }

    @Override
    public int mvpResView() {
        initImmersionBar(false);
        return R.layout.activity_create_video;
    }

    @Override
    public void mvpInitView(Bundle savedInstanceState) {
        mTvName = findViewById(R.id.tv_input_name);
        mBtDone = findViewById(R.id.bt_done);
        mCustomProgressBar = findViewById(R.id.progress_bar);
        mLlEdit = findViewById(R.id.ll_edit);
        mEtVideoName = findViewById(R.id.et_video_name);
        mBtReviseName = findViewById(R.id.bt_revise_name);
        mIvEditName = findViewById(R.id.iv_edit_name);
        mIvBack = findViewById(R.id.iv_back);
        mRlVideoGai = findViewById(R.id.rl_video_gai);
        mIvBack.setOnClickListener(this);
    }

    @Override
    public SaveCreateVideoPresenter initPresenter() {
        return new SaveCreateVideoPresenter();
    }

    @Override
    public void mvpInitData() {
        mNvsVideoBean = (IntentNvsVideoBean) getIntent().getSerializableExtra(nvsBeanExtra);
        // A missing extra closes the screen, and the return keeps the lines below from reading the
        // null bean.
        if (mNvsVideoBean == null) {
            showToast("传递数据不存在");
            finish();
            return;
        }
        mExtraObject = mNvsVideoBean.getObject();
        mIsAutoSave = mNvsVideoBean.isAutoSave();
        mVideoInfoList = mNvsVideoBean.getVideoInfoList();
        mVideoName = mNvsVideoBean.getVideoName();
        mTvName.setText(mNvsVideoBean.getVideoName());
        // The bar runs 0..100, and compile progress fills only its lower half (see
        // onCompileProgress).
        mCustomProgressBar.setMaxProgress(100);
        mCustomProgressBar.isShowTextProgress(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (isRestart)
            return;
        isRestart = true;
        mNvsVideoFragment = presenter.initNvsVideoFragment(mNvsVideoBean);
        mIvEditName.setOnClickListener(this);
        mBtDone.setOnClickListener(this);
        mBtReviseName.setOnClickListener(this);

        // Auto-save does not wait for the done button and starts composing as soon as the screen
        // first starts.
        if (mIsAutoSave) {
            saveVideo();
        }
    }

    @Override
    public void onClick(View view) {
        // Any click, including the back icon, is dropped while a save is in progress.
        if (isStartUpload) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_edit_name:
                mLlEdit.setVisibility(View.VISIBLE);
                mEtVideoName.setText(mVideoName);
                // Puts the cursor after the last character of the current name, e.g. at index 5
                // for a 5-character name.
                mEtVideoName.setSelection(mVideoName.length());
                mEtVideoName.setFocusable(true);
                mEtVideoName.setFocusableInTouchMode(true);
                mEtVideoName.requestFocus();
                break;
            case R.id.bt_done:
                saveVideo();
                break;
            case R.id.bt_revise_name:
                hideSoftInput();
                String videoName = mEtVideoName.getText().toString().trim();
                // Only a name passing CommonUtils.StringHasVluse replaces the current one; the
                // edit panel closes either way.
                if (CommonUtils.StringHasVluse(videoName)) {
                    setVideoName(videoName);
                }
                mLlEdit.setVisibility(View.GONE);
                break;
        }
    }

    private void saveVideo() {
        if (mNvsVideoBean != null) {
            trackEvent(mNvsVideoBean.getUmengEvent());
        }
        // Names over 14 characters are rejected before any UI change, so a 15-character name
        // leaves the done button visible and nothing is compiled.
        if (mVideoName.length() > 14) {

            showErrorToast("名称最多14个字");
            return;
        }

        isStartUpload = true;
        mBtDone.setVisibility(View.GONE);
        mCustomProgressBar.setProgressDesc("正在生成视频...");
        mCustomProgressBar.setVisibility(View.VISIBLE);
        mRlVideoGai.setVisibility(View.VISIBLE);


        presenter.setCancelled(false);
        // The timestamp makes the file name differ between saves of the same name, e.g. name
        // "trip" gives "<cache dir>trip<timestamp>.mp4".
        mSavePath = FileUtils.getSdAppVideoCacheSavePath() + mVideoName + DateUtils.getTimeStamp() + ".mp4";
        // The outcome comes back through CompileCallbackListener, not through a return value.
        mNvsVideoFragment.composeVideo(mSavePath, new CompileCallbackListener(), 1);

    }

    private void saveComposeVideo(NvsTimeline nvsTimeline) {

        final String userId = UserUtils.getUserId(context);
        mVideoBean = new AllCreateVideoTable(userId);

        //截取视频帧作为封面
        final long useDuration = nvsTimeline.getDuration();
        // The cover frame is taken at 50000 on timelines longer than 50000 and at 0 otherwise,
        // e.g. a duration of 30000 gives 0 and 2000000 gives 50000.
        long videoThumbTime = 0;
        if (useDuration > 50000) {
            videoThumbTime = 50000;
        } else {
            videoThumbTime = 0;
        }
        // The frame callback completes the row and only then starts the upload, so upLoadQny
        // always receives the image path.
        NvsTimeLineUtils.createVideoFrameRetriever(context, null, mSavePath, videoThumbTime, (imagePath, replaceSuccess) -> {
            mVideoBean.setImagePath(imagePath);
            mVideoBean.setVideoPath(mSavePath);
            mVideoBean.setVideoName(mVideoName);
            mVideoBean.setVideoDesc(mNvsVideoBean.getVideoDescText());
            presenter.upLoadQny(mVideoBean);
        });
    }

    @Override
    public IntentNvsVideoBean getNvsVideoBean() {
        return mNvsVideoBean;
    }



    @Override
    public void setVideoName(String name) {
        mTvName.setText(name);
        mVideoName = name;
    }

    @Override
    public void upLoadError(String msg) {
        isStartUpload = false;
        // A null message restores the UI without deleting the files or showing a toast.
        if (msg != null) {
            if (mVideoBean != null) {
                FileUtils.deleteFile(mVideoBean.getImagePath());
                FileUtils.deleteFile(mVideoBean.getVideoPath());
            }
            showToast(msg);
        }
        mRlVideoGai.setVisibility(View.GONE);
        mBtDone.setVisibility(View.VISIBLE);
        mCustomProgressBar.setVisibility(View.GONE);

        setCurProgress(0);
    }

    @Override
    public void setCurProgress(int progress) {
        mCustomProgressBar.setProgress(progress);
    }

    @Override
    public void upLoadSuccess() {

        isStartUpload = false;
        mBtDone.setVisibility(View.GONE);
        mCustomProgressBar.setVisibility(View.GONE);
        mIvEditName.setVisibility(View.GONE);
        mRlVideoGai.setVisibility(View.GONE);

        // Posted so that subscribers to this code can refresh their list of created videos.
        EventBusHandlerCode busHandlerCode = new EventBusHandlerCode(EventBusHandlerCode.EVENTBUS_KEY_REFRESH_CREATE_VIDEO_LIST);
        EventBus.getDefault().post(busHandlerCode);
    }

    @Override
    public int getCurProgressProgress() {
        return mCustomProgressBar.getProgress();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes the rename panel if it is open.
            if (mLlEdit.getVisibility() == View.VISIBLE) {
                mLlEdit.setVisibility(View.GONE);
                return true;
            }
            // During upload the stop dialog is shown and decides whether the screen closes.
            if (isStartUpload) {
                presenter.showStopUploadDialog();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    class CompileCallbackListener implements NvsStreamingContext.CompileCallback {
        /**
         * Compile progress 0..100 is halved onto the bar, so a finished compile shows 50 of 100.
         */
        @Override
        public void onCompileProgress(NvsTimeline timeline, int progress) {
            //设置进度
            setCurProgress(progress / 2);
        }

        @Override
        public void onCompileFinished(NvsTimeline timeline) {

            saveComposeVideo(timeline);
        }

        /**
         * Deletes the partial output at mSavePath and brings back the done button so the user can
         * retry.
         */
        @Override
        public void onCompileFailed(NvsTimeline timeline) {
            isStartUpload = false;
            mRlVideoGai.setVisibility(View.GONE);
            mBtDone.setVisibility(View.VISIBLE);
            mCustomProgressBar.setVisibility(View.GONE);
            FileUtils.deleteFile(mSavePath);
            showToast("生成失败,请重试~");
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the timeline held by the NvsTimeLineUtils singleton when this screen is
        // destroyed.
        NvsTimeLineUtils.getInstance().setNvsTimeline(null);
    }
}
