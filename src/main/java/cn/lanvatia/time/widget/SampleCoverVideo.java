/*
 * Video player view built on the library's standard player. It adds missing controls in code,
 * loads a cover image with Glide and forwards clip completion to a single callback. After the
 * superclass builds its views, each control it did not place in the view tree is created or
 * attached here. The start button is hidden while playing and shown on pause and on completion,
 * and the completion override is also where the callback fires.
 */
package cn.lanvatia.time.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Player with a cover image, a play button, back, title and full-screen controls, and a simple
 * callback when a clip has played to its end.
 */
public class SampleCoverVideo extends com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer {
    public interface SampleVideoAllCallBack {
        void onAutoComplete();
    }

    private ImageView mCoverImage;
    private SampleVideoAllCallBack mSampleCallBack;

    public SampleCoverVideo(Context context) {
        super(context);
        addControls(context);
    }

    public SampleCoverVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        addControls(context);
    }

    /** Controls the layout did not bring are made here. */
    private void addControls(Context context) {
        // Controls are 40 dp square, and the start button is 60 dp.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        // The start button may be absent, in which case it is created. The back, title and
        // fullscreen views are expected to exist and are only attached if the layout left them
        // without a parent.
        if (mStartButton == null) {
            ImageView start = new ImageView(context);
            start.setImageResource(android.R.drawable.ic_media_play);
            // The player itself is the click listener, so the new start button goes through the
            // player's own click handling.
            start.setOnClickListener(this);
            mStartButton = start;
            addView(start, new LayoutParams(size * 3 / 2, size * 3 / 2, Gravity.CENTER));
        }
        if (mBackButton.getParent() == null) {
            mBackButton.setImageResource(android.R.drawable.ic_media_previous);
            addView(mBackButton, new LayoutParams(size, size, Gravity.TOP | Gravity.START));
        }
        if (mTitleTextView.getParent() == null) {
            mTitleTextView.setTextColor(Color.WHITE);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            mTitleTextView.setGravity(Gravity.CENTER_VERTICAL);
            addView(mTitleTextView, params);
        }
        if (mFullscreenButton.getParent() == null) {
            mFullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
            addView(mFullscreenButton, new LayoutParams(size, size, Gravity.BOTTOM | Gravity.END));
        }
    }

    /** Shows the image at url as the cover, with res while it loads. */
    public void loadCoverImage(String url, int res) {
        if (mCoverImage == null) {
            mCoverImage = new ImageView(getContext());
            mCoverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The cover view is created once and registered as the player's thumbnail; later calls
            // only reload the image into it.
            setThumbImageView(mCoverImage);
        }
        // Glide is given the application context, so the load is not tied to this view's host
        // lifecycle. res is shown while loading and on failure.
        Glide.with(getContext().getApplicationContext()).load(url)
                .apply(new RequestOptions().placeholder(res).error(res).centerCrop()).into(mCoverImage);
    }

    public void setSampleVideoAllCallBack(SampleVideoAllCallBack callBack) {
        mSampleCallBack = callBack;
    }

    @Override
    protected void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        // The start button is invisible during playback.
        setViewShowState(mStartButton, View.INVISIBLE);
    }

    @Override
    protected void changeUiToPauseShow() {
        super.changeUiToPauseShow();
        // Pausing brings the start button back.
        setViewShowState(mStartButton, View.VISIBLE);
    }

    @Override
    protected void changeUiToCompleteShow() {
        super.changeUiToCompleteShow();
        setViewShowState(mStartButton, View.VISIBLE);
        // The callback fires after the library's completion UI is shown. With no callback set,
        // completion only restores the start button.
        if (mSampleCallBack != null) {
            mSampleCallBack.onAutoComplete();
        }
    }
}
