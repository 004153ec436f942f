/*
 * Plays one VideoPlayerBean, passed as a Serializable extra, full screen. When the caller supplies
 * a view, the screen opens with a shared-element transition from it. mvpInitData configures the
 * SampleCoverVideo player, its thumbnail, title, back button and OrientationUtils rotation helper,
 * then starts playback. Lifecycle callbacks forward pause and resume to the player, and on destroy
 * all GSY players are released. Back first leaves landscape full screen before the screen closes.
 */
package cn.lanvatia.time.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.ImageView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.base.MvpBaseActivity;
import cn.lanvatia.time.bean.VideoPlayerBean;
import cn.lanvatia.time.presenter.VideoPlayPresenter;
import cn.lanvatia.time.ui.view.VideoPlayView;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.GlideUtils;
import cn.lanvatia.time.widget.SampleCoverVideo;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

/**
 * 视频播放
 */

public class VideoPlayActivity extends MvpBaseActivity<VideoPlayView, VideoPlayPresenter> implements VideoPlayView {

    private SampleCoverVideo mVideoPlayer;
    private OrientationUtils mOrientationUtils;

    public static final String VIDEO_BEAN_EXTRA = "VIDEO_BEAN_EXTRA";
    /**
     * The transition name is set on the caller's view by the scene animation and on the player in
     * mvpInitData, so the two views can be matched.
     */
    public static final String OPTION_VIEW = "OPTION_VIEW";

    public static void startActivity(Activity activity, VideoPlayerBean videoPlayerBean, View sharedView) {
        Intent intent = new Intent(activity, VideoPlayActivity.class);
        intent.putExtra(VIDEO_BEAN_EXTRA, videoPlayerBean);
        // With a shared view, the activity starts through a scene transition; a null view falls
        // back to a plain start.
        if (sharedView != null) {
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, sharedView, OPTION_VIEW);
            ActivityCompat.startActivity(activity, intent, options.toBundle());
        } else {
            activity.startActivity(intent);
        }
    }


    @Override
    public int mvpResView() {
        return R.layout.activity_video_play;
    }

    @Override
    public void mvpInitView(Bundle savedInstanceState) {
        mVideoPlayer = (SampleCoverVideo) findViewById(R.id.video_player);
    }

    @Override
    public VideoPlayPresenter initPresenter() {
        return new VideoPlayPresenter();
    }

    @Override
    public void mvpInitData() {
        VideoPlayerBean videoPlayBean = (VideoPlayerBean) getIntent().getSerializableExtra(VIDEO_BEAN_EXTRA);
        // Without a bean there is nothing to play, so the screen closes at once.
        if (videoPlayBean == null) {
            finish();
            return;
        }
        // A null URL is replaced by an empty string before it reaches setUp.
        if (videoPlayBean.getVideoUrl() == null) {
            videoPlayBean.setVideoUrl("");
        }
        mVideoPlayer.setUp(videoPlayBean.getVideoUrl(), true, videoPlayBean.getVideoTitle());
        if (CommonUtils.StringHasVluse(videoPlayBean.getVideoThumb())) {
            ImageView imageView = new ImageView(this);
            GlideUtils.getInstance().loadImg0(context, videoPlayBean.getVideoThumb(), imageView);
            mVideoPlayer.setThumbImageView(imageView);
        }
        mVideoPlayer.getTitleTextView().setVisibility(View.VISIBLE);
        mVideoPlayer.getBackButton().setVisibility(View.VISIBLE);
        //外部辅助的旋转，帮助全屏
        mOrientationUtils = new OrientationUtils(this, mVideoPlayer);
        // The fullscreen button rotates the screen through mOrientationUtils instead of the
        // player's own fullscreen mode.
        mVideoPlayer.getFullscreenButton().setOnClickListener(v -> mOrientationUtils.resolveByClick());
        mVideoPlayer.setIsTouchWiget(true);
        //设置返回按键功能
        mVideoPlayer.getBackButton().setOnClickListener(v -> {
            onBackPressed();
        });
        mVideoPlayer.startPlayLogic();
        ViewCompat.setTransitionName(mVideoPlayer, OPTION_VIEW);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mVideoPlayer.onVideoResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVideoPlayer.onVideoPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases every video held by the shared GSYVideoManager, not only this player, then
        // detaches the orientation listener.
        GSYVideoManager.releaseAllVideos();
        if (mOrientationUtils != null)
            mOrientationUtils.releaseListener();
    }

    @Override
    public void onBackPressed() {
        //先返回正常状态
        if (mOrientationUtils.getScreenType() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            mVideoPlayer.getFullscreenButton().performClick();
            return;
        }

        //释放所有视频监听
        mVideoPlayer.setVideoAllCallBack(null);
        super.onBackPressed();
    }

    @Override
    protected void finishActivity() {
        // Routed through onBackPressed so that leaving landscape and clearing callbacks also apply
        // here.
        onBackPressed();
    }

}
