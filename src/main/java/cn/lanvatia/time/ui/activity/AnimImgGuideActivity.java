/*
 * Plays a guide that fades in four views one after another and then moves on to the next screen.
 * Each animation's end listener raises animIndex and calls showTextGuideView again, so the views
 * run strictly in list order. Once all four have played, a three-second delay passes before
 * UserUtils.nextOpenActivity is called. The back key is swallowed while the guide runs.
 */
package cn.lanvatia.time.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cn.lanvatia.time.R;
import cn.lanvatia.time.base.BaseActivity;
import cn.lanvatia.time.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 动画引导页
 */
public class AnimImgGuideActivity extends BaseActivity {

    /**
     * The insertion order in initView sets the animation order.
     */
    private List<View> mViews = new ArrayList<>();
    private int animIndex = 0;

    @Override
    protected void initView(Bundle savedInstanceState) {
        View view1 = ((View) findViewById(R.id.view1));
        View view2 = ((View) findViewById(R.id.view2));
        View view3 = ((View) findViewById(R.id.view3));
        View view4 = ((View) findViewById(R.id.view4));
        mViews.add(view1);
        mViews.add(view2);
        mViews.add(view3);
        mViews.add(view4);
    }

    @Override
    protected void initData() {
        showTextGuideView();
    }

    private void showTextGuideView() {
        // Reached after the fourth animation ends, when animIndex has grown to 4. The return stops
        // the chain.
        if (animIndex == mViews.size()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    UserUtils.nextOpenActivity(AnimImgGuideActivity.this, null);
                }
            }, 3000);
            return;
        }
        View view = mViews.get(animIndex);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.splash_text_alpha_guide2);
        // The duration set here overrides the one in the animation resource. The four fades
        // therefore take about 5.2 seconds before the 3-second delay starts.
        animation.setDuration(1300);
        // Keeps each view in its final animated state after the animation ends, instead of
        // reverting it.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animIndex++;
                showTextGuideView();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animation);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so the user cannot leave the guide early.
            // Other keys go to the default handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_anim_img_guide;
    }
}
