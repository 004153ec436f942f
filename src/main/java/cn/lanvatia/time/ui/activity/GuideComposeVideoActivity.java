/*
 * Shows an animated waiting screen while the presenter loads the photos it needs to compose a
 * video. mvpInitData starts the presenter's text animation on a separate thread, starts the
 * rotating circle and the two flower animations, then asks the presenter to load photos. The
 * presenter reports back through addRlAnimView and setBottomTvHint. The back key is swallowed, and
 * all animations are stopped in onDestroy.
 */
package cn.lanvatia.time.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.base.MvpBaseActivity;
import cn.lanvatia.time.presenter.GuideComposeVideoPresenter;
import cn.lanvatia.time.ui.view.GuideComposeVideoView;
import cn.lanvatia.time.utils.ThreadUtil;
import cn.lanvatia.time.widget.RotateCircleView;

public class GuideComposeVideoActivity extends MvpBaseActivity<GuideComposeVideoView, GuideComposeVideoPresenter> implements GuideComposeVideoView {
    private RotateCircleView mRotateCircleView;
    private ImageView mIvFlower1;
    private ImageView mIvFlower2;
    private TextView mTvTopText;
    private TextView mTvImageCountHint;
    private RelativeLayout mRlAnimParent;


    @Override
    public void mvpInitView(Bundle savedInstanceState) {
        mRotateCircleView = findViewById(R.id.rotate_view);
        mIvFlower1 = findViewById(R.id.iv_flower1);
        mIvFlower2 = findViewById(R.id.iv_flower2);
        mRlAnimParent = findViewById(R.id.rl_anim);
        mTvImageCountHint = findViewById(R.id.tv_image_count_hint);
        mTvTopText = findViewById(R.id.tv_top_text);
    }

    @Override
    public GuideComposeVideoPresenter initPresenter() {
        return new GuideComposeVideoPresenter();
    }

    @Override
    public void mvpInitData() {
        // startTextAnim receives the top text view and 0 on a new background thread, so the setup
        // steps below run without waiting for it.
        new Thread(() -> presenter.startTextAnim(mTvTopText, 0)).start();
        mRotateCircleView.startAnim();
        startIvAnim();
        presenter.loadNeedPhoto();
    }

    private void startIvAnim() {
        Animation animation1 = AnimationUtils.loadAnimation(context, R.anim.anim_compose_guide_flower1);
        // One linear interpolator is shared by both flower animations, so each one moves at a
        // constant speed.
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        animation1.setInterpolator(linearInterpolator);
        Animation animation2 = AnimationUtils.loadAnimation(context, R.anim.anim_compose_guide_flower2);
        animation2.setInterpolator(linearInterpolator);
        mIvFlower1.startAnimation(animation1);
        mIvFlower2.startAnimation(animation2);
    }

    private void stopIvAnim() {
        mIvFlower1.clearAnimation();
        mIvFlower2.clearAnimation();
    }

    // Instance state is deliberately not saved
    @Override
    @SuppressLint("MissingSuperCall")
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public int mvpResView() {
        return R.layout.activity_guide_compose_video;
    }

    @Override
    public void addRlAnimView(View view) {
        // Views built by the presenter are attached to the animation container in the order they
        // arrive.
        mRlAnimParent.addView(view);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so the activity stays open; every other key
            // goes to the default handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setBottomTvHint(String hint) {
        // The text is posted through ThreadUtil to the UI thread, so callers on other threads can
        // use this method.
        ThreadUtil.runOnUiThread(() -> mTvImageCountHint.setText(hint));
    }

    @Override
    protected void onDestroy() {
        // Both animations are stopped before super.onDestroy, while the views are still held by
        // this activity.
        mRotateCircleView.stopAnim();
        stopIvAnim();
        super.onDestroy();
    }

}
