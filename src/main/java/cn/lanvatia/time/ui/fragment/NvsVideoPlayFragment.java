/*
 * Plays a list of video clips as one Meishe timeline in a live window, with play/pause, a seek
 * bar, time labels and a mute toggle. initData either reuses the timeline held by the
 * NvsTimeLineUtils singleton or builds one from the bean passed through getInstance: a video track
 * with date captions and no transitions, plus an optional watermark and background-music track.
 * Streaming-context callbacks drive the seek bar and are forwarded to an optional
 * PlaybackCallback, and a Handler hides the bottom bar 1.5 seconds after the last interaction.
 * onDestroy clears the shared timeline and restores the music volume.
 */
package cn.lanvatia.time.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.base.BaseFragment;
import cn.lanvatia.time.bean.CreateNvsTimeLineBean;
import cn.lanvatia.time.bean.EditVideoIntentBean;
import cn.lanvatia.time.bean.IntentNvsVideoBean;
import cn.lanvatia.time.nvsutils.NvsTimeLineUtils;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.DateUtils;
import cn.lanvatia.time.utils.FileUtils;

import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoTrack;

import java.util.ArrayList;

/**
 * 描述:视频播放
 */

public class NvsVideoPlayFragment extends BaseFragment implements View.OnClickListener {

    private static final String nvsVideoBeanBundle = "nvsVideoBeanBundle";

    /**
     * Stores the bean in the fragment arguments under nvsVideoBeanBundle, where initData reads it
     * back, so the bean must be Serializable.
     */
    public static NvsVideoPlayFragment getInstance(IntentNvsVideoBean nvsVideoBean) {
        NvsVideoPlayFragment nvsVideoPlayFragment = new NvsVideoPlayFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(nvsVideoBeanBundle, nvsVideoBean);
        nvsVideoPlayFragment.setArguments(bundle);
        return nvsVideoPlayFragment;
    }

    private NvsLiveWindow mNvsLiveWindow;
    private NvsStreamingContext mStreamingContext;
    private IntentNvsVideoBean mNvsVideoBean;
    private ArrayList<EditVideoIntentBean.VideoInfo> mVideoInfoList;
    private ImageView mIvPlayIcon;
    private NvsTimeline mTimeLine;
    private TextView mTvCurrentTime, mTvTotalTime;
    private SeekBar mSeekBar;

    private LinearLayout mLlBottomPlay;
    private static final int MSG_SEEKBAR_ISSHOW = 100;

    @Override
    protected void initData(View view, Bundle bundle) {
        // Runs first so the music stream is muted before any playback starts; it sets the
        // mIvVideoVolume icon, so initView must already have run.
        initAudioManager();
        mNvsVideoBean = (IntentNvsVideoBean) getArguments().getSerializable(nvsVideoBeanBundle);
        mVideoInfoList = mNvsVideoBean.getVideoInfoList();
        mIsAddWatermark = mNvsVideoBean.isAddWatermark();
        mNvsLiveWindow.setFillMode(1);
        NvsTimeLineUtils instance = NvsTimeLineUtils.getInstance();
        mTimeLine = instance.getNvsTimeline();
        // A timeline already held by NvsTimeLineUtils is connected as it is, without adding clips,
        // captions, watermark or music again; onDestroy sets it back to null so the next instance
        // builds a fresh one.
        if (mTimeLine == null) {
            mTimeLine = NvsTimeLineUtils.getInstance().createTimeLine(new CreateNvsTimeLineBean(mStreamingContext));
            NvsVideoTrack videoTrack = mTimeLine.appendVideoTrack();
            for (int i = 0; i < mVideoInfoList.size(); i++) {
                EditVideoIntentBean.VideoInfo videoInfo = mVideoInfoList.get(i);
                // Clips are appended in list order, so they play back to back in the order of
                // mVideoInfoList.
                NvsVideoClip clip = videoTrack.appendClip(videoInfo.getVideoPath());
                //添加片段的日期字幕
                if (CommonUtils.StringHasVluse(videoInfo.getDate())) {
                    NvsTimeLineUtils.addVideoDateCaption(mStreamingContext, mTimeLine, clip, videoInfo.getDate());
                }
            }
            int clipCount = videoTrack.getClipCount();
            //片段之间不使用转场
            for (int i = 0; i < clipCount - 1; i++) {
                videoTrack.setBuiltinTransition(i, null);
            }

            //添加水印
            if (mIsAddWatermark) {
                addWatermark();
            }
            //添加背景音乐
            if (FileUtils.isFileAndExists(mNvsVideoBean.getVideoBgMusic())) {
                NvsAudioTrack audioTrack = mTimeLine.appendAudioTrack();
                audioTrack.appendClip(mNvsVideoBean.getVideoBgMusic());
            }


        }
        // The timeline must be connected to the live window before the play or seek below, so
        // their frames show in mNvsLiveWindow.
        mStreamingContext.connectTimelineWithLiveWindow(mTimeLine, mNvsLiveWindow);
        listenerCallBack();


        //设置seekBar最大值
        long timelineDuration = mTimeLine.getDuration();
        // Seek bar progress uses the timeline's own time units (microseconds, as formatUsToString2
        // expects), so a progress value can go straight to seekTimeline.
        mSeekBar.setMax((int) timelineDuration);
        String s = DateUtils.formatUsToString2(timelineDuration);
        mTvTotalTime.setText(s);
        // Without auto-save the whole timeline plays from 0 to the end (-1); with auto-save it
        // only seeks to position 500 and stays paused near the start.
        if (!mNvsVideoBean.isAutoSave()) {
            mStreamingContext.playbackTimeline(mTimeLine, 0, -1, 1, true, 0);
            mIvPlayIcon.setImageResource(R.drawable.img_edit_pause);
        } else {
            seekTimeline(500);
        }


        gonePlaySeekbar();

    }

    @Override
    protected View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Fetched here, before initData uses it; the cast requires the host context to be an
        // Activity.
        mStreamingContext = NvsTimeLineUtils.getNvsStreamingContext((Activity) mContext);
        return LayoutInflater.from(mContext).inflate(R.layout.fragment_video_play_nvs, null);
    }


    @Override
    protected void initView(View view, Bundle bundle) {
        mNvsLiveWindow = view.findViewById(R.id.liveWindow);
        view.findViewById(R.id.rl_play).setOnClickListener(this);
        mIvPlayIcon = view.findViewById(R.id.iv_play_icon);
        mTvCurrentTime = view.findViewById(R.id.tv_current_time);
        mSeekBar = view.findViewById(R.id.seekBar);
        mTvTotalTime = view.findViewById(R.id.tv_total_time);
        mLlBottomPlay = view.findViewById(R.id.ll_bottom_play);
        // Taps on the video itself toggle the bottom control bar (see onClick).
        mNvsLiveWindow.setOnClickListener(this);

        mIvVideoVolume = view.findViewById(R.id.iv_video_volume);
        mIvVideoVolume.setOnClickListener(this);
    }

    public NvsTimeline getTimeLine() {
        return mTimeLine;
    }

    private AudioManager mAudioManager;
    private ImageView mIvVideoVolume;
    private int mCurrentVolume;

    /**
     * Records the current music-stream volume, then mutes that stream; the recorded value is
     * restored in onDestroy or by the volume button.
     */
    private void initAudioManager() {
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);//记下当前媒体音量，然后静音
        setVideoVolume(0);
    }

    private boolean mIsAddWatermark;

    public void addWatermark() {
        if (mTimeLine != null) {
            NvsTimeLineUtils.addWatermark(mTimeLine);
        }
    }

    /**
     * Wires the seek bar and both streaming-context callbacks; called once, after the timeline is
     * connected.
     */
    private void listenerCallBack() {

        //监听滚动条
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek; progress set by the playback position callback arrives
                // with fromUser false and must not turn into another seek.
                if (fromUser) seekTimeline(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Cancels the pending hide so the bar stays visible while dragging;
                // onStopTrackingTouch schedules a new one.
                mHandler.removeMessages(MSG_SEEKBAR_ISSHOW);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                gonePlaySeekbar();
            }
        });
        mStreamingContext.setPlaybackCallback(new NvsStreamingContext.PlaybackCallback() {
            @Override
            public void onPlaybackPreloadingCompletion(NvsTimeline nvsTimeline) {
                if (mPlaybackCallback != null) {
                    mPlaybackCallback.onPlaybackPreloadingCompletion(nvsTimeline);
                }
            }

            @Override
            public void onPlaybackStopped(NvsTimeline nvsTimeline) {
                playOverIsStopLast = false;
                if (mPlaybackCallback != null) {
                    mPlaybackCallback.onPlaybackStopped(nvsTimeline);
                }
            }

            @Override
            public void onPlaybackEOF(NvsTimeline nvsTimeline) {
                // Either parks on the last frame and sets playOverIsStopLast, so the next play tap
                // restarts from 0, or rewinds to the start.
                if (mNvsVideoBean.isPlayEndOverIsStopLast()) {
                    playOverIsStopLast = true;
                    seekTimeline((int) mTimeLine.getDuration());
                } else {
                    seekTimeline(0);
                    playOverIsStopLast = false;
                }
                mIvPlayIcon.setImageResource(R.drawable.img_edit_play);
                if (mPlaybackCallback != null) {
                    mPlaybackCallback.onPlaybackEOF(nvsTimeline);
                }
            }
        });
        // Position updates during playback move the seek bar and the elapsed-time label, the long
        // position being cast to int like the seek bar max.
        mStreamingContext.setPlaybackCallback2((nvsTimeline, l) -> {
            mSeekBar.setProgress((int) l);
            String ms = DateUtils.formatUsToString2(l);
            mTvCurrentTime.setText(ms);
        });
    }


    private boolean playOverIsStopLast = false; //播放完成后是否停留在最后一帧(默认不停留在最后一帧)

    public void setPlaybackCallback(PlaybackCallback playbackCallback) {
        this.mPlaybackCallback = playbackCallback;
    }

    private PlaybackCallback mPlaybackCallback;

    /**
     * Lets the host observe playback events; each method is called after this fragment's own
     * handling of that event, and only if a callback was set.
     */
    public interface PlaybackCallback {
        void onPlaybackEOF(NvsTimeline nvsTimeline);

        void onPlaybackPreloadingCompletion(NvsTimeline nvsTimeline);

        void onPlaybackStopped(NvsTimeline nvsTimeline);
    }

    @Override
    public void onClick(View view) {
        // Every tap restarts the hide timer: the pending hide is removed here and, where the bar
        // stays shown, gonePlaySeekbar queues a new one.
        mHandler.removeMessages(MSG_SEEKBAR_ISSHOW);
        switch (view.getId()) {
            case R.id.rl_play://播放
                if (mStreamingContext.getStreamingEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
                    streamingContextStop();
                    mIvPlayIcon.setImageResource(R.drawable.img_edit_play);
                } else {
                    mIvPlayIcon.setImageResource(R.drawable.img_edit_pause);
                    long timelineCurrentPosition = mStreamingContext.getTimelineCurrentPosition(mTimeLine);
                    // After playback ended parked on the last frame, the current position is the
                    // end, so play restarts from 0 instead.
                    long pauseTime = playOverIsStopLast ? 0 : timelineCurrentPosition;
                    mStreamingContext.playbackTimeline(mTimeLine, pauseTime, -1, 1, true, 0);
                    gonePlaySeekbar();
                }
                break;
            case R.id.iv_video_volume://音量控制
                // A non-zero volume means sound is on; it is saved in mCurrentVolume before muting
                // so the next tap can restore it.
                if (mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != 0) {//当前处于播放音量状态
                    mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    setVideoVolume(0);
                } else {
                    setVideoVolume(mCurrentVolume);
                }
                break;
            case R.id.liveWindow:
                if (mLlBottomPlay.getVisibility() == View.VISIBLE) {
                    mLlBottomPlay.setVisibility(View.GONE);
                } else {
                    mLlBottomPlay.setVisibility(View.VISIBLE);
                    gonePlaySeekbar();
                }
                break;
        }
    }

    private void setVideoVolume(int currentVolume) {
        // Changes the device's music stream volume as a whole, then swaps the icon to match the
        // muted or audible state.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, AudioManager.FLAG_PLAY_SOUND);
        if (currentVolume == 0) {
            mIvVideoVolume.setImageResource(R.drawable.img_video_no_volume);
        } else {
            mIvVideoVolume.setImageResource(R.drawable.img_video_volume);
        }
    }

    private void gonePlaySeekbar() {
        // Each call queues another hide message, so callers that want a single fresh timer remove
        // pending ones first.
        mHandler.sendEmptyMessageDelayed(MSG_SEEKBAR_ISSHOW, 1500L);
    }

    //设置底部播放栏是否显示
    public void setLlBottomPlayVisibility(int visibility) {
        if (null != mLlBottomPlay) {
            mLlBottomPlay.setVisibility(visibility);
        }

    }

    public void seekTimeline(int progress) {
        // Seeks the shared timeline and mirrors the position on the label and seek bar, setting
        // the icon to play.
        mStreamingContext.seekTimeline(mTimeLine, progress, 1, 2);
        String ms = DateUtils.formatUsToString2(progress);
        mTvCurrentTime.setText(ms);
        mSeekBar.setProgress(progress);
        mIvPlayIcon.setImageResource(R.drawable.img_edit_play);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SEEKBAR_ISSHOW:
                    if (mLlBottomPlay != null)
                        mLlBottomPlay.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * The compile callback is installed before compiling starts so it receives this compile's
     * events; the whole timeline from 0 to its duration is written to filePath, with i passed
     * through to nvsCompileTimeline.
     */
    public void composeVideo(String filePath, NvsStreamingContext.CompileCallback compileCallback2, int i) {
        mStreamingContext.setCompileCallback(compileCallback2);
        NvsTimeLineUtils.nvsCompileTimeline(mStreamingContext, mTimeLine, filePath, 0, mTimeLine.getDuration(), i);
    }

    public void streamingContextStop() {
        if (mStreamingContext != null) {
            mStreamingContext.stop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback stops whenever the fragment pauses, and the icon is reset so a later tap
        // resumes it.
        streamingContextStop();
        mIvPlayIcon.setImageResource(R.drawable.img_edit_play);
    }

    @Override
    public void onDestroy() {
        // Restores the volume recorded at start or at the last mute, and releases the shared
        // timeline so a new fragment rebuilds it from its own bean.
        streamingContextStop();
        setVideoVolume(mCurrentVolume);
        NvsTimeLineUtils.getInstance().setNvsTimeline(null);
        super.onDestroy();
    }
}
