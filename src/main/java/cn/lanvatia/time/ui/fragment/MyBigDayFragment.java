/*
 * Shows the user's big days in a list that pages from the server, and opens an edit screen for the
 * entry that is tapped. initView attaches the refresh and load-more listeners and builds an
 * empty-state view whose add button asks the host activity to add a day. initData creates the
 * adapter and loads the first page. Each request first raises the shared offset page counter, and
 * loadType decides the outcome: 0 replaces the rows and ends the refresh, 1 appends them and ends
 * load-more. setData lets the host append one record once the adapter exists.
 */
package cn.lanvatia.time.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lanvatia.time.R;
import cn.lanvatia.time.adapter.MyBigDayAdapter;
import cn.lanvatia.time.base.BaseFragment;
import cn.lanvatia.time.bean.AddVideoActBean;
import cn.lanvatia.time.bean.BigDayBean;
import cn.lanvatia.time.dao.HomeTimeItemDao;
import cn.lanvatia.time.db.BigDayDataTable;
import cn.lanvatia.time.db.HomeItemTimeTable;
import cn.lanvatia.time.listener.SelfObserver;
import cn.lanvatia.time.ui.activity.AddVideoEditInfoActivity;
import cn.lanvatia.time.ui.activity.BigDayManagerActivity;
import cn.lanvatia.time.utils.CommonUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class MyBigDayFragment extends BaseFragment implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, OnLoadMoreListener, OnRefreshListener {

    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;
    private MyBigDayAdapter mMyBigDayAdapter;
    private View                                             mEmptyView;
    /**
     * Page counter that loadUserBigDayList increments before each request, so with 0 the first
     * request asks for page 1.
     */
    private int                                              offset=0;
    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_big_day, null);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        mRecyclerView = rootView.findViewById(R.id.recyclerView);
        mSmartRefreshLayout=rootView.findViewById(R.id.smartRefreshLayout);
        mSmartRefreshLayout.setOnRefreshListener(this);
        mSmartRefreshLayout.setOnLoadMoreListener(this);
        // Inflated once and reused; it is attached only when a request returns no rows while the
        // adapter is also empty.
        mEmptyView = LayoutInflater.from(mContext).inflate(R.layout.layout_big_day_rv_empty_view, null);
        mEmptyView.findViewById(R.id.bt_add).setOnClickListener(this);
    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mMyBigDayAdapter = new MyBigDayAdapter();
        mRecyclerView.setAdapter(mMyBigDayAdapter);
        mMyBigDayAdapter.setOnItemClickListener(this);

        // loadType 0 takes the refresh path: the rows returned replace whatever the adapter held.
        loadUserBigDayList(0);

    }
    /**
     * loadType 0 replaces the rows and ends the refresh indicator; any other value (1 from
     * onLoadMore) appends them and ends load-more. For example, with two pages loaded offset is 2;
     * a load-more raises it to 3 and asks for page 3, and if the server answers with a nonzero
     * code offset drops back to 2.
     */
    private void loadUserBigDayList(final int loadType){
        // Incremented even if the request then returns no rows; a failed load-more rolls it back,
        // so the next attempt asks for that page again.
        offset++;
        requestUrlUtils.getUserBigDayList(offset).subscribe(new SelfObserver<BigDayBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposables(d);
            }

            @Override
            public void onNext(BigDayBean value) {
                // Code 0 is success; any other code shows the server's message as an error toast.
                if (value.getCode()==0) {
                    List<BigDayDataTable> data = value.getData();
                    if (CommonUtils.ListHasVluse(data)) {
                        if (loadType==0){
                            mMyBigDayAdapter.setNewData(data);
                        }else {
                            mMyBigDayAdapter.addData(data);
                        }
                    }else {
                        // The empty view is set only when the adapter holds no rows, so an empty
                        // later page leaves the rows already loaded on screen.
                        if (!CommonUtils.ListHasVluse(mMyBigDayAdapter.getData())) {
                            mMyBigDayAdapter.setEmptyView(mEmptyView);
                        }
                    }
                }else{
                    // Only a failed load-more rolls the counter back; a failed refresh leaves it
                    // where it is.
                    if (loadType==1){
                        offset--;
                    }
                    showErrorToast(value.getMessage());
                }
                // Runs on every reply, success or not, so the indicator that started this call
                // always stops.
                if (loadType==0){
                    mSmartRefreshLayout.finishRefresh();
                }else {
                    mSmartRefreshLayout.finishLoadMore();
                }

            }

            @Override
            public void onError(Throwable e) {
                // A failed request ends the same indicator as onNext would, and a failed load-more
                // also gives its page number back.
                hideLoading();
                if (loadType==0){
                    mSmartRefreshLayout.finishRefresh();
                }else {
                    offset--;
                    mSmartRefreshLayout.finishLoadMore();
                }
            }
        });
    }
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Reset before the call because the call increments first, so the refresh asks for page 1.
        offset=0;
        loadUserBigDayList(0);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadUserBigDayList(1);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        BigDayDataTable item = (BigDayDataTable) adapter.getItem(position);
        // Looks up the local calendar record for the tapped item's day and wraps it in the bean
        // that the edit screen expects.
        HomeItemTimeTable table = HomeTimeItemDao.queryCalendarOneDay(mContext, item.getDay());
        AddVideoActBean addVideoActBean = new AddVideoActBean(table);
        AddVideoEditInfoActivity.startActivity(getActivity(),addVideoActBean,null);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_add:
                ((BigDayManagerActivity) mContext).addBigDay();
                mMyBigDayAdapter.removeAllHeaderView();
                break;
        }
    }

    /**
     * Appends one record to the end of the list; the call is ignored before initData has built the
     * adapter, and for null.
     */
    public void setData(BigDayDataTable bigDayDataTable) {
        if (mMyBigDayAdapter == null)
            return;
        if (bigDayDataTable == null)
            return;
        mMyBigDayAdapter.addData(bigDayDataTable);
    }


}
