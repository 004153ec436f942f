/*
 * Analog clock view that draws a face and three hands from the current calendar time. A runnable
 * invalidates the view and re-posts itself a second later. The loop starts in the constructor and
 * keeps redrawing until onDestroy removes it.
 */
package cn.lanvatia.time.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;

/** Clock face showing the current time, redrawn every second until onDestroy. */
public class ClockView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            invalidate();
            postDelayed(this, 1000);
        }
    };

    public ClockView(Context context) {
        this(context, null);
    }

    public ClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // The first tick is posted from the constructor. Unless onDestroy is called, each tick
        // keeps scheduling the next.
        post(mTick);
    }

    public void onDestroy() {
        removeCallbacks(mTick);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) * 0.9f;
        float d = getResources().getDisplayMetrics().density;
        mPaint.setColor(Color.parseColor("#333333"));
        mPaint.setStrokeWidth(2 * d);
        canvas.drawCircle(cx, cy, r, mPaint);
        Calendar now = Calendar.getInstance();
        // HOUR is the 12-hour field, 0 to 11, which matches the 30 degrees per hour used below.
        int s = now.get(Calendar.SECOND), m = now.get(Calendar.MINUTE), h = now.get(Calendar.HOUR);
        // Each hand's angle includes the fraction of the next smaller unit: at 3:30:00 the hour
        // hand sits at (3 + 0.5) * 30 = 105 degrees and the minute hand at 30 * 6 = 180.
        hand(canvas, cx, cy, r * 0.5f, (h + m / 60f) * 30, 4 * d);
        hand(canvas, cx, cy, r * 0.75f, (m + s / 60f) * 6, 3 * d);
        mPaint.setColor(Color.parseColor("#FFB300"));
        hand(canvas, cx, cy, r * 0.85f, s * 6, d);
    }

    private void hand(Canvas canvas, float cx, float cy, float len, float degrees, float width) {
        // Subtracting 90 turns clockwise-from-twelve degrees into the canvas angle from the
        // positive x axis. Because y grows downward, the angles advance clockwise on screen.
        double a = Math.toRadians(degrees - 90);
        mPaint.setStrokeWidth(width);
        canvas.drawLine(cx, cy, cx + (float) (len * Math.cos(a)), cy + (float) (len * Math.sin(a)), mPaint);
    }
}
