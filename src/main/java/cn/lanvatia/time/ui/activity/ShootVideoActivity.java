/*
 * Shows a full-screen camera preview and records one clip while the shoot button is held, for up
 * to 10 seconds. Elapsed time comes in through setRecordDuration, which drives the button's
 * progress and marks that a clip has been taken. When the press ends or time runs out,
 * stopRecording throws away clips of 1 second or less. Longer clips are either returned to the
 * caller as a path or opened in EditVideoActivity. onActivityResult forwards the editor's result,
 * restarts a new shoot, or closes.
 */
package cn.lanvatia.time.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.base.MvpBaseActivity;
import cn.lanvatia.time.bean.CutDoneDataBean;
import cn.lanvatia.time.bean.EditVideoIntentBean;
import cn.lanvatia.time.nvsutils.NvsTimeLineUtils;
import cn.lanvatia.time.presenter.ShootVideoPresenter;
import cn.lanvatia.time.ui.view.ShootVideoView;
import cn.lanvatia.time.utils.DateUtils;
import cn.lanvatia.time.utils.FileUtils;
import cn.lanvatia.time.widget.ShootCustomButton;

import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsStreamingContext;

import java.io.File;

public class ShootVideoActivity extends MvpBaseActivity<ShootVideoView, ShootVideoPresenter> implements View.OnClickListener, ShootVideoView {


    /**
     * Toggles between 0 and 1; selecting 1 hides the flash button.
     */
    private int camera_facing_id = 0;
    private NvsStreamingContext mNvsStreamingContext;
    private boolean mFlashEnabled;
    private String mSavePath;
    private static final String TAG = "ShootVideoActivity";

    private RelativeLayout mRlCameraTop;
    private ImageView mIvChangeFlashLamp;
    private ImageView mIvChangeCamera;
    private TextView mTvShootHint;
    private ShootCustomButton mShootButton;
    private NvsLiveWindow mNvsLiveWindow;
    private static final String isShootDoneBackExtra = "isShootDoneBackExtra";
    public static final String SHOOT_PATH_RESULT = "SHOOT_PATH_RESULT";
    public static final String IS_DIRECT_BACK_RESULT = "IS_DIRECT_BACK_RESULT";
    /**
     * True when the caller wants only the recorded path back instead of moving on to editing.
     */
    private boolean mIsShootDoneBack;

    private final long maxShootDuration = 10 * 1000; // 拍摄10秒钟
    /**
     * Elapsed time of the current clip in milliseconds, capped at maxShootDuration; a non-zero
     * value blocks a new long press until mvpInitData or a too-short stop resets it.
     */
    private long mEachRecodingTime = 0;


    public static void startActivity(Activity activity, boolean isShootDoneBack) {

        Intent intent = new Intent(activity, ShootVideoActivity.class);
        intent.putExtra(isShootDoneBackExtra, isShootDoneBack);
        // onActivityResult matches this same request code, 4353.
        activity.startActivityForResult(intent, 4353);
    }

    @Override
    public int mvpResView() {
        //设置全屏
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Fetched here so the context is already set when mvpInitData queries the device count and
        // starts capture.
        mNvsStreamingContext = NvsTimeLineUtils.getNvsStreamingContext(this);
        return R.layout.activity_shoot_video;
    }

    @Override
    public void mvpInitView(Bundle savedInstanceState) {
        mRlCameraTop = findViewById(R.id.rl_camera_top);
        mIvChangeFlashLamp = findViewById(R.id.iv_change_flash_lamp);
        mIvChangeCamera = findViewById(R.id.iv_change_camera);
        mShootButton = findViewById(R.id.shoot_button);
        mTvShootHint = findViewById(R.id.tv_shoot_hint);

        mNvsLiveWindow = findViewById(R.id.liveWindow);

        mIvChangeFlashLamp.setOnClickListener(this);
        mIvChangeCamera.setOnClickListener(this);
    }


    @Override
    public ShootVideoPresenter initPresenter() {
        return new ShootVideoPresenter();
    }

    @Override
    public void mvpInitData() {

        mIsShootDoneBack = getIntent().getBooleanExtra(isShootDoneBackExtra, false);

        // The button maximum equals the cap applied in setRecordDuration, 10000.
        mShootButton.setMax((int) maxShootDuration);
        if (mNvsStreamingContext.getCaptureDeviceCount() <= 1) {
            mIvChangeCamera.setVisibility(View.GONE);
        }
        // Resetting the button and elapsed time here lets onActivityResult start a fresh shoot by
        // calling mvpInitData again.
        mShootButton.deleteAllSplit();
        mShootButton.setProgress(0);
        mEachRecodingTime = 0;
        presenter.initNvsStreamingContext(camera_facing_id, mNvsStreamingContext, mNvsLiveWindow);


        // Each init builds a new timestamped path, so a reshoot writes to a new file.
        mSavePath = FileUtils.getSdAppVideoShootSavePath() + DateUtils.getTimeStamp() + "shoot.mp4";
        mShootButton.setOnGestureListener(new ShootCustomButton.OnGestureListener() {

            @Override
            public void onLongClick() {
                // Only one clip per session: once any time has been recorded, further long presses
                // are ignored.
                if(mEachRecodingTime != 0){
                    return;
                }
                File videoFile = new File(mSavePath);
                // Removes an existing file at the path before recording starts.
                if (videoFile.exists()) {
                    videoFile.delete();
                }
                mShootButton.openButton();
                mShootButton.setSplit();
                mNvsStreamingContext.startRecording(mSavePath);
                mShootButton.setDeleteMode(false);
                // Camera switching is hidden once recording has begun.
                mIvChangeCamera.setVisibility(View.GONE);
            }

            @Override
            public void onClick() {
            }

            @Override
            public void onLift() {
                mShootButton.closeButton();
                stopRecording();

            }

            @Override
            public void onOver() {
                mShootButton.closeButton();
                stopRecording();
            }
        });


    }

    private void stopRecording() {

        mNvsStreamingContext.stopRecording();
        // Clips up to and including 1000 are rejected and the button reset, e.g. 1000 fails while
        // 1001 passes.
        if (mEachRecodingTime <= 1000) {
            mShootButton.deleteAllSplit();
            mShootButton.setProgress(0);
            mEachRecodingTime = 0;
            showToast("请最少录制1秒钟~");
            return;
        }
        // The caller either gets the path back right away or the clip goes on to
        // EditVideoActivity.
        if (mIsShootDoneBack) {
            Intent intent = new Intent();
            intent.putExtra(SHOOT_PATH_RESULT, mSavePath);
            intent.putExtra(IS_DIRECT_BACK_RESULT, mIsShootDoneBack);
            setResult(RESULT_OK, intent);
            finish();
        } else {

            EditVideoActivity.startActivity(this, new EditVideoIntentBean(new EditVideoIntentBean.VideoInfo(mSavePath, ""), EditVideoIntentBean.time_1s));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 2: 正在录制
        if (null != mNvsStreamingContext && 2 == mNvsStreamingContext.getStreamingEngineState()) {
            mNvsStreamingContext.stopRecording();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_change_camera:
                if (camera_facing_id == 0) {
                    camera_facing_id = 1;
                    mIvChangeFlashLamp.setVisibility(View.GONE);
                } else {
                    camera_facing_id = 0;
                    mIvChangeFlashLamp.setVisibility(View.VISIBLE);
                }
                // Restarts the preview on the newly selected camera.
                mNvsStreamingContext.startCapturePreview(camera_facing_id, 2, 4, null);
                break;
            case R.id.iv_change_flash_lamp:
                //切换闪光灯
                mFlashEnabled = !mFlashEnabled;
                mNvsStreamingContext.toggleFlash(mFlashEnabled);
                // The button's activated state mirrors the flash state, so the icon shows whether
                // the flash is on.
                mIvChangeFlashLamp.setActivated(mFlashEnabled);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result with request code 4353 is read with EditVideoActivity.obtainPathResult,
        // passed on under "doneDataIntentExtra", and this screen closes.
        if (resultCode == RESULT_OK) {
            if (requestCode == 4353) {
                CutDoneDataBean cutDoneDataBean = EditVideoActivity.obtainPathResult(data);
                Intent intent = new Intent();
                intent.putExtra("doneDataIntentExtra", cutDoneDataBean);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (resultCode == -2) {
            mvpInitData();
        } else {
            finish();
        }
    }

    @Override
    public void setRecordDuration(long duration) {
        //更新进度条界面
        mEachRecodingTime = duration;

        //最多10秒
        if (mEachRecodingTime >= maxShootDuration) {
            // A report of 10300 is clamped to 10000, so the bar never passes its maximum.
            mEachRecodingTime = maxShootDuration;
        }
        mShootButton.setProgress(mEachRecodingTime);
    }

    public static String obtainPathResult(Intent data) {
        // Reads the path that stopRecording puts under SHOOT_PATH_RESULT.
        return data.getStringExtra(ShootVideoActivity.SHOOT_PATH_RESULT);
    }

}
