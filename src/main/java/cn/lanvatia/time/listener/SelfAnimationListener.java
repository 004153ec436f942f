package cn.lanvatia.time.listener;

import android.view.animation.Animation;

/** Animation listener with empty callbacks, so callers override only the ones they need. */
public class SelfAnimationListener implements Animation.AnimationListener {
    /**
     * All three callbacks stay no-ops unless overridden, so an unextended instance does nothing.
     */
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
