/*
 * Draws a resizable, draggable frame over a photo poster, with a label in its lower-left corner
 * and a handle in its lower-right corner. Every touch goes through onTouch. On ACTION_DOWN it
 * records the view's bounds and the raw touch point, and resolveDragDirection picks either corner
 * resizing or whole-frame moving. handleTouchAction then routes each ACTION_MOVE to scaleRec or
 * center, which both keep the frame within 0..limitRight and 0..limitBottom in the parent's
 * coordinates. Resizing keeps the width-to-height ratio given to the constructor, and
 * getAreaInImage reports the resulting bounds.
 */
package cn.lanvatia.time.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import cn.lanvatia.time.R;
import cn.lanvatia.time.utils.ScreenUtil;

/***
 * 描述：运动轨迹相册海报编辑
 */
public class SportLocusRect extends View implements View.OnTouchListener {

    /**
     * Codes stored in dragDirection; 0 means no gesture is active and is set on ACTION_UP.
     */
    private static final int RIGHT_BOTTOM = 20;
    private static final int CENTER = 25;

    private Paint mM_paint;
    private Paint mM_textpaint;
    private Paint mM_textBackgroundpaint;


    /**
     * Raw screen coordinates: the down pair is where the gesture started and drives resizing, the
     * last pair is the previous event and drives moving. limitRight and limitBottom are the
     * largest right and bottom edges allowed, in the parent's coordinates.
     */
    protected int downTouchX;
    protected int downTouchY;
    protected int lastTouchX;
    protected int lastTouchY;
    protected int limitRight;
    protected int limitBottom;


    private int dragDirection;

    /**
     * Working bounds for a resize: scaleRec rewrites oriRight and oriBottom, and handleTouchAction
     * lays the view out with all four.
     */
    private int oriLeft;
    private int oriRight;
    private int oriTop;
    private int oriBottom;

    /**
     * Right and bottom edges at ACTION_DOWN, so each resize step adds the total drag since the
     * start instead of summing per-event deltas.
     */
    private int initRight;
    private int initBottom;
    /**
     * Width divided by height from the constructor, e.g. 400 by 300 gives about 1.333; resizing
     * keeps this ratio.
     */
    private float mScale;

    private String display_text = "";

    /**
     * When true, the frame outline is drawn dashed.
     */
    private boolean mIsEffect;

    private Bitmap rotationImgBtn = BitmapFactory.decodeResource(this.getResources(),
            R.drawable.img_sport_locus_rectf_scale);


    public SportLocusRect(Context context, String dataTime, int width, int height,
                          int limitRight, int limitBottom, boolean isEffect) {
        super(context);

        this.mIsEffect = isEffect;
        this.setOnTouchListener(this);

        // Multiplying by 1.0f forces float division; integer division would give 1 for 400/300.
        mScale = 1.0f * width / height;

        initGlobalData(dataTime, limitRight, limitBottom);
        initPaint();
    }

    private void initPaint() {
        mM_paint = new Paint();
        mM_paint.setColor(Color.WHITE);
        mM_paint.setAntiAlias(true);
        mM_paint.setStrokeWidth(ScreenUtil.dip2px(getContext(), 4f));
        mM_paint.setStyle(Paint.Style.STROKE);
        if (mIsEffect)
            mM_paint.setPathEffect(new DashPathEffect(new float[]{6, 4}, 0));
        mM_textpaint = new Paint();
        mM_textpaint.setTextSize(24.0f);
        mM_textpaint.setColor(Color.WHITE);
        mM_textBackgroundpaint = new Paint();
        mM_textBackgroundpaint.setColor(0xB2000000);
        mM_textBackgroundpaint.setAntiAlias(true);
    }

    private void initGlobalData(String dataTime, int limitRight, int limitBottom) {
        this.display_text = dataTime;
        this.limitRight = limitRight;
        this.limitBottom = limitBottom;
    }

    @Override
    protected void onMeasure(int w_spec, int h_spec) {
        super.onMeasure(w_spec, h_spec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Coordinates are local to the view, so the outline covers the whole view.
        RectF rect = new RectF(0, 0, this.getWidth(), this.getHeight());
        canvas.drawRect(rect, mM_paint);
        //文字背景
        canvas.drawRect(new RectF(rect.left, getHeight() - 42,
                rect.left + 118, getHeight()), mM_textBackgroundpaint);
        //文字
        canvas.drawText(display_text, rect.left + 8, getHeight() - 10, mM_textpaint);
        //伸缩按钮
        RectF rectF = new RectF(rect.right - 40, getHeight() - 40, rect.right, getHeight());
        // The handle bitmap is stretched into the 40 by 40 pixel square at the bottom-right,
        // inside the 60 pixel zone that resolveDragDirection treats as resizing.
        canvas.drawBitmap(rotationImgBtn, null, rectF, mM_paint);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            oriLeft = v.getLeft();
            oriRight = v.getRight();
            oriTop = v.getTop();
            oriBottom = v.getBottom();
            initRight = v.getRight();
            initBottom = v.getBottom();
            lastTouchY = (int) event.getRawY();
            lastTouchX = (int) event.getRawX();
            downTouchY = (int) event.getRawY();
            downTouchX = (int) event.getRawX();
            // getX and getY are relative to the view, unlike the raw coordinates above, because
            // resolveDragDirection compares them with the view's own width and height.
            dragDirection = resolveDragDirection(v, (int) event.getX(), (int) event.getY());

        }
        // 计算 拖动中心或改变大小。
        handleTouchAction(v, event, action);
        // 刷新布局，重绘
        invalidate();
        // Returning false lets the event continue to the view's own onTouchEvent.
        return false;
    }

    /**
     * 场景在照片内范围
     */
    public RectF getAreaInImage() {
        // Bounds in the parent's coordinates, as set by the latest layout call.
        return new RectF(getLeft(), getTop(), getRight(), getBottom());
    }

    /**
     * 处理拖动或改变大小
     */
    protected void handleTouchAction(View v, MotionEvent event, int action) {

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                this.dragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // The deltas since the previous event drive moving, while the changes since
                // ACTION_DOWN drive resizing.
                int deltaX = (int) event.getRawX() - lastTouchX;
                int deltaY = (int) event.getRawY() - lastTouchY;

                int changeScaleX = (int) event.getRawX() - downTouchX;
                int changeScaleY = (int) event.getRawY() - downTouchY;
                switch (dragDirection) {
                    case RIGHT_BOTTOM:
                        int scaleX;
                        int scaleY;
                        // The larger drag sets the size and the other axis follows the ratio: with
                        // mScale 1.333, a drag of 60 right and 20 down gives scaleX 60 and scaleY
                        // 45. Leftward or upward drags give negative values, which shrink the
                        // frame until scaleRec's minimum applies.
                        if (changeScaleX > changeScaleY) {
                            scaleX = changeScaleX;
                            scaleY = (int) (1.0 * scaleX / mScale);

                        } else {
                            scaleY = changeScaleY;
                            scaleX = (int) (1.0 * scaleY * mScale);
                        }
                        scaleRec(v, scaleX, scaleY);
                        break;
                    case CENTER:
                        center(v, deltaX, deltaY);
                        break;
                    default:
                        break;
                }
                // A resize applies the bounds computed by scaleRec; a move has already laid the
                // view out inside center.
                if (dragDirection != CENTER)
                    v.layout(oriLeft, oriTop, oriRight, oriBottom);
                // Updating here makes the next move delta relative to this event.
                lastTouchX = (int) event.getRawX();
                lastTouchY = (int) event.getRawY();
                break;
        }
    }


    /**
     * Smallest frame width in pixels; the smallest height is this divided by mScale.
     */
    private final static int minWith = 200;

    /**
     * Shifts the frame by the delta while keeping its size. An edge pushed past a limit is pinned
     * and the opposite edge is recomputed from the current width or height, so the frame slides
     * along the border instead of shrinking.
     */
    private void center(View v, int deltaX, int deltaY) {
        int left = v.getLeft() + deltaX;
        int top = v.getTop() + deltaY;
        int right = v.getRight() + deltaX;
        int bottom = v.getBottom() + deltaY;

        if (left < 0) {
            left = 0;
            right = left + v.getWidth();
        }
        if (right > limitRight) {
            right = limitRight;
            left = right - v.getWidth();
        }
        if (top < 0) {
            top = 0;
            bottom = top + v.getHeight();
        }
        if (bottom > limitBottom) {
            bottom = limitBottom;
            top = bottom - v.getHeight();
        }
        v.layout(left, top, right, bottom);
    }

    /**
     * Adds the total drag to the starting right and bottom edges. If one edge passes its limit, it
     * is pinned and the other is recomputed from the ratio. For example, with mScale 1.333, left
     * 0, top 0 and limitRight 400, a right edge of 480 becomes 400 and the bottom becomes 300. The
     * minimum width and height checks run last.
     */
    private void scaleRec(View v, int deltaX, int deltaY) {
        oriRight = initRight + deltaX;
        oriBottom = initBottom + deltaY;
        if (oriRight > limitRight) {
            oriRight = limitRight;
            oriBottom = (int) ((oriRight - oriLeft) / mScale) + oriTop;
        }
        if (oriBottom > limitBottom) {
            oriBottom = limitBottom;
            oriRight = (int) ((oriBottom - oriTop) * mScale) + oriLeft;
        }
        if (oriRight - oriLeft < minWith)
            oriRight = oriLeft + minWith;
        if (oriBottom - oriTop < (int) (minWith / mScale))
            oriBottom = oriTop + (int) (minWith / mScale);
    }


    /**
     * 判断拖动方向
     *
     * @return 右下缩放或中间移动
     */
    protected int resolveDragDirection(View v, int x, int y) {
        int left = v.getLeft();
        int right = v.getRight();
        int bottom = v.getBottom();
        int top = v.getTop();

        // right minus left is the width, so this holds when the touch is within 60 pixels of both
        // the right and bottom edges; in a 300 by 200 frame, a touch at 250,150 resizes and one at
        // 100,150 moves.
        if (right - left - x < 60 && bottom - top - y < 60) {
            return RIGHT_BOTTOM;
        } else {
            return CENTER;
        }
    }
}
