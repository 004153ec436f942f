/*
 * A ScrollView whose height is capped at a maximum read from its attributes, with the screen
 * height as the default. The parent's height spec is always replaced with an AT_MOST spec of that
 * cap, so the view wraps its content up to the cap and scrolls beyond it.
 */
package cn.lanvatia.time.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.utils.ScreenUtil;

public class MaxHeightScrollView extends ScrollView {

    private Context mContext;
    private int mMaxHeight;

    public MaxHeightScrollView(Context context) {
        this(context, null);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);
        // Reads index 0 of the MaxHeightScrollView styleable, with the screen height in pixels as
        // the fallback.
        this.mMaxHeight = typedArray.getDimensionPixelOffset(0, ScreenUtil.getScreenHeight(mContext));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // The incoming height mode and size are discarded, even an EXACTLY spec from the
            // parent.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
