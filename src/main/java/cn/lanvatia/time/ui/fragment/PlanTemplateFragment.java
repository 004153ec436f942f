/*
 * Shows plan templates of one category in a two-column grid, loaded page by page with
 * pull-to-refresh and load-more. The category id comes from the arguments set in getInstance.
 * Every request goes through loadTemplatePlanList, which advances the page counter offset before
 * asking the server. handlerLoadAndRefresh then replaces or appends items, or rolls the counter
 * back when the response is an error, has a non-zero code or holds an empty list.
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
import cn.lanvatia.time.adapter.PlanTemplateItemAdapter;
import cn.lanvatia.time.base.BaseFragment;
import cn.lanvatia.time.bean.PlanTemplateBean;
import cn.lanvatia.time.listener.SelfObserver;
import cn.lanvatia.time.utils.CommonUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * 描述:计划模板列表
 */

public class PlanTemplateFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener, OnLoadMoreListener, OnRefreshListener {


    /**
     * State codes carried from loadTemplatePlanList to handlerLoadAndRefresh: init and refresh
     * both replace the list, while load-more appends to it.
     */
    public static final int init_state = 0;
    private static final String bundle_categoryId = "bundle_categoryId";
    public static final int refresh_state = 1;
    public static final int loadMore_state = 2;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;
    private int mCategoryId;
    /**
     * Number of the last page requested; 0 means none yet, so the next request asks for page 1.
     */
    private int offset = 0;
    /**
     * Page counter in effect before the last refresh, restored when that refresh brings no data.
     */
    private int mRefreshOffset = 0;

    public static PlanTemplateFragment getInstance(int categoryId) {
        PlanTemplateFragment fragment = new PlanTemplateFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(bundle_categoryId, categoryId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return LayoutInflater.from(mContext).inflate(R.layout.fragment_all_template_plan, null);
    }

    @Override
    protected void initView(View view, Bundle bundle) {
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mSmartRefreshLayout = view.findViewById(R.id.smartRefreshLayout);

    }

    @Override
    protected void initData(View view, Bundle bundle) {
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        mCategoryId = getArguments().getInt(bundle_categoryId);
        mSmartRefreshLayout.setOnRefreshListener(this);
        mSmartRefreshLayout.setOnLoadMoreListener(this);
        mPlanTemplateItemAdapter = new PlanTemplateItemAdapter(mContext);
        mRecyclerView.setAdapter(mPlanTemplateItemAdapter);
        mPlanTemplateItemAdapter.setOnItemClickListener(this);
        loadTemplatePlanList(init_state);
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {


    }

    private PlanTemplateItemAdapter mPlanTemplateItemAdapter;

    //加载模板计划列表
    public void loadTemplatePlanList(int state) {

        // Incremented before the request, so init and refresh (which reset it to 0) fetch page 1
        // and each load-more fetches the following page.
        offset++;
        requestUrlUtils.getPlanTemplate(mCategoryId, offset)
                .subscribe(new SelfObserver<PlanTemplateBean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposables(disposable);
                    }

                    @Override
                    public void onNext(PlanTemplateBean planTemplateBean) {
                        // A null body, a code other than 0 or an empty data list all count as no
                        // data and take the same path as an error.
                        if (planTemplateBean != null && planTemplateBean.getCode() == 0) {
                            List<PlanTemplateBean.DataBean> data = planTemplateBean.getData();
                            if (CommonUtils.ListHasVluse(data)) {
                                handlerLoadAndRefresh(state, data);
                                return;
                            }

                        }
                        handlerLoadAndRefresh(state, null);
                    }

                    @Override
                    public void onError(Throwable throwable) {

                        handlerLoadAndRefresh(state, null);
                    }
                });
    }

    private void handlerLoadAndRefresh(int state, List<PlanTemplateBean.DataBean> data) {
        switch (state) {
            case refresh_state:
            case init_state:
                // The refresh header is finished for every outcome, with or without data.
                mSmartRefreshLayout.finishRefresh();
                // A failed or empty refresh keeps the old items; the page counter goes back to the
                // value those items were loaded with.
                if (data != null)
                    mPlanTemplateItemAdapter.setNewData(data);
                else
                    offset = mRefreshOffset;

                break;
            case loadMore_state:
                mSmartRefreshLayout.finishLoadMore();
                if (data != null) {
                    mPlanTemplateItemAdapter.addData(data);
                } else {
                    // Undoes the increment from loadTemplatePlanList so the next load-more asks
                    // for the same page again.
                    offset--;
                }
                break;
        }
    }

    /**
     * Example: after pages 1 to 3, offset is 3; refresh saves 3 and requests page 1; if that fails
     * offset is 3 again and the next load-more asks for page 4. On the initial load mRefreshOffset
     * is still 0, so a failure resets offset to 0.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        mRefreshOffset = offset;
        offset = 0;
        loadTemplatePlanList(refresh_state);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Loads the page after offset and appends it.
        loadTemplatePlanList(loadMore_state);
    }
}
