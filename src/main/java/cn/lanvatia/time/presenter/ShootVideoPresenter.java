/*
 * Sets up camera capture preview for recording with the Meishe NvsStreamingContext and reports
 * recording progress and errors back to the view. initNvsStreamingContext must run first: it
 * registers the device and duration callbacks, binds the preview to the live window, then starts
 * the preview unless no camera is found. The presenter receives duration updates itself, and an
 * inner callback shows toasts for device and recording errors.
 */
package cn.lanvatia.time.presenter;

import cn.lanvatia.time.base.BasePresenter;
import cn.lanvatia.time.ui.view.ShootVideoView;

import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsStreamingContext;

/**
 * Implements the duration callback so recording time reaches the view without an extra listener
 * object.
 */
public class ShootVideoPresenter extends BasePresenter<ShootVideoView> implements NvsStreamingContext.CaptureRecordingDurationCallback {
    private NvsLiveWindow mNvsLiveWindow;
    private NvsStreamingContext mNvsStreamingContext;

    /**
     * 初始化
     */
    public void initNvsStreamingContext(int captureDeviceIndex, NvsStreamingContext nvsStreamingContext, NvsLiveWindow nvsLiveWindow) {
        mNvsStreamingContext = nvsStreamingContext;
        mNvsLiveWindow = nvsLiveWindow;

        // Callbacks are registered before the preview starts, so early device events are not
        // missed.
        nvsStreamingContext.setCaptureDeviceCallback(new CaptureDeviceCallback());
        nvsStreamingContext.setCaptureRecordingDurationCallback(this);
        nvsStreamingContext.connectCapturePreviewWithLiveWindow(nvsLiveWindow);

        // 获取摄像头数量
        int captureDeviceCount = nvsStreamingContext.getCaptureDeviceCount();
        // With no camera the screen is closed and the preview is never started.
        if (captureDeviceCount == 0) {
            showToast("无法识别摄像头");
            mvpView.getActivitys().finish();
            return;
        }
        nvsStreamingContext.startCapturePreview(captureDeviceIndex, 2, 4, null);
    }

    @Override
    public void onCaptureRecordingDuration(int deviceIndex, long duration) {
        // Integer division truncates, so a duration of 3,500,999 becomes 3500.
        long time = duration / 1000;
        mvpView.setRecordDuration(time);
    }


    /**
     * An inner class, not static, so it can call the presenter's showToast; only error events do
     * anything.
     */
    public class CaptureDeviceCallback implements NvsStreamingContext.CaptureDeviceCallback {
        @Override
        public void onCaptureDevicePreviewResolutionReady(int i) {

        }

        @Override
        public void onCaptureDeviceCapsReady(int i) {

        }

        @Override
        public void onCaptureDevicePreviewStarted(int i) {

        }

        @Override
        public void onCaptureDeviceStopped(int i) {

        }

        @Override
        public void onCaptureDeviceError(int i, int i1) {
            // The toast shows the error code from the second argument.
            showToast("录制错误" + i1);
        }

        @Override
        public void onCaptureDeviceAutoFocusComplete(int i, boolean b) {

        }

        @Override
        public void onCaptureRecordingFinished(int i) {

        }

        @Override
        public void onCaptureRecordingError(int i) {
            showToast("采集录制失败");

        }
    }
}
