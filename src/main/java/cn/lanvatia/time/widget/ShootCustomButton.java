/*
 * Record-button view that turns touches into gesture callbacks and draws recording progress as a
 * ring. A press held for the system long-press timeout fires onLongClick. A release before that
 * fires onClick, and a release after it fires onLift only while the button is open. Progress is
 * fed from outside in the same unit as the maximum, and reaching the maximum while open fires
 * onOver once per openButton call. setSplit records the current progress, and each split is drawn
 * as a short white tick on the ring.
 */
package cn.lanvatia.time.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Record button: hold to record (onLongClick), release to stop (onLift); a ring shows the recorded
 * time against the maximum, and onOver fires when the ring is full. Splits mark where takes began.
 */
public class ShootCustomButton extends View {
    public interface OnGestureListener {
        void onLongClick();

        void onClick();

        void onLift();

        void onOver();
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Progress values at each split, in the order added; duplicates are kept.
     */
    private final List<Long> mSplits = new ArrayList<>();
    private OnGestureListener mListener;
    /**
     * The maximum starts at 1 and is floored at 1, so the ring's division never divides by zero.
     */
    private long mMax = 1, mProgress;
    /**
     * mOpen switches to the enlarged look and allows onLift and onOver. mOver latches so onOver
     * fires only once per open.
     */
    private boolean mOpen, mDeleteMode, mLongPressed, mOver;
    private final Runnable mLongPress = () -> {
        mLongPressed = true;
        if (mListener != null) {
            mListener.onLongClick();
        }
    };

    public ShootCustomButton(Context context) {
        this(context, null);
    }

    public ShootCustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnGestureListener(OnGestureListener listener) {
        mListener = listener;
    }

    public void setMax(int max) {
        mMax = Math.max(1, max);
    }

    public void setProgress(long progress) {
        // Only the upper end is clamped.
        mProgress = Math.min(progress, mMax);
        invalidate();
        // mOver stays set until openButton clears it, so further updates at the maximum stay
        // silent.
        if (mOpen && mProgress >= mMax && !mOver) {
            mOver = true;
            if (mListener != null) {
                mListener.onOver();
            }
        }
    }

    public void setSplit() {
        mSplits.add(mProgress);
        invalidate();
    }

    public void deleteAllSplit() {
        mSplits.clear();
        invalidate();
    }

    public void setDeleteMode(boolean deleteMode) {
        mDeleteMode = deleteMode;
        invalidate();
    }

    public void openButton() {
        mOpen = true;
        mOver = false;
        invalidate();
    }

    public void closeButton() {
        mOpen = false;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLongPressed = false;
                // The long press is a delayed runnable. If the finger lifts first, UP removes it
                // and the touch counts as a click.
                postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(mLongPress);
                if (mListener != null) {
                    if (!mLongPressed) {
                        mListener.onClick();
                    } else if (mOpen) {
                        mListener.onLift();
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
        float ring = r * 0.12f;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0x66FFFFFF);
        // When open, the outer disc grows and the inner one shrinks: r instead of 0.8r, and 0.45r
        // instead of 0.6r.
        canvas.drawCircle(cx, cy, mOpen ? r : r * 0.8f, mPaint);
        mPaint.setColor(mDeleteMode ? Color.GRAY : Color.parseColor("#FF4A4A"));
        canvas.drawCircle(cx, cy, mOpen ? r * 0.45f : r * 0.6f, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(ring);
        mPaint.setColor(Color.parseColor("#FFB300"));
        float inset = ring / 2;
        // The sweep starts at twelve o'clock: progress 30 of max 60 sweeps 180 degrees.
        canvas.drawArc(inset, inset + cy - r, getWidth() - inset, cy + r - inset, -90, 360f * mProgress / mMax, false, mPaint);
        mPaint.setColor(Color.WHITE);
        for (long split : mSplits) {
            // Each split becomes a 2-degree tick starting at its own angle. Ticks are painted
            // after the progress arc, so they stay visible over it.
            canvas.drawArc(inset, inset + cy - r, getWidth() - inset, cy + r - inset, -90 + 360f * split / mMax, 2, false, mPaint);
        }
    }
}
