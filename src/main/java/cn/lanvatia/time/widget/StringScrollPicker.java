/*
 * Draws a list of strings as a column centred on the selected index, five rows tall, each row a
 * fifth of the view height. A drag adds up a pixel offset. Whenever that offset passes a whole row
 * during a move, the selection shifts by that many rows and the offset shrinks by the same amount,
 * so the drawing stays continuous. On release or cancel the rest of the offset is rounded to the
 * nearest row, the selection is clamped, the offset is reset and the listener is called.
 * setSelectedPosition also calls the listener; setData does not.
 */
package cn.lanvatia.time.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker of strings: the selected one sits in the middle row; dragging scrolls, and on
 * release the nearest item is selected and reported.
 */
public class StringScrollPicker extends View {
    public interface OnSelectedListener {
        void onSelected(StringScrollPicker pickerView, int position);
    }

    /**
     * Fixes the row height as height / 5; a 500 px view gets 100 px rows.
     */
    private static final int VISIBLE_ROWS = 5;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> mData = new ArrayList<>();
    /**
     * Index into mData, clamped to 0..size-1; it stays 0 while the list is empty.
     */
    private int mSelected;
    /**
     * Drag distance in pixels not yet turned into a selection change; a positive value (finger
     * moved down) reveals earlier items.
     */
    private float mOffset;
    private float mLastY;
    private OnSelectedListener mListener;

    public StringScrollPicker(Context context) {
        this(context, null);
    }

    public StringScrollPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<String> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        // Keeps the old selection when it still fits: 3 items with a previous selection of 7 give
        // 2, and an empty list gives max(0, -1) = 0.
        mSelected = Math.max(0, Math.min(mSelected, mData.size() - 1));
        mOffset = 0;
        invalidate();
    }

    public String getSelectedItem() {
        return mData.isEmpty() ? "" : mData.get(mSelected);
    }

    public int getSelectedPosition() {
        return mSelected;
    }

    public void setSelectedPosition(int position) {
        // Out-of-range positions are ignored silently, and so is every position while the list is
        // empty.
        if (position >= 0 && position < mData.size()) {
            mSelected = position;
            mOffset = 0;
            invalidate();
            if (mListener != null) {
                mListener.onSelected(this, position);
            }
        }
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        mListener = listener;
    }

    private float rowHeight() {
        return getHeight() / (float) VISIBLE_ROWS;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here means the gesture is not consumed, so no MOVE or UP follows for it.
        if (mData.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                // Claiming DOWN is what makes MOVE and UP reach this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                mOffset += event.getY() - mLastY;
                mLastY = event.getY();
                // Example: with 100 px rows, selection 3 and an offset of 250, steps is 2 (the
                // cast truncates toward zero), target is 1 and the offset drops to 50. At index 0
                // the target is clamped to 0, so nothing is subtracted and the offset keeps
                // growing past the end until release.
                int steps = (int) (mOffset / rowHeight());
                int target = Math.max(0, Math.min(mData.size() - 1, mSelected - steps));
                mOffset -= (mSelected - target) * rowHeight();
                mSelected = target;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // An offset of 60 with 100 px rows rounds to 1 and moves the selection back one
                // item; -40 rounds to 0 and keeps it.
                int round = Math.round(mOffset / rowHeight());
                mSelected = Math.max(0, Math.min(mData.size() - 1, mSelected - round));
                mOffset = 0;
                invalidate();
                // Called on every release or cancel, even when the selection did not change.
                if (mListener != null) {
                    mListener.onSelected(this, mSelected);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before layout the height is 0, so every row and position is 0.
        float row = rowHeight(), cx = getWidth() / 2f, cy = getHeight() / 2f;
        for (int i = 0; i < mData.size(); i++) {
            // With 100 px rows, cy 250, selection 3 and offset 50, item 2 is centred at 250 - 100
            // + 50 = 200.
            float y = cy + (i - mSelected) * row + mOffset;
            // Items more than one row outside the view are skipped.
            if (y < -row || y > getHeight() + row) {
                continue;
            }
            boolean selected = i == mSelected;
            // The selected item gets text half a row tall; the others get 40% of a row.
            mPaint.setTextSize(row * (selected ? 0.5f : 0.4f));
            mPaint.setColor(selected ? Color.parseColor("#333333") : Color.parseColor("#AAAAAA"));
            // Ascent is negative, so subtracting half of (ascent + descent) moves the baseline
            // down until the glyphs are centred on y.
            canvas.drawText(mData.get(i), cx, y - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
        }
    }
}
