/*
 * Turns the horizontal ViewPager into a vertical one. Touch events have x and y swapped and scaled
 * to the other axis before the pager sees them, so vertical swipes act as horizontal ones.
 * VerticalPageTransformer cancels each page's horizontal offset and moves it vertically instead.
 */
package cn.lanvatia.time.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class VerticalViewPager extends ViewPager {
    public VerticalViewPager(Context context) {
        super(context);
        init();
    }
    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        //改变动画
        setPageTransformer(true, new VerticalPageTransformer());
        //取消滑动边界的发光效果
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * 交换viewPager x、y的坐标
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();

        // Each coordinate is scaled by the ratio of the two sides, so the mapping is its own
        // inverse: applying it twice restores the original point, which onInterceptTouchEvent
        // relies on.
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;
        ev.setLocation(newX, newY);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(event));
        swapXY(event); // return touch coordinates to original reference frame for any child views
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }

    //定义一个翻转动画
    private class VerticalPageTransformer implements PageTransformer {

        @Override
        public void transformPage(View view, float position) {
            // position is the page's offset from the current page in page sizes, 0 when it is
            // centered.
            if (position < -1) { //[-Infinity,-1)子页面已经看不见了
                view.setAlpha(0);
            } else if (position <= 1) { //[-1,1]
                view.setAlpha(1);
                // The pager slides pages sideways by position widths, and this translation cancels
                // that; the next line moves the page by the same fraction vertically, so at
                // position 0.5 the page sits half a page below.
                view.setTranslationX(view.getWidth() * -position);
                view.setTranslationY(position * view.getHeight());
            } else { //(1,+Infinity]子页面已经看不见了
                view.setAlpha(0);
            }
        }

    }
}
