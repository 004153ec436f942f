/*
 * Scales ViewPager pages by their offset: a page in (0, 2/3] grows linearly from 1.0 at offset 0
 * to 1.25 at offset 1/3, then shrinks back to 1.0 at 2/3. All other pages stay at normal size.
 */
package cn.lanvatia.time.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * des ： ViewPager 页面缩放动画类
 */
public class NowTodayPlanItemTransformer implements ViewPager.PageTransformer {


    @Override
    public void transformPage(View page, float position) {
        if (position <= 0) {
            page.setScaleX(1.0f);
            page.setScaleY(1.0f);
        } else if (position <= (1 / 3f)) {
            // For example, at position 1/6 the scale is 1 + 0.25 × 0.5 = 1.125.
            float v = 1f + 0.25f * position / (1 / 3f);
            page.setScaleX(v);
            page.setScaleY(v);
        } else if (position <= (2 / 3f)) {
            // This mirrors the rising half: at position 1/2 the scale is again 1.125.
            float v = 1f + 0.25f * ((2 / 3f) - position) / (1 / 3f);
            page.setScaleX(v);
            page.setScaleY(v);
        } else {
            page.setScaleX(1.0f);
            page.setScaleY(1.0f);
        }


    }
}
