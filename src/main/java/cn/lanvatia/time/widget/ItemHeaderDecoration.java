/*
 * Draws a sticky "year-month" header over a calendar RecyclerView that uses a GridLayoutManager
 * and is backed by the adapter's sorted list. On each frame, onDrawOver picks an item near the top
 * of the list. It reads the item's month, inflates and measures a fresh header view, and draws
 * that view at the list's top padding. When the next item starts a different month and the current
 * row has scrolled above the header height, the canvas is shifted up so the old header is pushed
 * off. onDraw and getItemOffsets only delegate to the base class.
 */
package cn.lanvatia.time.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.util.SortedList;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.adapter.HomeTimeLineAdapter;
import cn.lanvatia.time.db.HomeItemTimeTable;

import java.util.HashSet;
import java.util.Set;

/**
 * des : 日历时间轴每项的装饰类
 */
public class ItemHeaderDecoration extends RecyclerView.ItemDecoration {

    /**
     * Given in dp, and converted to pixels in the constructor. For example, at density 3, 40 dp
     * becomes 120 px.
     */
    private int mTitleHight = 40;
    private Context mContext;
    private final Set<Integer> mSet;
    private LayoutInflater mLayoutInflater;
    private HomeTimeLineAdapter mAdapter;


    public ItemHeaderDecoration(Context context, HomeTimeLineAdapter adapter) {
        mContext = context;
        mAdapter = adapter;
        mTitleHight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mTitleHight, mContext.getResources().getDisplayMetrics());
        mLayoutInflater = LayoutInflater.from(mContext);
        mSet = new HashSet<>();
        // These are the months with 31 days. Months not listed here get a position adjustment in
        // onDrawOver.
        mSet.add(1);
        mSet.add(3);
        mSet.add(5);
        mSet.add(7);
        mSet.add(8);
        mSet.add(10);
        mSet.add(12);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Any exception in this pass, including a failed cast, an index out of range or a null
        // view holder, is caught, and nothing more is drawn for the frame.
        try {
            SortedList<HomeItemTimeTable> allData = mAdapter.getAllData();
            if (allData.size() == 0) {
                return;
            }
            GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            int moon = allData.get(firstVisibleItemPosition).getMoon();
            int year = allData.get(firstVisibleItemPosition).getYear();

            // The first visible position is shifted depending on the month: 31-day months get no
            // shift, February in a leap year gets +1, February in other years gets no shift, and
            // 30-day months get +2. For example, April moves the position by 2.
            if (!mSet.contains(moon)) {
                if (moon == 2) {
                    // Gregorian leap-year rule: for example, 2000 and 2024 are leap years, while
                    // 1900 and 2023 are not.
                    if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)) {
                        firstVisibleItemPosition += 1;
                    }
                } else {
                    firstVisibleItemPosition += 2;
                }
            }

            View viewHolder = parent.findViewHolderForLayoutPosition(firstVisibleItemPosition).itemView;
            if (viewHolder == null) {
                return;
            }
            //是否到下一个月
            boolean isEachMonth = false;
            //判断view是否已经到达临界点 并需要做出处理
            if ((firstVisibleItemPosition + 1) < allData.size()) {
                // Only the month numbers are compared, as strings, to detect where one month ends
                // and the next begins.
                String nextTime = "" + allData.get(firstVisibleItemPosition + 1).getMoon();
                if (!("" + moon).equals(nextTime)) {
                    // The row's bottom edge is height + top. For example, with top -30 and height
                    // 50 the bottom is at 20. If that is below 120 px, the canvas moves up by 100
                    // px, so the header's bottom follows the row's bottom.
                    if ((viewHolder.getHeight() + viewHolder.getTop()) < mTitleHight) {
                        isEachMonth = true;
                        c.save();
                        c.translate(0, viewHolder.getHeight() + viewHolder.getTop() - mTitleHight);
                    }
                }
            }
            //Item 的头部 View 输入
            View inflate1 = mLayoutInflater.inflate(
                    R.layout.layout_rv_calendar_timeaxis_item_head, null, false);
            ((TextView) inflate1.findViewById(R.id.tv_title)).setText(allData.get(firstVisibleItemPosition).getYear() + "年" + allData.get(firstVisibleItemPosition).getMoon() + "月");
            // A header inflated without a parent has no layout params, so the default becomes full
            // width with wrapped height.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) inflate1.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                inflate1.setLayoutParams(layoutParams);
            }
            inflate1.setLayoutParams(layoutParams);
            //设置尺寸
            int widthSpec;
            int heightSpec;

            if (layoutParams.width == RecyclerView.LayoutParams.MATCH_PARENT) {
                // Width and height specs follow the header's layout params: MATCH_PARENT gives
                // exactly the padded parent size, WRAP_CONTENT gives at most that size, and a
                // fixed width is used as given. A fixed height is replaced by mTitleHight.
                widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight(), View.MeasureSpec.EXACTLY);
            } else if (layoutParams.width == RecyclerView.LayoutParams.WRAP_CONTENT) {
                widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight(), View.MeasureSpec.AT_MOST);
            } else {
                widthSpec = View.MeasureSpec.makeMeasureSpec(layoutParams.width, View.MeasureSpec.EXACTLY);
            }

            if (layoutParams.height == RecyclerView.LayoutParams.MATCH_PARENT) {
                heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom(), View.MeasureSpec.EXACTLY);
            } else if (layoutParams.height == RecyclerView.LayoutParams.WRAP_CONTENT) {
                heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom(), View.MeasureSpec.AT_MOST);
            } else {
                heightSpec = View.MeasureSpec.makeMeasureSpec(mTitleHight, View.MeasureSpec.EXACTLY);
            }
            //设置位置和大小
            inflate1.measure(widthSpec, heightSpec);
            // The header sits at the parent's top-left padding, and any shift comes only from the
            // canvas translate above.
            inflate1.layout(parent.getPaddingLeft(), parent.getPaddingTop(), parent.getPaddingLeft() + inflate1.getMeasuredWidth(), parent.getPaddingTop() + inflate1.getMeasuredHeight());

            //绘制上浮的View到canvas上
            inflate1.draw(c);
            //还原canvas画布
            if (isEachMonth) {
                // Restore is called only when save was called, so the save and restore calls stay
                // balanced.
                c.restore();
            }
        } catch (Exception e) {

        }
    }
}
