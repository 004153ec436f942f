/*
 * Touch view that keeps a selection range [left, right] in view pixels, drawn as an amber outline
 * with dimmed areas outside it. A DOWN event picks a drag mode from where the finger lands. MOVE
 * events then shift the left edge, the right edge or both by the finger's delta, clamped to the
 * view width and to the minimum and maximum widths. A listener hears every move delta and the end
 * of each gesture.
 */
package cn.lanvatia.time.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Selection window over a video's frame strip: dragging inside moves it, dragging near an edge
 * resizes it between the min and max widths. Left and right are pixel offsets from this view's left.
 */
public class CutVideoTimeView extends View {
    public interface OnScrollBorderListener {
        void OnScrollBorder(float distanceX, float distanceY);

        void onScrollStateChange();
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Grab distance for the edges, 16 dp. A quarter of it is also used as the outline's stroke
     * width.
     */
    private final float mEdge;
    private float mLeft, mRight;
    /**
     * Width limits in pixels. The minimum defaults to zero and the maximum to Integer.MAX_VALUE,
     * which the clamps below reduce to the view width.
     */
    private int mMinInterval, mMaxInterval = Integer.MAX_VALUE, mDefaultCutWidth;
    private int mDragMode; // 1 left edge, 2 right edge, 3 whole window
    private float mLastX;
    private OnScrollBorderListener mListener;

    public CutVideoTimeView(Context context) {
        this(context, null);
    }

    public CutVideoTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEdge = 16 * getResources().getDisplayMetrics().density;
    }

    public void setOnScrollBorderListener(OnScrollBorderListener listener) {
        mListener = listener;
    }

    public void setMinInterval(int minInterval) {
        mMinInterval = minInterval;
    }

    public void setMaxInterval(int maxInterval) {
        mMaxInterval = maxInterval;
    }

    /**
     * Resets the window to start at zero and span the given width; the interval limits are not
     * checked here.
     */
    public void setDefaultCutWidth(int width) {
        mDefaultCutWidth = width;
        mLeft = 0;
        mRight = width;
        invalidate();
    }

    public int getDefaultCutWidth() {
        return mDefaultCutWidth;
    }

    public float getLeftInterval() {
        return mLeft;
    }

    public float getRightInterval() {
        return mRight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The left edge wins over the right when both are within reach, as on a narrow
                // window. A touch inside the window that is near neither edge drags the whole
                // window; a touch outside it and away from both edges gets mode 0.
                mDragMode = Math.abs(x - mLeft) < mEdge ? 1 : Math.abs(x - mRight) < mEdge ? 2 : (x > mLeft && x < mRight ? 3 : 0);
                mLastX = x;
                // Returning false for mode 0 declines the gesture, so none of its later MOVE or UP
                // events arrive here.
                return mDragMode != 0;
            case MotionEvent.ACTION_MOVE:
                float dx = x - mLastX;
                mLastX = x;
                float width = getWidth();
                if (mDragMode == 1) {
                    // The left edge stays at or above 0, no farther than the maximum from the
                    // right edge, and at least the minimum short of it. Example: with right 500,
                    // max 300 and min 100, left stays within 200..400.
                    mLeft = clamp(mLeft + dx, Math.max(0, mRight - mMaxInterval), mRight - mMinInterval);
                } else if (mDragMode == 2) {
                    // The right edge mirrors this: at least min past left, at most max past left,
                    // and never beyond the view width.
                    mRight = clamp(mRight + dx, mLeft + mMinInterval, Math.min(width, mLeft + mMaxInterval));
                } else if (mDragMode == 3) {
                    // Clamping the shared delta keeps the window's width fixed while stopping it
                    // at either end: with left at 20, a drag of -50 moves it only -20.
                    float move = clamp(dx, -mLeft, width - mRight);
                    mLeft += move;
                    mRight += move;
                }
                invalidate();
                if (mListener != null) {
                    // The raw finger delta is reported, even when a clamp held the edge still.
                    mListener.OnScrollBorder(dx, 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing the mode ends the drag. The listener is told on cancel as well as on
                // lift.
                mDragMode = 0;
                if (mListener != null) {
                    mListener.onScrollStateChange();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int h = getHeight();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0x99000000);
        // The two dimmed rects cover everything outside [left, right]; the outline is then stroked
        // over the window's full height.
        canvas.drawRect(0, 0, mLeft, h, mPaint);
        canvas.drawRect(mRight, 0, getWidth(), h, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mEdge / 4);
        mPaint.setColor(Color.parseColor("#FFB300"));
        canvas.drawRect(mLeft, 0, mRight, h, mPaint);
    }
}
