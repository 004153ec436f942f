/*
 * Builds an image cropper from two stacked children that both fill the layout: a touch-driven
 * image view underneath and a dimming overlay on top. Both children read one shared square frame
 * rect, which is set whenever the layout's size changes. The image view keeps its own matrix. It
 * fits the image to cover the frame on load or resize, and pulls it back over the frame after each
 * pan or pinch. clip() renders the image view into a full-size bitmap and cuts out the frame's
 * pixels.
 */
package cn.lanvatia.time.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Square crop: the image (getZoomImageView) can be dragged and pinched under a square frame;
 * clip() returns what the frame covers.
 */
public class ClipImageLayout extends FrameLayout {
    private final ZoomImageView mZoomImageView;
    /**
     * Crop square in this layout's coordinates. It stays empty until the first size change, and
     * fitToFrame checks for that before using it.
     */
    private final RectF mFrame = new RectF();

    public ClipImageLayout(Context context) {
        this(context, null);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mZoomImageView = new ZoomImageView(context);
        addView(mZoomImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The overlay is added second so it draws on top. It is not clickable, so touches fall
        // through to the image view beneath.
        addView(new FrameView(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ZoomImageView getZoomImageView() {
        return mZoomImageView;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The square's side is the shorter dimension less 40 dp, centred in the view: a 1080 by
        // 1920 view at density 3 gets side 960, placed from (60, 480) to (1020, 1440).
        float side = Math.min(w, h) - 40 * getResources().getDisplayMetrics().density;
        mFrame.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
        // Posted so the fit runs on a later main-thread turn, after the current layout pass has
        // finished.
        mZoomImageView.post(mZoomImageView::fitToFrame);
    }

    /** The part of the image inside the frame. */
    public Bitmap clip() {
        // The bitmap matches this layout's size, so the frame's coordinates index into it
        // directly. Only the image view is drawn, so the overlay's dimming and outline are left
        // out.
        Bitmap whole = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        mZoomImageView.draw(new Canvas(whole));
        // The float frame edges are truncated toward zero to give the pixel crop.
        return Bitmap.createBitmap(whole, (int) mFrame.left, (int) mFrame.top, (int) mFrame.width(), (int) mFrame.height());
    }

    /** Image view moved and scaled by touch; the image always covers the frame. */
    public class ZoomImageView extends AppCompatImageView {
        /**
         * Image-to-view transform. Every change ends in keepCovering or fitToFrame, and both push
         * the matrix to the view.
         */
        private final Matrix mMatrix = new Matrix();
        private final ScaleGestureDetector mScaleDetector;
        /**
         * Last pointer position, used to turn MOVE events into drag deltas.
         */
        private float mLastX, mLastY;

        ZoomImageView(Context context) {
            super(context);
            setScaleType(ScaleType.MATRIX);
            mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    // Scales about the fingers' focus point so the spot under the fingers stays
                    // put; keepCovering then closes any gap the zoom left.
                    mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                    keepCovering();
                    return true;
                }
            });
        }

        @Override
        public void setImageBitmap(Bitmap bm) {
            super.setImageBitmap(bm);
            // Refits on every new bitmap, which resets any earlier pan or zoom. Before the first
            // size change the frame is empty, so the fit is skipped until onSizeChanged posts it.
            fitToFrame();
        }

        void fitToFrame() {
            Drawable d = getDrawable();
            if (d == null || mFrame.isEmpty()) {
                return;
            }
            // The larger of the two ratios makes the shorter image side fill the frame. A 2000 by
            // 1000 image on a 960 frame gets max(0.48, 0.96) = 0.96, so it becomes 1920 by 960 and
            // is then centred on the frame.
            float scale = Math.max(mFrame.width() / d.getIntrinsicWidth(), mFrame.height() / d.getIntrinsicHeight());
            mMatrix.setScale(scale, scale);
            mMatrix.postTranslate(mFrame.centerX() - d.getIntrinsicWidth() * scale / 2, mFrame.centerY() - d.getIntrinsicHeight() * scale / 2);
            setImageMatrix(mMatrix);
        }

        /**
         * Maps the image's bounds through the matrix and scales up about the frame centre if
         * either side is smaller than the frame. It then shifts the image so no edge of the frame
         * is left uncovered.
         */
        private void keepCovering() {
            Drawable d = getDrawable();
            if (d == null) {
                return;
            }
            RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            mMatrix.mapRect(r);
            if (r.width() < mFrame.width() || r.height() < mFrame.height()) {
                // The larger ratio makes sure both sides reach the frame. The bounds are remapped
                // afterwards because the scale also moved them.
                float up = Math.max(mFrame.width() / r.width(), mFrame.height() / r.height());
                mMatrix.postScale(up, up, mFrame.centerX(), mFrame.centerY());
                r.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                mMatrix.mapRect(r);
            }
            // If the image's left edge sits inside the frame, it is pulled left to the frame's
            // edge; otherwise, if its right edge sits inside, it is pushed right. The image is now
            // at least as wide as the frame, so at most one case applies. The next line applies
            // the same rule vertically.
            float dx = r.left > mFrame.left ? mFrame.left - r.left : (r.right < mFrame.right ? mFrame.right - r.right : 0);
            float dy = r.top > mFrame.top ? mFrame.top - r.top : (r.bottom < mFrame.bottom ? mFrame.bottom - r.bottom : 0);
            mMatrix.postTranslate(dx, dy);
            setImageMatrix(mMatrix);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The scale detector sees every event first, and the pan below is suppressed while it
            // reports a pinch in progress.
            mScaleDetector.onTouchEvent(event);
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mLastX = event.getX();
                mLastY = event.getY();
            } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
                // When one of two fingers lifts, the anchor moves to the remaining pointer so the
                // next move does not treat the jump between fingers as a drag.
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(keep);
                mLastY = event.getY(keep);
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !mScaleDetector.isInProgress()) {
                // getX() reads pointer index 0, so the drag follows the first pointer.
                mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                mLastX = event.getX();
                mLastY = event.getY();
                keepCovering();
            }
            // Returning true on DOWN makes the rest of the gesture's events arrive here.
            return true;
        }
    }

    /** Dims everything outside the frame and outlines it. */
    private class FrameView extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mPath = new Path();

        FrameView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            mPath.reset();
            // With even-odd filling, the full-view rect plus the frame rect paints only the area
            // between them, leaving a clear hole over the frame.
            mPath.setFillType(Path.FillType.EVEN_ODD);
            mPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            mPath.addRect(mFrame, Path.Direction.CW);
            mPaint.setStyle(Paint.Style.FILL);
            // Translucent black dims the area outside the frame; the frame's edge is then stroked
            // in white, 2 dp wide.
            mPaint.setColor(0x99000000);
            canvas.drawPath(mPath, mPaint);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
            mPaint.setColor(Color.WHITE);
            canvas.drawRect(mFrame, mPaint);
        }
    }
}
