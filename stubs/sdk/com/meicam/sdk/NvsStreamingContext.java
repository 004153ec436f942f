// Stand-in for the Meishe video SDK (com.meicam.sdk): keeps the timeline model, renders nothing; licence treated as missing unless a test marks it licensed.
// Licence: init() reads no licence file, so the engine counts as unlicensed: no camera (0 devices),
// playback/seek/capture/recording return false, compile returns false and reports onCompileFailed,
// frames and file info are null, asset packages fail. setLicensedForTest(boolean) turns it on:
// only tests call this; no app class, start or setting may.
package com.meicam.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** One engine; callbacks come on the main thread, a step every 100 ms of the main looper's clock. */
public class NvsStreamingContext {
    public static final int STREAMING_ENGINE_STATE_STOPPED = 0;
    public static final int STREAMING_ENGINE_STATE_CAPTUREPREVIEW = 1;
    public static final int STREAMING_ENGINE_STATE_CAPTURERECORDING = 2;
    public static final int STREAMING_ENGINE_STATE_PLAYBACK = 3;
    public static final int STREAMING_ENGINE_STATE_COMPILE = 5;
    public static final int VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE = 1;

    private static final long STEP_MS = 100;
    private static final long STEP_US = STEP_MS * 1000;
    private static NvsStreamingContext sInstance;
    private static boolean sLicensed;

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final NvsAssetPackageManager mAssetPackageManager = new NvsAssetPackageManager();
    private int mState;
    private Runnable mStep;
    private NvsTimeline mPlaying;
    private int mCaptureDevice;
    private String mRecordPath;
    private long mRecorded;
    private CompileCallback mCompileCallback;
    private PlaybackCallback mPlaybackCallback;
    private PlaybackCallback2 mPlaybackCallback2;
    private CaptureDeviceCallback mCaptureDeviceCallback;
    private CaptureRecordingDurationCallback mRecordingDurationCallback;

    private NvsStreamingContext() {
    }

    /** Only tests call this; no app class, start or setting may. */
    public static void setLicensedForTest(boolean licensed) {
        sLicensed = licensed;
    }

    static boolean licensed() {
        return sLicensed;
    }

    /** The licence file is not read: no licence can be had here. */
    public static NvsStreamingContext init(Activity activity, String licenseFilePath) {
        if (sInstance == null || sInstance.mMain.getLooper() != Looper.getMainLooper()) {
            sInstance = new NvsStreamingContext();
        }
        return sInstance;
    }

    public static void close() {
        if (sInstance != null) {
            sInstance.halt();
            sInstance.mMain.removeCallbacksAndMessages(null);
            sInstance = null;
        }
    }

    public void setCompileCallback(CompileCallback callback) {
        mCompileCallback = callback;
    }

    public void setPlaybackCallback(PlaybackCallback callback) {
        mPlaybackCallback = callback;
    }

    public void setPlaybackCallback2(PlaybackCallback2 callback) {
        mPlaybackCallback2 = callback;
    }

    public void setCaptureDeviceCallback(CaptureDeviceCallback callback) {
        mCaptureDeviceCallback = callback;
    }

    public void setCaptureRecordingDurationCallback(CaptureRecordingDurationCallback callback) {
        mRecordingDurationCallback = callback;
    }

    /**
     * Empty here, so the setting is accepted and dropped, while the SDK applies it to the captions
     * it renders.
     */
    public void setDefaultCaptionFade(boolean fade) {
    }

    public int getStreamingEngineState() {
        return mState;
    }

    /**
     * The frame rate and audio resolution are ignored and only the video resolution reaches the
     * timeline, unlike the SDK, which builds the timeline from all three.
     */
    public NvsTimeline createTimeline(NvsVideoResolution videoRes, NvsRational fps, NvsAudioResolution audioRes) {
        return new NvsTimeline(videoRes);
    }

    /**
     * Binds nothing and returns just the licence flag, where the SDK would render the timeline
     * into the live window.
     */
    public boolean connectTimelineWithLiveWindow(NvsTimeline timeline, NvsLiveWindow liveWindow) {
        return sLicensed;
    }

    public long getTimelineCurrentPosition(NvsTimeline timeline) {
        return timeline == null ? 0 : timeline.mPosition;
    }

    public NvsAVFileInfo getAVFileInfo(String path) {
        return sLicensed ? NvsAVFileInfo.read(path) : null;
    }

    public NvsAssetPackageManager getAssetPackageManager() {
        return mAssetPackageManager;
    }

    public NvsVideoFrameRetriever createVideoFrameRetriever(String videoPath) {
        return new NvsVideoFrameRetriever(videoPath);
    }

    public boolean seekTimeline(NvsTimeline timeline, long timestamp, int videoSizeMode, int flags) {
        if (!sLicensed || timeline == null) {
            return false;
        }
        if (mState == STREAMING_ENGINE_STATE_PLAYBACK) {
            halt();
        }
        timeline.mPosition = Math.max(0, Math.min(timestamp, timeline.getDuration()));
        return true;
    }

    /** Plays from start to end (-1 = timeline end), reporting the position each step, then EOF. */
    public boolean playbackTimeline(NvsTimeline timeline, long start, long end, int videoSizeMode,
                                    boolean preload, int flags) {
        if (!sLicensed || timeline == null) {
            return false;
        }
        halt();
        long duration = timeline.getDuration();
        final long stop = end < 0 || end > duration ? duration : end;
        timeline.mPosition = Math.max(0, Math.min(start, stop));
        mPlaying = timeline;
        mState = STREAMING_ENGINE_STATE_PLAYBACK;
        if (preload) {
            mMain.post(() -> {
                if (mPlaybackCallback != null) {
                    mPlaybackCallback.onPlaybackPreloadingCompletion(timeline);
                }
            });
        }
        mStep = new Runnable() {
            @Override
            public void run() {
                timeline.mPosition = Math.min(stop, timeline.mPosition + STEP_US);
                if (mPlaybackCallback2 != null) {
                    mPlaybackCallback2.onPlaybackTimelinePosition(timeline, timeline.mPosition);
                }
                if (mStep != this) {
                    return;
                }
                if (timeline.mPosition < stop) {
                    mMain.postDelayed(this, STEP_MS);
                    return;
                }
                mStep = null;
                mState = STREAMING_ENGINE_STATE_STOPPED;
                if (mPlaybackCallback != null) {
                    mPlaybackCallback.onPlaybackEOF(timeline);
                }
            }
        };
        mMain.postDelayed(mStep, STEP_MS);
        return true;
    }

    /** Writes the output (a copy of the first clip's file) after a few progress steps. */
    public boolean compileTimeline(NvsTimeline timeline, long start, long end, String outputFilePath,
                                   int videoResolutionGrade, int videoBitrateGrade, int flags) {
        if (!sLicensed || timeline == null || outputFilePath == null || end <= start) {
            mMain.post(() -> {
                if (mCompileCallback != null) {
                    mCompileCallback.onCompileFailed(timeline);
                }
            });
            return false;
        }
        halt();
        mState = STREAMING_ENGINE_STATE_COMPILE;
        mStep = new Runnable() {
            int progress;

            @Override
            public void run() {
                progress += 25;
                if (progress < 100) {
                    if (mCompileCallback != null) {
                        mCompileCallback.onCompileProgress(timeline, progress);
                    }
                    mMain.postDelayed(this, STEP_MS);
                    return;
                }
                mStep = null;
                mState = STREAMING_ENGINE_STATE_STOPPED;
                // Neither the resolution and bitrate grades nor the start to end range shape this
                // output: the first clip's whole file is copied unencoded, yet end minus start is
                // remembered as its length, so later file info reports that length.
                boolean written = copy(timeline.firstClipPath(), outputFilePath);
                if (written) {
                    NvsAVFileInfo.remember(outputFilePath, end - start);
                }
                if (mCompileCallback == null) {
                    return;
                }
                if (written) {
                    mCompileCallback.onCompileProgress(timeline, 100);
                    mCompileCallback.onCompileFinished(timeline);
                } else {
                    mCompileCallback.onCompileFailed(timeline);
                }
            }
        };
        mMain.postDelayed(mStep, STEP_MS);
        return true;
    }

    public int getCaptureDeviceCount() {
        // A fixed two cameras once licensed, where the SDK counts the device's real capture
        // devices.
        return sLicensed ? 2 : 0;
    }

    public boolean connectCapturePreviewWithLiveWindow(NvsLiveWindow liveWindow) {
        return sLicensed;
    }

    public boolean startCapturePreview(int captureDeviceIndex, int videoResolutionGrade, int flags, NvsRational aspectRatio) {
        if (!sLicensed) {
            return false;
        }
        stopRecording();
        halt();
        mCaptureDevice = captureDeviceIndex;
        mState = STREAMING_ENGINE_STATE_CAPTUREPREVIEW;
        // Only the preview-started callback is posted; the caps-ready, resolution-ready,
        // auto-focus and error callbacks never fire in this stub, though the SDK reports them.
        mMain.post(() -> {
            if (mCaptureDeviceCallback != null) {
                mCaptureDeviceCallback.onCaptureDevicePreviewStarted(captureDeviceIndex);
            }
        });
        return true;
    }

    public boolean toggleFlash(boolean on) {
        // Returns true whenever licensed and not stopped, even during playback or compile, with no
        // flash to drive.
        return sLicensed && mState != STREAMING_ENGINE_STATE_STOPPED;
    }

    /** Needs a running capture preview; reports the recorded length each step. */
    public boolean startRecording(String outputFilePath) {
        if (!sLicensed || mState != STREAMING_ENGINE_STATE_CAPTUREPREVIEW || outputFilePath == null) {
            return false;
        }
        mState = STREAMING_ENGINE_STATE_CAPTURERECORDING;
        mRecordPath = outputFilePath;
        mRecorded = 0;
        mStep = new Runnable() {
            @Override
            public void run() {
                mRecorded += STEP_US;
                if (mRecordingDurationCallback != null) {
                    mRecordingDurationCallback.onCaptureRecordingDuration(mCaptureDevice, mRecorded);
                }
                if (mStep == this) {
                    mMain.postDelayed(this, STEP_MS);
                }
            }
        };
        mMain.postDelayed(mStep, STEP_MS);
        return true;
    }

    /** Writes the recorded file (no picture in it) and goes back to the preview. */
    public void stopRecording() {
        if (mState != STREAMING_ENGINE_STATE_CAPTURERECORDING) {
            return;
        }
        mMain.removeCallbacks(mStep);
        mStep = null;
        mState = STREAMING_ENGINE_STATE_CAPTUREPREVIEW;
        // With no source, copy writes a zero-byte file, yet the length counted in recording steps
        // is remembered as its duration.
        final boolean written = copy(null, mRecordPath);
        if (written) {
            NvsAVFileInfo.remember(mRecordPath, mRecorded);
        }
        final int device = mCaptureDevice;
        mMain.post(() -> {
            if (mCaptureDeviceCallback == null) {
                return;
            }
            if (written) {
                mCaptureDeviceCallback.onCaptureRecordingFinished(device);
            } else {
                mCaptureDeviceCallback.onCaptureRecordingError(device);
            }
        });
    }

    /** Stops whatever runs; a stopped playback or capture is reported, a compile is dropped. */
    public void stop() {
        int was = mState;
        NvsTimeline playing = mPlaying;
        int device = mCaptureDevice;
        stopRecording();
        halt();
        if (was == STREAMING_ENGINE_STATE_PLAYBACK) {
            mMain.post(() -> {
                if (mPlaybackCallback != null) {
                    mPlaybackCallback.onPlaybackStopped(playing);
                }
            });
        } else if (was == STREAMING_ENGINE_STATE_CAPTUREPREVIEW || was == STREAMING_ENGINE_STATE_CAPTURERECORDING) {
            mMain.post(() -> {
                if (mCaptureDeviceCallback != null) {
                    mCaptureDeviceCallback.onCaptureDeviceStopped(device);
                }
            });
        }
    }

    private void halt() {
        if (mStep != null) {
            mMain.removeCallbacks(mStep);
            mStep = null;
        }
        mPlaying = null;
        mState = STREAMING_ENGINE_STATE_STOPPED;
    }

    /** Copies from (or writes an empty file when from is not a readable file) to the path. */
    private static boolean copy(String from, String to) {
        File out = new File(to);
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        try (OutputStream os = new FileOutputStream(out)) {
            if (from != null && new File(from).isFile()) {
                try (InputStream is = new FileInputStream(from)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = is.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public interface CompileCallback {
        void onCompileProgress(NvsTimeline timeline, int progress);

        void onCompileFinished(NvsTimeline timeline);

        void onCompileFailed(NvsTimeline timeline);
    }

    public interface PlaybackCallback {
        void onPlaybackPreloadingCompletion(NvsTimeline timeline);

        void onPlaybackStopped(NvsTimeline timeline);

        void onPlaybackEOF(NvsTimeline timeline);
    }

    public interface PlaybackCallback2 {
        void onPlaybackTimelinePosition(NvsTimeline timeline, long position);
    }

    public interface CaptureDeviceCallback {
        void onCaptureDeviceCapsReady(int captureDeviceIndex);

        void onCaptureDevicePreviewResolutionReady(int captureDeviceIndex);

        void onCaptureDevicePreviewStarted(int captureDeviceIndex);

        void onCaptureDeviceError(int captureDeviceIndex, int errorCode);

        void onCaptureDeviceStopped(int captureDeviceIndex);

        void onCaptureDeviceAutoFocusComplete(int captureDeviceIndex, boolean succeeded);

        void onCaptureRecordingFinished(int captureDeviceIndex);

        void onCaptureRecordingError(int captureDeviceIndex);
    }

    public interface CaptureRecordingDurationCallback {
        void onCaptureRecordingDuration(int captureDeviceIndex, long duration);
    }
}
