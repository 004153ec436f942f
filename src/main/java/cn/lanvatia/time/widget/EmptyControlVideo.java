/*
 * Customises the GSY standard video player into a player with almost no controls, using its own
 * layout. After the base class handles a drag, the seek, volume and brightness gestures are
 * switched off. The complete/pause UI changes, the double-tap action and the cancelling of the
 * control-dismiss timer all become no-ops. A tap on the surface toggles playback and updates a
 * separate play icon. The cover thumbnail can be shown through setViewShowState but is hidden only
 * when the video surface updates.
 */
package cn.lanvatia.time.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;

import cn.lanvatia.time.R;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class EmptyControlVideo extends StandardGSYVideoPlayer {
    private ImageView mIvPlayIcon;

    public EmptyControlVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
        // This must run after super, because the layout from getLayoutId is inflated there.
        mIvPlayIcon = findViewById(R.id.iv_play_icon);
    }

    public EmptyControlVideo(Context context) {
        super(context);
        mIvPlayIcon = findViewById(R.id.iv_play_icon);
    }

    public EmptyControlVideo(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Each constructor looks up the icon used by onClick and setIvPlayIcon.
        mIvPlayIcon = findViewById(R.id.iv_play_icon);
    }

    @Override
    public int getLayoutId() {
        return R.layout.empty_control_video;
    }


    @Override
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        super.touchSurfaceMoveFullLogic(absDeltaX, absDeltaY);
        // These are cleared after the base logic has set them, so a drag never turns into seeking,
        // volume or brightness changes.
        mChangePosition = false;
        mChangeVolume = false;
        mBrightness = false;
    }

    @Override
    protected void changeUiToCompleteShow() {
    }

    @Override
    protected void changeUiToPauseShow() {
    }

    @Override
    protected void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
    }

    @Override
    protected void touchDoubleUp() {
    }

    @Override
    protected void cancelDismissControlViewTimer() {
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Taps on the surface are handled entirely here and are never passed to the base handler.
        if (i == R.id.surface_container) {
            int currentState = getCurrentState();
            // The icon is set before clickStartIcon acts: it is shown when tapping a playing
            // video, hidden when tapping a paused one, and shown in any other state.
            if (currentState == CURRENT_STATE_PLAYING) {
                //播放中
                mIvPlayIcon.setVisibility(VISIBLE);
            } else if (currentState == CURRENT_STATE_PAUSE) {
                //暂停状态
                mIvPlayIcon.setVisibility(GONE);
            } else {
                mIvPlayIcon.setVisibility(VISIBLE);
            }
            clickStartIcon();
            return;
        }
        super.onClick(v);
    }

    public void setIvPlayIcon(Boolean flag) {
        // true hides the icon and false shows it.
        if (flag) {
            mIvPlayIcon.setVisibility(GONE);
        } else {
            mIvPlayIcon.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onSurfaceUpdated(Surface surface) {
        super.onSurfaceUpdated(surface);
        // Hiding happens here rather than through setViewShowState, which refuses to hide the
        // cover.
        if (mThumbImageViewLayout != null && mThumbImageViewLayout.getVisibility() == VISIBLE) {
            mThumbImageViewLayout.setVisibility(INVISIBLE);
        }
    }

    /**
     * 封面布局只允许在此设为可见，不在此隐藏
     */
    @Override
    protected void setViewShowState(View view, int visibility) {
        // Any request to hide or make the cover invisible is dropped, while every other view and
        // visibility goes to the base class.
        if (view == mThumbImageViewLayout && visibility != VISIBLE) {
            return;
        }
        super.setViewShowState(view, visibility);
    }

    @Override
    public void setVideoAllCallBack(VideoAllCallBack videoAllCallBack) {
        super.setVideoAllCallBack(videoAllCallBack);
    }
}
