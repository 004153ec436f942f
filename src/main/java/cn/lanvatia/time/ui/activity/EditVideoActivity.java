/*
 * Drives a video editing screen on the Meicam streaming SDK: it builds a timeline from the clip
 * list passed in the intent, previews it, lets the user apply a filter or background music or pick
 * a trim range, and then either hands the timeline to SaveCreateVideoActivity or compiles the
 * range to an mp4 file. EditVideoPresenter does the loading and calls back through the
 * EditVideoView methods. Those callbacks, above all compileVideoPlay, set the shared timeline,
 * video track and audio track fields that the click handlers later edit. The trim range is kept in
 * microseconds and is rebuilt from the pixel positions in CutVideoTimeView. A finished compile
 * returns a CutDoneDataBean to the caller, which reads it with obtainPathResult.
 */
package cn.lanvatia.time.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.adapter.EditVideoFilterAdapter;
import cn.lanvatia.time.adapter.EditVideoMusicAdapter;
import cn.lanvatia.time.base.MvpBaseActivity;
import cn.lanvatia.time.bean.ChallengeInfoBean;
import cn.lanvatia.time.bean.CutDoneDataBean;
import cn.lanvatia.time.bean.EditVideoFilterBean;
import cn.lanvatia.time.bean.EditVideoIntentBean;
import cn.lanvatia.time.bean.EditVideoMusicBean;
import cn.lanvatia.time.bean.IntentNvsVideoBean;
import cn.lanvatia.time.nvsutils.NvsTimeLineUtils;
import cn.lanvatia.time.presenter.EditVideoPresenter;
import cn.lanvatia.time.ui.view.EditVideoView;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.DateUtils;
import cn.lanvatia.time.utils.FileUtils;
import cn.lanvatia.time.utils.LoadDialogUtils;
import cn.lanvatia.time.utils.ScreenUtil;
import cn.lanvatia.time.widget.CutVideoTimeView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsClip;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsMultiThumbnailSequenceView;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoTrack;

import java.util.ArrayList;
import java.util.List;

public class EditVideoActivity extends MvpBaseActivity<EditVideoView, EditVideoPresenter> implements View.OnClickListener, EditVideoView, BaseQuickAdapter.OnItemClickListener {
    /**
     * Request code used by startActivity; the caller receives the compile result in
     * onActivityResult under this code.
     */
    public static final int cutVideoRequestCode = 0x1101;
    public static final String doneDataIntentExtra = "doneDataIntentExtra";
    private static final String cutInfoBeanExtra = "cutInfoBeanExtra";
    private RelativeLayout mRlTotalTime;
    private TextView mTvTotalTime, mTvSelectedTime;
    private ImageView mIvPlayVideo;
    private NvsLiveWindow mNvsLiveWindow;
    private NvsStreamingContext mNvsStreamingContext;
    /**
     * Trim range in microseconds. It starts at 0 to 0 and is filled by initCutView and
     * scrollAppointPositionPlay, or set to the whole timeline when saving with show type -1.
     */
    private long mTrimStartTime = 0L;
    private long mTrimEndTime = 0L;

    /**
     * Minimum cut length from the intent. mvpInitData replaces -1 with the full timeline duration
     * before initCutView divides by it.
     */
    private long mCutLeastTime;
    private NvsTimeline mTimeLine;
    private int mShowType;
    private ArrayList<EditVideoIntentBean.VideoInfo> mVideoInfoList;
    private CutVideoTimeView mCutVideoTimeView;
    private TextView mTvSave;
    private NvsMultiThumbnailSequenceView mSequenceView;
    private RadioButton mRbFilter, mRbTrim;
    private MaterialDialog mProgressDialog;
    private String mSavePath;
    /**
     * Extra payload from the intent. Its runtime type selects the save branch in onClick, and when
     * it is null onDestroy stops the streaming engine.
     */
    private Object mExtraObject;
    private EditVideoIntentBean mEditVideoInfoBean;
    private NvsVideoTrack mNvsVideoTrack;
    private SeekBar mSeekBar;
    private TextView mTvFilterCurrentTime;
    private TextView mTvFilterTotalTime;
    private ImageView mIvFilterPlay;
    private RecyclerView mRecyclerViewFilter, mRecyclerViewMusic;
    private View mLayoutEdidFilterMusic, mLayoutEditTrim;
    private EditVideoFilterAdapter mEditVideoFilterAdapter;
    private NvsAudioTrack mNvsAudioTrack;
    private EditVideoMusicAdapter mEditVideoMusicAdapter;
    private String mVideoBgMusic;
    /**
     * Position where the filter/music player resumes. setSeekBarProgress updates it on every seek,
     * and the rl_play branch updates it on pause.
     */
    private long mFilterStartTime = 0;


    //  0 滤镜   1 音乐  2 剪辑
    private int editTypeMode = 0;


    /**
     * Static, so it is written by startActivity before the new instance exists and is shared by
     * every instance.
     */
    private static boolean isShowResetShoot;

    @Override
    protected void onDestroy() {
        // The progress dialog can still be showing if the screen closes during a compile.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // The engine is stopped only when no extra object was passed. In the other case the
        // timeline may already be handed on to SaveCreateVideoActivity through NvsTimeLineUtils.
        if (mExtraObject == null) {
            mNvsStreamingContext.stop();
        }
        super.onDestroy();
    }

    public static void startActivity(Activity context, EditVideoIntentBean editVideoIntentBean) {
        // Records whether the screen was opened from ShootVideoActivity, then launches for a
        // result so the compiled path comes back under cutVideoRequestCode.
        if (context instanceof ShootVideoActivity) {
            isShowResetShoot = true;
        } else {
            isShowResetShoot = false;
        }
        Intent intent = new Intent(context, EditVideoActivity.class);
        intent.putExtra(cutInfoBeanExtra, editVideoIntentBean);
        context.startActivityForResult(intent, cutVideoRequestCode);
    }


    @Override
    public int mvpResView() {
        // The streaming context is obtained along with the layout id. mvpInitData, the click
        // handlers and onDestroy then use it without a null check.
        mNvsStreamingContext = NvsTimeLineUtils.getNvsStreamingContext(this);
        return R.layout.activity_edit_video;
    }

    @Override
    public void mvpInitView(Bundle savedInstanceState) {
        mNvsLiveWindow = findViewById(R.id.liveWindow);
        mCutVideoTimeView = findViewById(R.id.cut_video_time_view);
        mTvTotalTime = findViewById(R.id.tv_total_time);
        mRlTotalTime = findViewById(R.id.rl_total_time);
        mTvSelectedTime = findViewById(R.id.tv_selected_time);
        mIvPlayVideo = findViewById(R.id.iv_play_video);
        mSequenceView = findViewById(R.id.sequenceView);
        mRbFilter = findViewById(R.id.rb_filter);
        mLayoutEdidFilterMusic = findViewById(R.id.layout_edit_filter_music);
        mLayoutEditTrim = findViewById(R.id.layout_edit_filter_trim);
        mIvFilterPlay = findViewById(R.id.iv_play_icon);
        mSeekBar = findViewById(R.id.seekBar);
        mTvFilterCurrentTime = findViewById(R.id.tv_current_time);
        mTvFilterTotalTime = findViewById(R.id.tv_filter_total_time);
        mRecyclerViewFilter = findViewById(R.id.recyclerView_filter);
        mRecyclerViewMusic = findViewById(R.id.recyclerView_music);
        mRbTrim = findViewById(R.id.rb_trim);
        mTvSave = findViewById(R.id.tv_toolbar_save);
    }

    @Override
    public EditVideoPresenter initPresenter() {
        return new EditVideoPresenter();
    }

    @SuppressLint({"ClickableViewAccessibility"})
    @Override
    public void mvpInitData() {
        // Setup is abandoned with finish() when the intent bean is missing or its video list has
        // no values, so every later method can assume both are present.
        mEditVideoInfoBean = (EditVideoIntentBean) getIntent().getSerializableExtra(cutInfoBeanExtra);
        if (mEditVideoInfoBean == null) {
            finish();
            return;
        }
        mVideoInfoList = mEditVideoInfoBean.getVideoInfoList();
        if (!CommonUtils.ListHasVluse(mVideoInfoList)) {
            finish();
            return;
        }
        loadIntentData();
        // In this class mTimeLine is assigned only in compileVideoPlay, so the next line depends
        // on the presenter having passed the timeline through that callback during
        // initVideoTimeLine. The seek bar max is the duration in microseconds cast to int, which
        // covers about 2147 seconds.
        presenter.initVideoTimeLine(mNvsStreamingContext, mNvsLiveWindow, mVideoInfoList);
        mSeekBar.setMax((int) mTimeLine.getDuration());
        mEditVideoFilterAdapter = presenter.initFilterRvAdapter(mRecyclerViewFilter);
        mEditVideoFilterAdapter.setOnItemClickListener(this);
        mEditVideoMusicAdapter = presenter.initMusicRvAdapter(mRecyclerViewMusic);
        mEditVideoMusicAdapter.setOnItemClickListener(this);
        // -1 from the intent means there is no minimum, so the whole timeline counts as the
        // minimum cut length. This runs before initCutView, which divides by it.
        if (mCutLeastTime == -1) {
            mCutLeastTime = mTimeLine.getDuration();
        }
        // Show type 0 is the only case that shows the trim tab, loads the thumbnail strip and
        // sizes the cut view. For any other value the trim range stays as it is until save time.
        if (mShowType == 0) {
            mRbTrim.setVisibility(View.VISIBLE);
            presenter.loadVideoFrameImage(mSequenceView, mTimeLine);
            initCutView();
        } else {
            mRbTrim.setVisibility(View.GONE);
        }
        // The filter tab starts checked, matching the initial editTypeMode of 0.
        mRbFilter.setChecked(true);
        presenter.loadFilterData(mNvsStreamingContext);
        presenter.loadMusicData();
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek the timeline. Calls to setProgress from
                // setSeekBarProgress also fire this listener, and the check keeps them from
                // seeking again.
                if (fromUser) {
                    seekTimeline(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        mIvPlayVideo.setOnClickListener(this);
        findViewById(R.id.tv_video_rotate).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        mRbFilter.setOnClickListener(this);
        mRbTrim.setOnClickListener(this);
        findViewById(R.id.rb_music).setOnClickListener(this);
        findViewById(R.id.rl_play).setOnClickListener(this);
        mTvSave.setOnClickListener(this);
    }

    /**
     * Copies the intent settings into fields. A non-null extra object also changes the save button
     * label, because saving then hands off instead of compiling.
     */
    private void loadIntentData() {
        mExtraObject = mEditVideoInfoBean.getObject();
        if (mExtraObject != null) {
            mTvSave.setText("确定");
        }
        mShowType = mEditVideoInfoBean.getShowType();
        mCutLeastTime = mEditVideoInfoBean.getCutLeastTime();
        mVideoBgMusic = mEditVideoInfoBean.getVideoBgMusic();
    }


    /**
     * Converts the minimum cut length into a pixel width for the cut view. Example: a 60,000,000
     * µs timeline, a 15,000,000 µs minimum and a 1080 px screen give a ratio of 4 and a 270 px
     * minimum. The maximum is then 4050 px and the default selection 810 px. The else branch runs
     * only when the duration is at least the minimum, so the quotient is at least 1 and cannot be
     * zero. A zero duration or zero minimum returns early, before any division by zero.
     */
    private void initCutView() {
        long duration = mTimeLine.getDuration();
        if (duration == 0 || mCutLeastTime == 0) {
            return;
        }
        int minInterval;
        if (duration < mCutLeastTime) {
            minInterval = ScreenUtil.getScreenWidth(context);
        } else {
            minInterval = (int) (ScreenUtil.getScreenWidth(context) / (duration / mCutLeastTime));
        }
        mCutVideoTimeView.setOnScrollBorderListener(new CutVideoScrollListener());
        mCutVideoTimeView.setMaxInterval(minInterval * 15);
        mCutVideoTimeView.setMinInterval(minInterval);
        mCutVideoTimeView.setDefaultCutWidth(minInterval * 3);
        // The long division happens before the float conversion: 60,000,000 / 1080 = 55,555 µs per
        // pixel. With the 810 px default width this sets the trim end to 44,999,550 µs, about
        // three times the minimum.
        float divide = 1.0f * (duration / ScreenUtil.getScreenWidth(context));  //指定微秒  每间隔 微秒
        mTrimEndTime = (long) (divide * mCutVideoTimeView.getDefaultCutWidth());
        setCutScopeText();
    }

    /**
     * Shows the current trim start and end, both formatted from microseconds.
     */
    private void setCutScopeText() {
        mTvSelectedTime.setText("剪裁范围: " + DateUtils.formatUsToString2(mTrimStartTime) + " - " + DateUtils.formatUsToString2(mTrimEndTime));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_play_video:
                // The trim play button is disabled while its range plays. It is enabled again only
                // when setFilterPlayStateIcon(false) runs.
                mIvPlayVideo.setImageResource(R.drawable.img_edit_pause);
                mIvPlayVideo.setEnabled(false);
                playStartTimeline(mTrimStartTime, mTrimEndTime);
                break;
            case R.id.rb_filter: // 滤镜
                // Tapping the active filter tab only shows its list again if it was hidden, then
                // returns without switching layouts or changing the mode.
                if (editTypeMode == 0) {
                    if (mRecyclerViewFilter.getVisibility() == View.GONE) {
                        mRecyclerViewFilter.setVisibility(View.VISIBLE);
                        mRecyclerViewMusic.setVisibility(View.GONE);
                    }
                    return;
                }
                mRecyclerViewFilter.setVisibility(View.VISIBLE);
                mRecyclerViewMusic.setVisibility(View.GONE);
                mLayoutEdidFilterMusic.setVisibility(View.VISIBLE);
                mLayoutEditTrim.setVisibility(View.GONE);
                editTypeMode = 0;
                break;
            case R.id.rb_music:  //  音乐
                //点击同index 若显示隐藏切换
                if (editTypeMode == 1) {
                    if (mRecyclerViewMusic.getVisibility() == View.GONE) {
                        mRecyclerViewMusic.setVisibility(View.VISIBLE);
                        mRecyclerViewFilter.setVisibility(View.GONE);
                    }
                    return;
                }
                mRecyclerViewMusic.setVisibility(View.VISIBLE);
                mRecyclerViewFilter.setVisibility(View.GONE);
                mLayoutEdidFilterMusic.setVisibility(View.VISIBLE);
                mLayoutEditTrim.setVisibility(View.GONE);
                editTypeMode = 1;
                break;
            case R.id.rb_trim: //  剪辑
                // Tapping trim while already in trim mode does nothing. Otherwise the trim layout
                // replaces the filter and music layout.
                if (editTypeMode == 2) {
                    return;
                }
                mLayoutEditTrim.setVisibility(View.VISIBLE);
                mLayoutEdidFilterMusic.setVisibility(View.GONE);
                editTypeMode = 2;
                break;
            case R.id.rl_play:
                // Toggles the filter/music player. The icon is set before the engine state
                // changes. On pause the current position is stored, so the next play resumes from
                // it instead of the start.
                boolean isPlaying = mNvsStreamingContext.getStreamingEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK;
                setFilterPlayStateIcon(!isPlaying);
                if (!isPlaying) {
                    playStartTimeline(mFilterStartTime, -1);
                } else {
                    mNvsStreamingContext.stop();
                    mFilterStartTime = mNvsStreamingContext.getTimelineCurrentPosition(mTimeLine);
                }
                break;
            case R.id.tv_toolbar_save:
                // 投稿页面跳转
                if (mExtraObject != null) {
                    if (mExtraObject instanceof IntentNvsVideoBean) {
                        NvsTimeLineUtils.getInstance().setNvsTimeline(mTimeLine);
                        IntentNvsVideoBean videoBean = (IntentNvsVideoBean) mExtraObject;
                        videoBean.setVideoInfoList(new ArrayList<>());
                        videoBean.setAutoSave(true);
                        videoBean.setSrcType(2);
                        videoBean.setVideoBgMusic("");
                        videoBean.setUmengEvent("year_end_review_preview");
                        SaveCreateVideoActivity.startActivity(context, videoBean);
                        finish();
                        return;
                    } else if (mExtraObject instanceof Integer) {
                        if ((int) mExtraObject == 1) {
                            NvsTimeLineUtils.getInstance().setNvsTimeline(mTimeLine);
                            IntentNvsVideoBean videoBean = new IntentNvsVideoBean();
                            videoBean.setVideoName(mEditVideoInfoBean.getVideoName());
                            videoBean.setVideoInfoList(new ArrayList<>());
                            videoBean.setSrcType(0);
                            SaveCreateVideoActivity.startActivity(context, videoBean);
                            finish();
                            return;
                        }
                    } else if (mExtraObject instanceof ChallengeInfoBean) {
                        NvsTimeLineUtils.getInstance().setNvsTimeline(mTimeLine);
                        IntentNvsVideoBean videoBean = new IntentNvsVideoBean();
                        videoBean.setVideoName(mEditVideoInfoBean.getVideoName());
                        videoBean.setVideoInfoList(new ArrayList<>());
                        videoBean.setObject(mExtraObject);
                        videoBean.setSrcType(3);
                        SaveCreateVideoActivity.startActivity(context, videoBean);
                        finish();
                        return;
                    }
                }
                mProgressDialog = LoadDialogUtils.showNoCancelProgressDialog(context, "正在裁剪视频....");
                // The default output is a timestamped file in the video save folder. A non-empty
                // save path in the intent bean replaces it.
                mSavePath = FileUtils.getVideoSavePath() + DateUtils.getTimeStamp() + "save.mp4";
                if (CommonUtils.StringHasVluse(mEditVideoInfoBean.getSavePath())) {
                    mSavePath = mEditVideoInfoBean.getSavePath();
                }
                if (mShowType == -1) {  //  不需要剪辑 全部编译保存
                    mTrimStartTime = 0;
                    mTrimEndTime = mTimeLine.getDuration();
                }
                // The callback is registered before the compile starts so that progress, success
                // and failure all reach the dialog. Only the current trim range is written to the
                // file.
                mNvsStreamingContext.setCompileCallback(new CompileCallbackListener());
                NvsTimeLineUtils.nvsCompileTimeline(mNvsStreamingContext, mTimeLine, mSavePath, mTrimStartTime, mTrimEndTime, 1);
                break;
            case R.id.tv_video_rotate:
                presenter.rotateVideo(mNvsStreamingContext, mTimeLine);
                break;
        }
    }


    /**
     * 编译完成的回调
     */
    class CompileCallbackListener implements NvsStreamingContext.CompileCallback {
        @Override
        public void onCompileProgress(NvsTimeline nvsTimeline, int i) {
            // The progress value goes straight to the dialog, so the dialog must exist; the save
            // branch creates it just before compiling.
            mProgressDialog.setProgress(i);
        }

        @Override
        public void onCompileFinished(NvsTimeline nvsTimeline) {
            // The dialog stays up until the cover frame has been retrieved. Only then is the
            // result set and the activity finished.
            NvsTimeLineUtils.createVideoFrameRetriever(context, mNvsStreamingContext, mSavePath, 0, (coverPath, isCoverPath) -> {
                mProgressDialog.dismiss();
                showToast("编辑保存成功");
                CutDoneDataBean cutDoneDataBean = new CutDoneDataBean(coverPath, mSavePath);
                Intent intent = new Intent();
                intent.putExtra(doneDataIntentExtra, cutDoneDataBean);
                setResult(RESULT_OK, intent);
                finish();
            });
        }

        @Override
        public void onCompileFailed(NvsTimeline nvsTimeline) {
            // No result is set here, so the screen stays open and the user can press save again.
            mProgressDialog.dismiss();
            showToast("保存失败,请重试~");
        }
    }

    /**
     * Forwards each border scroll of the cut view to scrollAppointPositionPlay, which rebuilds the
     * trim range from the new border positions.
     */
    public class CutVideoScrollListener implements CutVideoTimeView.OnScrollBorderListener {

        @Override
        public void onScrollStateChange() {
            //滚动状态改变时调用
        }

        @Override
        public void OnScrollBorder(float distanceX, float distanceY) {
            scrollAppointPositionPlay();
        }
    }

    private void scrollAppointPositionPlay() {
        // Uses the same microseconds-per-pixel scale as initCutView. At 55,555 µs/px, a left
        // border at 108 px gives a trim start of 5,999,940 µs, and the preview seeks to that
        // start.
        float mDistancePerMicrosTrim = 1.0f * (mTimeLine.getDuration() / ScreenUtil.getScreenWidth(context));  //指定微秒  每间隔 微秒
        mTrimStartTime = (long) (mDistancePerMicrosTrim * mCutVideoTimeView.getLeftInterval());
        mTrimEndTime = (long) (mDistancePerMicrosTrim * mCutVideoTimeView.getRightInterval());
        setCutScopeText();
        seekTimeline(mTrimStartTime);
    }


    public static CutDoneDataBean obtainPathResult(Intent data) {
        // Reads the bean that onCompileFinished put under doneDataIntentExtra.
        return (CutDoneDataBean) data.getSerializableExtra(doneDataIntentExtra);
    }



     /* -------------------- 视频编辑 相关--------------------------- */

    @Override
    public void compileVideoPlay(NvsTimeline timeline) {
        // Called by the presenter with a new timeline. It adds one video track and one audio
        // track, appends background music only if that file exists, then appends every clip in
        // list order and adds a date caption where a date is set. Finally it shows the total
        // duration in both labels, seeks to the trim start and starts playback from there with -1
        // as the end.
        mTimeLine = timeline;
        mNvsVideoTrack = mTimeLine.appendVideoTrack();
        mNvsAudioTrack = mTimeLine.appendAudioTrack();
        if (FileUtils.isFileAndExists(mVideoBgMusic)) {
            mNvsAudioTrack.appendClip(mVideoBgMusic);
        }

        for (int i = 0; i < mVideoInfoList.size(); i++) {
            EditVideoIntentBean.VideoInfo videoInfo = mVideoInfoList.get(i);
            String videoPath = videoInfo.getVideoPath();
            NvsVideoClip clip = mNvsVideoTrack.appendClip(videoPath);
            if (CommonUtils.StringHasVluse(videoInfo.getDate())) {
                NvsTimeLineUtils.addVideoDateCaption(mNvsStreamingContext, mTimeLine, clip, videoInfo.getDate());
            }
            if (clip != null) {
                clip.setSourceBackgroundMode(1);
            }
        }
        // The loop stops one short of the clip count because transitions sit between neighbours.
        // Three clips give junctions 0 and 1.
        int clipCount = mNvsVideoTrack.getClipCount();
        for (int i = 0; i < clipCount - 1; i++) {
            //设置组合内相邻视频片段之间的转场效果
            mNvsVideoTrack.setBuiltinTransition(i, null);
        }
        mTvTotalTime.setText(DateUtils.formatUsToString2(mTimeLine.getDuration()));
        mTvFilterTotalTime.setText(DateUtils.formatUsToString2(mTimeLine.getDuration()));
        seekTimeline(mTrimStartTime);
        playStartTimeline(mTrimStartTime, -1);
        setFilterPlayStateIcon(true);
    }

    @Override
    public long getTrimStartTime() {
        return mTrimStartTime;
    }

    @Override
    public void seekTimeline(long startTime) {
        // Every seek also updates the seek bar, the current time label and the filter resume
        // position through setSeekBarProgress.
        mNvsStreamingContext.seekTimeline(mTimeLine, startTime, 1, 2);
        setSeekBarProgress(startTime);
    }

    @Override
    public void playStartTimeline(long startTime, long endTime) {
        // Every preview in this class goes through this call. A range of -1 as the end is used by
        // the filter, music and resume paths.
        mNvsStreamingContext.playbackTimeline(mTimeLine, startTime, endTime, 1, true, 0);
    }

    @Override
    public void setSeekBarProgress(long startTime) {
        // Keeping the resume position here means that after a seek bar drag the next tap on
        // rl_play plays from the dragged spot.
        mFilterStartTime = startTime;
        mSeekBar.setProgress((int) startTime);
        mTvFilterCurrentTime.setText(DateUtils.formatUsToString2(startTime));
    }

    @Override
    public int getEditTypeMode() {
        return editTypeMode;
    }

    @Override
    public NvsStreamingContext getNvsStreamingContext() {
        return mNvsStreamingContext;
    }

    @Override
    public void setMusicDataList(List<EditVideoMusicBean.DataBean> dataList) {
        // A track is marked with down state 2 when its mp3 already exists in the music folder. A
        // null is then put at index 0 as the "no music" entry, which onItemClick handles by
        // clearing the audio track. This changes the list that was passed in.
        if (mEditVideoMusicAdapter != null && CommonUtils.ListHasVluse(dataList)) {
            for (int i = 0; i < dataList.size(); i++) {
                EditVideoMusicBean.DataBean dataBean = dataList.get(i);
                String music_path = dataBean.getMusic_path();
                String sdMusicSavePath = FileUtils.getSdMusicSavePath() + music_path + ".mp3";
                if (FileUtils.isFileAndExists(sdMusicSavePath)) {
                    dataBean.setDownState(2);
                }
            }
            dataList.add(0, null);
            mEditVideoMusicAdapter.setNewData(dataList);
        }
    }


    @Override
    public void setFilterPlayStateIcon(boolean isPlaying) {
        // Only the paused state resets the trim play button. That is what re-enables it after the
        // click handler disabled it.
        if (isPlaying) {
            mIvFilterPlay.setImageResource(R.drawable.img_edit_pause);
        } else {
            mIvFilterPlay.setImageResource(R.drawable.img_edit_play);
            mIvPlayVideo.setImageResource(R.drawable.img_video_play_icon);
            mIvPlayVideo.setEnabled(true);
        }
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Choosing a filter clears every effect on each clip first, so a new choice replaces the
        // old one rather than stacking. A null item just removes all effects. Playback then
        // restarts from 0.
        if (adapter instanceof EditVideoFilterAdapter) {
            EditVideoFilterBean item = ((EditVideoFilterAdapter) adapter).getItem(position);
            int clipCount = mNvsVideoTrack.getClipCount();
            for (int i = 0; i < clipCount; i++) {
                NvsVideoClip clipByIndex = mNvsVideoTrack.getClipByIndex(i);
                if (clipByIndex != null) {
                    clipByIndex.removeAllFx();
                    if (item != null) {
                        clipByIndex.appendPackagedFx(item.getPackageId());
                    }
                }
            }
            playStartTimeline(0, -1);
            mIvFilterPlay.setImageResource(R.drawable.img_edit_pause);
            mEditVideoFilterAdapter.setSelectPosition(position);
        } else if (adapter instanceof EditVideoMusicAdapter) {
            EditVideoMusicBean.DataBean item = ((EditVideoMusicAdapter) adapter).getItem(position);
            String sdMusicSavePath;
            // The null first entry added by setMusicDataList removes all background music.
            if (item == null) {
                mNvsAudioTrack.removeAllClips();
            } else {
                String music_path = item.getMusic_path();
                sdMusicSavePath = FileUtils.getSdMusicSavePath() + music_path + ".mp3";
                // A track whose file has not been saved locally leaves the audio track as it was,
                // but it is still marked selected and playback still restarts.
                if (FileUtils.isFileAndExists(sdMusicSavePath)) {
                    mNvsAudioTrack.removeAllClips();
                    NvsClip clip = mNvsAudioTrack.appendClip(sdMusicSavePath);
                    //循环追加音频片段
                    if (clip != null) {
                        // The track is repeated to cover the timeline. Example: a 30 s timeline
                        // and an 8 s track give 30/8 = 3 extra appends, so four copies cover 32 s.
                        // The outPoint != 0 test avoids a division by zero, and a track at least
                        // as long as the timeline is appended only once.
                        long outPoint = clip.getOutPoint();
                        long duration = mTimeLine.getDuration();
                        if (duration > outPoint && outPoint != 0) {
                            long clipCount = duration / outPoint;
                            for (long i = 0; i < clipCount; i++) {
                                mNvsAudioTrack.appendClip(sdMusicSavePath);
                            }
                        }
                    }

                }
            }
            mIvFilterPlay.setImageResource(R.drawable.img_edit_pause);
            playStartTimeline(0, -1);
            mEditVideoMusicAdapter.setSelectPosition(position);
        }
    }
}
