/*
 * Lists one template category in a two-column grid and pages through it with pull-to-refresh and
 * load-more. offset is the last page asked for. loadTemplates raises it before each request, and
 * showTemplates undoes that raise when a request brings nothing back. onRefresh saves offset in
 * mRefreshOffset before restarting at page 1. If that refresh fails, the saved page is restored,
 * so later load-more continues where the list on screen ends.
 */
package cn.lanvatia.time.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lanvatia.time.R;
import cn.lanvatia.time.adapter.TemplatePlanAdapter;
import cn.lanvatia.time.base.BaseFragment;
import cn.lanvatia.time.bean.PlanTemplateBean;
import cn.lanvatia.time.listener.SelfObserver;
import cn.lanvatia.time.utils.CommonUtils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * One template category's templates; a tap opens the template screen (TemplatePlanAdapter).
 */
public class AllTemplatePlanFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {
    /**
     * Argument key for the category id set by getInstance.
     */
    private static final String bundle_categoryId = "bundle_categoryId";

    private SmartRefreshLayout mSmartRefreshLayout;
    private TemplatePlanAdapter mAdapter;
    /**
     * Read from the arguments in initData and sent with every page request.
     */
    private int mCategoryId;
    /** Last page asked for; pages start at 1. */
    private int offset = 0;
    /** Page asked for before the last refresh, restored when that refresh brings no data. */
    private int mRefreshOffset = 0;

    public static AllTemplatePlanFragment getInstance(int categoryId) {
        AllTemplatePlanFragment fragment = new AllTemplatePlanFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(bundle_categoryId, categoryId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_all_template_plan, container, false);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mSmartRefreshLayout = view.findViewById(R.id.smartRefreshLayout);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        // Two templates per row.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        mAdapter = new TemplatePlanAdapter();
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        // Requires the fragment to be made by getInstance, which sets this argument.
        mCategoryId = getArguments().getInt(bundle_categoryId);
        mSmartRefreshLayout.setOnRefreshListener(this);
        mSmartRefreshLayout.setOnLoadMoreListener(this);
        // First load goes through the refresh branch, so its result replaces the adapter data. On
        // failure, offset returns to mRefreshOffset, which is still 0.
        loadTemplates(false);
    }

    private void loadTemplates(boolean loadMore) {
        // Raised before the request; showTemplates takes it back down when a page brings no data.
        offset++;
        requestUrlUtils.getPlanTemplate(mCategoryId, offset).subscribe(new SelfObserver<PlanTemplateBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposables(d);
            }

            @Override
            public void onNext(PlanTemplateBean bean) {
                // A non-zero code is treated like a failed request.
                showTemplates(loadMore, bean.getCode() == 0 ? bean.getData() : null);
            }

            @Override
            public void onError(Throwable e) {
                showTemplates(loadMore, null);
            }
        });
    }

    private void showTemplates(boolean loadMore, List<PlanTemplateBean.DataBean> data) {
        if (!loadMore) {
            // Stops the refresh animation whether or not data arrived.
            mSmartRefreshLayout.finishRefresh();
            if (data != null) {
                // A successful refresh replaces the list, even with an empty list.
                mAdapter.setNewData(data);
            } else {
                // Failed refresh: with three pages shown, onRefresh saved 3 and page 1 was asked
                // for. Putting 3 back makes the next load-more ask for page 4, matching the list
                // still on screen.
                offset = mRefreshOffset;
            }
        } else {
            mSmartRefreshLayout.finishLoadMore();
            // An empty or missing page means no new data. Stepping back means the next load-more
            // asks for the same page again.
            if (CommonUtils.ListHasVluse(data)) {
                mAdapter.addData(data);
            } else {
                offset--;
            }
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Saved so a failed refresh can restore it in showTemplates.
        mRefreshOffset = offset;
        // Reset so loadTemplates asks for page 1.
        offset = 0;
        loadTemplates(false);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadTemplates(true);
    }
}
