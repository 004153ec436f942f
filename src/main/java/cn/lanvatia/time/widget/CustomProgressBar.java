/*
 * Progress bar view that keeps a value clamped between zero and a maximum and redraws on each
 * change. onDraw paints a grey rounded track and an amber fill whose width is the progress share
 * of the view width. It then draws a centred label built from the description and, when enabled,
 * the whole-number percentage.
 */
package cn.lanvatia.time.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** Rounded horizontal progress bar with an optional text: the description and the percentage. */
public class CustomProgressBar extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mMax = 100;
    private int mProgress;
    private boolean mShowText = true;
    private String mDesc = "";

    public CustomProgressBar(Context context) {
        this(context, null);
    }

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setMaxProgress(int max) {
        // The maximum is floored at 1 so the divisions in onDraw never divide by zero.
        mMax = Math.max(1, max);
        invalidate();
    }

    public void setCurProgress(int progress) {
        // Clamps into 0..max: with max 100, -5 becomes 0 and 130 becomes 100.
        mProgress = Math.max(0, Math.min(progress, mMax));
        invalidate();
    }

    public void setProgress(int progress) {
        setCurProgress(progress);
    }

    public int getProgress() {
        return mProgress;
    }

    public void isShowTextProgress(boolean show) {
        mShowText = show;
        invalidate();
    }

    public void setProgressDesc(String desc) {
        mDesc = desc == null ? "" : desc;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = (int) (20 * getResources().getDisplayMetrics().density);
        // Height defaults to 20 dp unless the parent's spec forces or limits it. Width takes the
        // size the parent offers.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), r = h / 2;
        mRect.set(0, 0, w, h);
        mPaint.setColor(Color.parseColor("#E5E5E5"));
        canvas.drawRoundRect(mRect, r, r, mPaint);
        // w is a float, so the fill end stays fractional: at width 300, progress 40 of 100 ends
        // the fill at 120 px.
        mRect.right = w * mProgress / mMax;
        mPaint.setColor(Color.parseColor("#FFB300"));
        canvas.drawRoundRect(mRect, r, r, mPaint);
        // Integer division truncates the percentage, so 2 of 3 shows 66%. With an empty
        // description the leading space is trimmed away. With no description and the percentage
        // hidden, nothing is drawn.
        String text = mDesc + (mShowText ? " " + mProgress * 100 / mMax + "%" : "");
        if (!text.trim().isEmpty()) {
            mPaint.setColor(Color.parseColor("#333333"));
            // Offsetting the baseline by half of ascent plus descent centres the text's glyph box
            // vertically on the bar.
            canvas.drawText(text.trim(), w / 2, h / 2 - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
        }
    }
}
