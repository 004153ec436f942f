/*
 * A TextView that always reports itself as focused, so a marquee ellipsize keeps scrolling even
 * when real focus is elsewhere. Focus and window-focus changes reach the base class only when
 * focus is gained, so losing focus never stops the scroll.
 */
package cn.lanvatia.time.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * @description: 滚动文字
 */

public class MarqueeText extends AppCompatTextView {
    /**
     * These four fields are declared but never read or written by any method shown here.
     */
    private boolean isStop = false;//是否停止滚动
    private boolean isMeasure = false;//是否初始化完成
    private int currentScrollX;//当前滚动到的x位置
    private int textWidth;//文本宽度

    public MarqueeText(Context context) {
        this(context, null);
    }

    public MarqueeText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        if (focused) {
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (hasWindowFocus) {
            super.onWindowFocusChanged(hasWindowFocus);
        }
    }

    @Override
    public boolean isFocused() {
        // TextView only runs its marquee while the view is focused, so returning true keeps the
        // marquee running.
        return true;
    }
}
