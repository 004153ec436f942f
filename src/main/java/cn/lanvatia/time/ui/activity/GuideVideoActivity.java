/*
 * Runs the first-launch guide: an intro video with a fading overlay, an optional skip into a
 * sequence of fading text images, and a button that moves on to NewUserGuideActivity1. mvpInitData
 * configures and starts the player, fades in the first overlay image and, four seconds later,
 * reveals the skip control. Skipping pauses and hides the video, then showTextGuideView fades the
 * images in one at a time through animation-end callbacks. Lifecycle methods pause, resume and
 * release the player, and analytics events are recorded at play, skip and exit.
 */
package cn.lanvatia.time.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.base.MvpBaseActivity;
import cn.lanvatia.time.presenter.GuideVideoPresenter;
import cn.lanvatia.time.ui.view.GuideVideoView;
import cn.lanvatia.time.utils.GlideUtils;
import cn.lanvatia.time.widget.SampleCoverVideo;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.util.ArrayList;
import java.util.List;

public class GuideVideoActivity extends MvpBaseActivity<GuideVideoView, GuideVideoPresenter> implements View.OnClickListener, GuideVideoView {
    private TextView mTvSkip;
    private LinearLayout mLlVideo;
    private ImageView mIvGuide1;
    private ImageView mIvGuide2;
    private SampleCoverVideo mVideoPlayer;
    private LinearLayout mLlText;
    private ImageView mIvGuide3;
    private ImageView mIvGuide4;
    private ImageView mIvImage5;
    private ImageView mIvImage6;
    private Button mBtStartApp;
    /**
     * Handler created on the main thread, used for the delayed reveal of the skip control.
     */
    private Handler mHandler = new Handler();
    private List<ImageView> mImageViews = new ArrayList<>();
    /**
     * Index into mImageViews of the next image to fade in. It only grows, by one for each finished
     * animation.
     */
    private int animIndex = 0;

    @Override
    public void mvpInitView(Bundle savedInstanceState) {
        mTvSkip = findViewById(R.id.tv_toolbar_skip);
        mLlVideo = findViewById(R.id.ll_video);
        mIvGuide1 = findViewById(R.id.iv_image1);
        mVideoPlayer = findViewById(R.id.empty_video);
        mLlText = findViewById(R.id.ll_text);
        mIvGuide2 = findViewById(R.id.iv_image2);
        mIvGuide3 = findViewById(R.id.iv_image3);
        mIvGuide4 = findViewById(R.id.iv_image4);
        mIvImage5 = findViewById(R.id.iv_image5);
        mIvImage6 = findViewById(R.id.iv_image6);
        mBtStartApp = findViewById(R.id.bt_start_app);
    }

    @Override
    public GuideVideoPresenter initPresenter() {
        return new GuideVideoPresenter();
    }

    @Override
    public void mvpInitData() {
        setToolbarTitleAndBack(this, false, "欢迎来到时光机");
        getToolbar(this).setNavigationIcon(R.drawable.img_back_white);
        mTvSkip.setOnClickListener(this);
        mBtStartApp.setOnClickListener(this);
        // The order of these adds sets the order in which showTextGuideView reveals the images.
        mImageViews.add(mIvGuide2);
        mImageViews.add(mIvGuide3);
        mImageViews.add(mIvGuide4);
        mImageViews.add(mIvImage5);
        mImageViews.add(mIvImage6);
        mVideoPlayer.setUp("https://res.videoapp.example/1547167473540738.mp4", true, "");
        ImageView thumbImageView = new ImageView(this);
        // The thumbnail is loaded through GlideUtils from the same address as the video.
        GlideUtils.getInstance().loadImg0(context, "https://res.videoapp.example/1547167473540738.mp4", thumbImageView);
        mVideoPlayer.setThumbImageView(thumbImageView);
        mVideoPlayer.getTitleTextView().setVisibility(View.GONE);
        mVideoPlayer.getBackButton().setVisibility(View.GONE);
        mVideoPlayer.setShowFullAnimation(false);
        mVideoPlayer.setRotateViewAuto(false);
        mVideoPlayer.getFullscreenButton().setOnClickListener(v -> mVideoPlayer.startWindowFullscreen(context, false, true));
        mVideoPlayer.setAutoFullWithSize(true);
        mVideoPlayer.setIsTouchWiget(true);
        mVideoPlayer.getBackButton().setOnClickListener(v -> onBackPressed());
        // When the player fires this callback, the start button appears and skip is hidden, so
        // from then on the user leaves through the button.
        mVideoPlayer.setSampleVideoAllCallBack(() -> {
            mBtStartApp.setVisibility(View.VISIBLE);
            mTvSkip.setVisibility(View.GONE);
        });
        trackEvent("guide_video_play");
        mVideoPlayer.startPlayLogic();
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.splash_text_alpha_guide2);
        animation.setFillAfter(true);
        mIvGuide1.startAnimation(animation);

        // After 4000 ms the skip control appears and the first image gets a second animation.
        // Fill-after keeps each animation's end state on screen.
        mHandler.postDelayed(() -> {
            mTvSkip.setVisibility(View.VISIBLE);
            Animation animation1 = AnimationUtils.loadAnimation(context, R.anim.splash_text_alpha_guide1);
            animation1.setFillAfter(true);
            mIvGuide1.startAnimation(animation1);
        }, 4000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_toolbar_skip:
                trackEvent("guide_video_jumpover");
                // The button branch below checks this label to tell the skip path from the
                // watched-video path when it records analytics.
                mBtStartApp.setText("下一步");
                mTvSkip.setVisibility(View.GONE);
                mLlVideo.setVisibility(View.GONE);
                mLlText.setVisibility(View.VISIBLE);
                mVideoPlayer.onVideoPause();
                showTextGuideView();
                break;
            case R.id.bt_start_app:
                if (mBtStartApp.getText().equals("下一步")) {
                    trackEvent("guide_video_next");
                } else {
                    trackEvent("guide_video_open");
                }
                startActivity(NewUserGuideActivity1.class);
                finish();
                break;
        }
    }

    private void showTextGuideView() {
        // Ends the chain once every image has animated. With five images, the fifth end callback
        // raises animIndex to 5, which equals the list size, so the button is shown.
        if (animIndex == mImageViews.size()) {
            mBtStartApp.setVisibility(View.VISIBLE);
            return;
        }
        ImageView imageView = mImageViews.get(animIndex);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.splash_text_alpha_guide2);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Each finished animation starts the next one, so the images appear strictly one
                // after another.
                animIndex++;
                showTextGuideView();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        imageView.startAnimation(animation);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The video resumes only while its section is visible, so returning to the screen after a
        // skip does not restart playback.
        if (mLlVideo.getVisibility() == View.VISIBLE) {
            mVideoPlayer.onVideoResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVideoPlayer.onVideoPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees every player held by GSYVideoManager, not only this activity's player.
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // If the player is in window fullscreen, back only leaves fullscreen and the activity
        // stays open.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        // The player's callback is detached before leaving, so it no longer runs against this
        // activity.
        mVideoPlayer.setVideoAllCallBack(null);
        super.onBackPressed();
    }

    @Override
    protected void finishActivity() {
        // Routes the base class's finish path through onBackPressed, so the fullscreen exit and
        // the callback cleanup still apply.
        onBackPressed();
    }

    @Override
    public int mvpResView() {
        return R.layout.activity_guide_video;
    }
}
