/*
 * Item decoration that gives each grid cell an equal inset on all four sides, except items whose
 * span fills the row. It reads each item's adapter position and, under a GridLayoutManager, its
 * span size.
 */
package cn.lanvatia.time.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Thin gaps between the cells of a grid; items spanning the whole row (headers) get none. The
 * adapter is the one the grid shows.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private final int mGap;
    private final RecyclerView.Adapter mAdapter;

    public DividerGridItemDecoration(Context context, RecyclerView.Adapter adapter) {
        // One dp, truncated to whole pixels and at least 1: density 2.75 gives 2.
        mGap = Math.max(1, (int) (context.getResources().getDisplayMetrics().density));
        mAdapter = adapter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views with no adapter position and positions beyond the adapter's count get no offsets.
        if (position == RecyclerView.NO_POSITION || mAdapter == null || position >= mAdapter.getItemCount()) {
            return;
        }
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            // Items spanning the full row get no inset. Under other layout managers every item
            // gets the gap.
            if (grid.getSpanSizeLookup().getSpanSize(position) >= grid.getSpanCount()) {
                return;
            }
        }
        outRect.set(mGap, mGap, mGap, mGap);
    }
}
