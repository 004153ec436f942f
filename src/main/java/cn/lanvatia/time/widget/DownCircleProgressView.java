/*
 * Draws a download progress indicator as a dimmed disc, a filled yellow sector that grows
 * clockwise from the top, and a centred white percentage label. One Paint object is shared by the
 * three draw steps in onDraw, and each step sets the colour it needs before drawing. onMeasure
 * stores the centre point and radius that the draw steps use. Callers should call setMaxProgress
 * first and then setProgress: the progress value is turned into a sweep angle in degrees, and the
 * label turns that angle back into a percentage.
 */
package cn.lanvatia.time.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import cn.lanvatia.time.R;

/**
 * des : 下载圆形进度条
 */
public class DownCircleProgressView extends View {


    private final String TAG = "DownCircleProgressView";

    private final Context mContext;
    private Paint mPaint;
    /**
     * Holds the sweep angle in degrees (0 to 360), not the caller's raw progress value.
     */
    private long mProgress = 0L;
    private long mMaxProgress = 100;
    /**
     * Progress units per degree, set by setMaxProgress. While it stays 0, setProgress always
     * stores an angle of 0.
     */
    private float mScale = 0.0f;

    private int mWidth;
    private int mHeight;
    private float mPointX;
    private float mPointY;
    private float mRadius;//半径

    public DownCircleProgressView(Context context) {
        this(context, null);
    }

    public DownCircleProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownCircleProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        this.mContext = context;

        init();
    }

    private void init() {
        mPaint = new Paint();
        //抗锯齿
        mPaint.setAntiAlias(true);
        // This grey is overwritten, because every draw step sets its own colour on the shared
        // paint.
        mPaint.setColor(Color.parseColor("#D2D2D2"));
        //实心
        mPaint.setStyle(Paint.Style.FILL);
        //画笔宽度
        mPaint.setStrokeWidth(2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The disc fits the shorter side. For example, a 200x100 view gives radius 50 and centre
        // (100, 50).
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        //定义半径
        mRadius = Math.min(mWidth, mHeight) / 2f;
        //中心点 x
        mPointX = mWidth / 2f;
        //中心点 y
        mPointY = mHeight / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackground(canvas);
        drawCircleRing(canvas);
        drawProgressText(canvas);
    }

    /**
     * 圆形背景
     *
     * @param canvas
     */
    private void drawBackground(Canvas canvas) {
        mPaint.setColor(ContextCompat.getColor(mContext, R.color.black));
        // setColor also resets the alpha, so the alpha must be set after it for the 180
        // transparency to apply.
        mPaint.setAlpha(180);
        canvas.drawCircle(mPointX, mPointY, mRadius, mPaint);
    }

    /**
     * 进度扇形
     *
     * @param canvas
     */
    private void drawCircleRing(Canvas canvas) {
        mPaint.setColor(ContextCompat.getColor(mContext, R.color.yellow));
        RectF rectF = new RectF();
        mPaint.setStyle(Paint.Style.FILL);
        // The arc's bounding square has side 2 * radius and is vertically centred on the view, but
        // it starts at the left edge rather than at the centre point.
        rectF.left = 0.0f;
        rectF.top = mHeight / 2f - mRadius;
        rectF.right = mRadius * 2;
        rectF.bottom = mHeight / 2f + mRadius;
        //第二个参数是初始的位置 -90是顶上
        // 第三个是扫过的角度
        //true圆心，false圆弧
        canvas.drawArc(rectF, -90, mProgress, true, mPaint);
    }

    /**
     * 绘制百分比文字
     *
     * @param canvas
     */
    private void drawProgressText(Canvas canvas) {
        mPaint.setColor(ContextCompat.getColor(mContext, R.color.white));
        mPaint.setStyle(Paint.Style.FILL);
        //设置字体
        mPaint.setTextSize(30f);
        Rect rect = new Rect();
        // Turns the angle into a percent and rounds it, since 3.6 degrees equal 1%. For example,
        // an angle of 180 gives 180 / 3.6 + 0.5 = 50.5, which truncates to 50%.
        Log.d(TAG, "drawProgressText: " + (int) Math.abs(mProgress / 3.6 + 0.5));
        String progressText = (int) Math.abs(mProgress / 3.6 + 0.5) + "%";
        //得到绘制区域的尺寸
        mPaint.getTextBounds(progressText, 0, progressText.length(), rect);
        //获得字体的宽高
        int textWidth = rect.width();
        int textHeight = rect.height();
        //将字体画在正中心
        canvas.drawText(progressText, mPointX - textWidth / 2f, mPointY + textHeight / 2f, mPaint);
    }

    /**
     * 接收外边的进度
     *
     * @param progress
     */
    public void setProgress(long progress) {
        long l = 0;
        if (mScale != 0.0f) {
            // Maps the value to degrees and rounds it. With a max of 200, mScale is about 0.556,
            // so a progress of 100 gives 0.5 + 180 = 180.5, which is stored as 180.
            l = (long) (0.5f + progress / mScale);
        }
        mProgress = l;
        // The angle is stored even when progress exceeds the max, but a redraw is requested only
        // while progress is within the max.
        if (progress <= mMaxProgress) {
            // 用于主线程更新View
            invalidate();
        }
    }

    /**
     * 传最大的进度
     *
     * @param maxProgress
     */
    public void setMaxProgress(long maxProgress) {
        mMaxProgress = maxProgress;
        // For example, a max of 720 gives a scale of 2 units per degree.
        mScale = mMaxProgress / 360f;
    }

    public void clean() {
        // mScale keeps its current value, so later setProgress calls still scale by the last max
        // passed to setMaxProgress.
        mProgress = 0L;
        mMaxProgress = 100;
        invalidate();
    }

}
