// Stand-in for SimpleCropView (com.isseiaoki.simplecropview): an ImageView that shows an image
// with a crop frame (fixed ratio, moved by dragging inside it, resized by dragging a corner),
// rotates it by 90 degrees and crops it with Bitmap and Matrix work.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CropImageView extends ImageView {
    private static final int MAX_SIDE = 2048;

    /**
     * SimpleCropView's CropMode also offers SQUARE and FREE; this stub has neither, so every frame
     * it lays out keeps a fixed ratio.
     */
    public enum CropMode { FIT_IMAGE, RATIO_4_3, RATIO_3_4, RATIO_16_9, RATIO_9_16, CUSTOM }

    public enum RotateDegrees {
        /**
         * Only a clockwise quarter turn exists here, while the library also offers 180 and 270
         * degree turns and counter-clockwise ones.
         */
        ROTATE_90D(90);

        private final int value;

        RotateDegrees(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap mSource;
    private Bitmap mShown;
    private int mSample = 1;
    private int mDegrees;
    private CropMode mMode = CropMode.FIT_IMAGE;
    private float mRatioX = 1;
    private float mRatioY = 1;
    private float mFrameScale = 1f;
    private int mMinFrameDp = 50;
    private RectF mFrame;
    private int mDrag;
    private float mLastX;
    private float mLastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public LoadRequest load(Uri uri) {
        return new LoadRequest(this, uri);
    }

    public CropRequest crop(Uri uri) {
        return new CropRequest(this, uri);
    }

    void runLoad(Uri uri, LoadCallback callback) {
        new Thread(() -> {
            try {
                int[] sample = new int[1];
                Bitmap bitmap = decode(uri, sample);
                mMain.post(() -> {
                    mSource = bitmap;
                    mSample = sample[0];
                    mDegrees = 0;
                    showRotated();
                    callback.onSuccess();
                });
            } catch (Exception e) {
                mMain.post(() -> callback.onError(e));
            }
        }).start();
    }

    /** Crops the image at uri, rotated as shown, to the frame. */
    void runCrop(Uri uri, CropCallback callback) {
        if (mShown == null || mFrame == null) {
            callback.onError(new IllegalStateException("no image loaded"));
            return;
        }
        final RectF frame = new RectF(mFrame);
        final int degrees = mDegrees;
        final int shownWidth = mShown.getWidth();
        new Thread(() -> {
            try {
                Bitmap bitmap = rotate(decode(uri, new int[1]), degrees);
                float s = (float) bitmap.getWidth() / shownWidth;
                int x = Math.max(0, Math.round(frame.left * s));
                int y = Math.max(0, Math.round(frame.top * s));
                int w = Math.max(1, Math.min(bitmap.getWidth() - x, Math.round(frame.width() * s)));
                int h = Math.max(1, Math.min(bitmap.getHeight() - y, Math.round(frame.height() * s)));
                Bitmap cropped = Bitmap.createBitmap(bitmap, x, y, w, h);
                mMain.post(() -> callback.onSuccess(cropped));
            } catch (Exception e) {
                mMain.post(() -> callback.onError(e));
            }
        }).start();
    }

    private Bitmap decode(Uri uri, int[] sampleOut) throws IOException {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        try (InputStream in = open(uri)) {
            BitmapFactory.decodeStream(in, null, o);
        }
        if (o.outWidth <= 0 || o.outHeight <= 0) {
            throw new IOException("not an image: " + uri);
        }
        int sample = 1;
        while (Math.max(o.outWidth, o.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        o = new BitmapFactory.Options();
        o.inSampleSize = sample;
        Bitmap bitmap;
        try (InputStream in = open(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, o);
        }
        if (bitmap == null) {
            throw new IOException("cannot decode " + uri);
        }
        sampleOut[0] = sample;
        return bitmap;
    }

    private InputStream open(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return new FileInputStream(uri.getPath());
        }
        return getContext().getContentResolver().openInputStream(uri);
    }

    private static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (degrees == 0) {
            return bitmap;
        }
        Matrix m = new Matrix();
        m.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    private void showRotated() {
        mShown = rotate(mSource, mDegrees);
        setImageBitmap(mShown);
        resetFrame();
    }

    public void rotateImage(RotateDegrees degrees) {
        if (mSource == null) {
            return;
        }
        mDegrees = (mDegrees + degrees.getValue()) % 360;
        showRotated();
    }

    public void setCropMode(CropMode mode) {
        mMode = mode;
        switch (mode) {
            case RATIO_4_3: mRatioX = 4; mRatioY = 3; break;
            case RATIO_3_4: mRatioX = 3; mRatioY = 4; break;
            case RATIO_16_9: mRatioX = 16; mRatioY = 9; break;
            case RATIO_9_16: mRatioX = 9; mRatioY = 16; break;
            default: break;
        }
        resetFrame();
    }

    public void setCustomRatio(int ratioX, int ratioY) {
        mMode = CropMode.CUSTOM;
        mRatioX = ratioX;
        mRatioY = ratioY;
        resetFrame();
    }

    /** Share of the image (0..1) the frame covers when it is laid out. */
    public void setInitialFrameScale(float scale) {
        mFrameScale = scale;
    }

    public void setMinFrameSizeInDp(int minDp) {
        mMinFrameDp = minDp;
    }

    /** The frame in the pixels of the image file (after rotation). */
    public RectF getActualCropRect() {
        if (mFrame == null) {
            return new RectF();
        }
        return new RectF(mFrame.left * mSample, mFrame.top * mSample, mFrame.right * mSample, mFrame.bottom * mSample);
    }

    private float ratio() {
        return mMode == CropMode.FIT_IMAGE ? (float) mShown.getWidth() / mShown.getHeight() : mRatioX / mRatioY;
    }

    /** The largest centred frame of the current ratio, scaled by the initial frame scale. */
    private void resetFrame() {
        if (mShown == null) {
            return;
        }
        float w = mShown.getWidth();
        float h = mShown.getHeight();
        float fw = w;
        float fh = fw / ratio();
        if (fh > h) {
            fh = h;
            fw = fh * ratio();
        }
        fw *= mFrameScale;
        fh *= mFrameScale;
        mFrame = new RectF((w - fw) / 2, (h - fh) / 2, (w + fw) / 2, (h + fh) / 2);
        invalidate();
    }

    /** Screen pixels per image pixel. */
    private float viewScale() {
        float[] v = new float[9];
        getImageMatrix().getValues(v);
        return v[Matrix.MSCALE_X] > 0 ? v[Matrix.MSCALE_X] : 1f;
    }

    private RectF frameOnScreen() {
        RectF r = new RectF();
        getImageMatrix().mapRect(r, mFrame);
        r.offset(getPaddingLeft(), getPaddingTop());
        return r;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mFrame == null) {
            return;
        }
        RectF r = frameOnScreen();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0x99000000);
        canvas.drawRect(0, 0, getWidth(), r.top, mPaint);
        canvas.drawRect(0, r.bottom, getWidth(), getHeight(), mPaint);
        canvas.drawRect(0, r.top, r.left, r.bottom, mPaint);
        canvas.drawRect(r.right, r.top, getWidth(), r.bottom, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mPaint.setColor(Color.WHITE);
        canvas.drawRect(r, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mFrame == null) {
            return super.onTouchEvent(event);
        }
        float density = getResources().getDisplayMetrics().density;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                RectF r = frameOnScreen();
                float x = event.getX();
                float y = event.getY();
                float slop = 24 * density;
                boolean left = Math.abs(x - r.left) < slop;
                boolean right = Math.abs(x - r.right) < slop;
                boolean top = Math.abs(y - r.top) < slop;
                boolean bottom = Math.abs(y - r.bottom) < slop;
                // 1..4: top-left, top-right, bottom-left, bottom-right corner; 5: move
                if ((left || right) && (top || bottom)) {
                    mDrag = (top ? 1 : 3) + (right ? 1 : 0);
                } else {
                    mDrag = r.contains(x, y) ? 5 : 0;
                }
                mLastX = x;
                mLastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                float s = viewScale();
                float dx = (event.getX() - mLastX) / s;
                float dy = (event.getY() - mLastY) / s;
                mLastX = event.getX();
                mLastY = event.getY();
                if (mDrag == 5) {
                    moveFrame(dx, dy);
                } else if (mDrag > 0) {
                    // Only the horizontal movement resizes the frame here and the vertical dy is
                    // dropped, whereas the library's corner handles follow the finger on both
                    // axes.
                    resizeFrame(dx, mMinFrameDp * density / s);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDrag = 0;
                return true;
            default:
                return true;
        }
    }

    private void moveFrame(float dx, float dy) {
        float w = mShown.getWidth();
        float h = mShown.getHeight();
        dx = Math.max(-mFrame.left, Math.min(w - mFrame.right, dx));
        dy = Math.max(-mFrame.top, Math.min(h - mFrame.bottom, dy));
        mFrame.offset(dx, dy);
    }

    /** Moves the dragged corner horizontally by dx, keeping the opposite corner and the ratio. */
    private void resizeFrame(float dx, float min) {
        boolean right = mDrag == 2 || mDrag == 4;
        boolean bottom = mDrag >= 3;
        float ax = right ? mFrame.left : mFrame.right;
        float ay = bottom ? mFrame.top : mFrame.bottom;
        float r = ratio();
        float maxW = right ? mShown.getWidth() - ax : ax;
        float maxH = bottom ? mShown.getHeight() - ay : ay;
        maxW = Math.min(maxW, maxH * r);
        float minW = Math.min(maxW, Math.max(min, min * r));
        float fw = Math.max(minW, Math.min(maxW, mFrame.width() + (right ? dx : -dx)));
        float fh = fw / r;
        mFrame.set(right ? ax : ax - fw, bottom ? ay : ay - fh, right ? ax + fw : ax, bottom ? ay + fh : ay);
    }
}
