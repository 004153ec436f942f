/*
 * Image view that clips its drawing to a shape rebuilt on each draw: a circle centred in the view,
 * or a rounded rectangle once a corner radius has been set.
 */
package cn.lanvatia.time.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/** ImageView drawn inside a circle, or inside a rounded rectangle once setFillet is called. */
public class CircleImageView extends AppCompatImageView {
    private final Path mClip = new Path();
    /**
     * Corner radius in pixels. The starting value of -1 selects the circle; any value of zero or
     * more selects the rounded rectangle, and zero gives square corners.
     */
    private float mFilletPx = -1;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Corner radius in dp. */
    public void setFillet(int dp) {
        mFilletPx = dp * getResources().getDisplayMetrics().density;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        mClip.reset();
        if (mFilletPx >= 0) {
            mClip.addRoundRect(0, 0, w, h, mFilletPx, mFilletPx, Path.Direction.CW);
        } else {
            // The circle fits the shorter side: a 200 by 100 view gets radius 50, centred at (100,
            // 50).
            mClip.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        }
        // Save and restore keep this clip from affecting anything drawn on the canvas after this
        // view.
        canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
