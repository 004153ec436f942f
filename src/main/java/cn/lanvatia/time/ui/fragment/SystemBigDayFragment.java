/*
 * Lists system milestone ("big day") entries with pull-to-refresh and load-more. The first load
 * fetches a page from the server, stamps each row with the current user id, saves the rows through
 * LitePal and sets the SPKEY10022 flag. Once that flag is true, every load reads the user's rows
 * from the database and load-more is disabled. Load-more pages from the server are appended, and
 * an empty result shows the empty view only if the list has no rows yet. The shared offset counter
 * is incremented on each load and reset by refresh. setData and deleteData let the host add or
 * remove one row in place.
 */
package cn.lanvatia.time.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.adapter.SystemBigDayAdapter;
import cn.lanvatia.time.base.BaseFragment;
import cn.lanvatia.time.bean.BigDayBean;
import cn.lanvatia.time.db.BigDayDataTable;
import cn.lanvatia.time.listener.SelfObserver;
import cn.lanvatia.time.ui.activity.AddBigDayActivity;
import cn.lanvatia.time.ui.activity.BigDayManagerActivity;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.SPUtils;
import cn.lanvatia.time.utils.UserUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class SystemBigDayFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener,
        OnLoadMoreListener, OnRefreshListener {

    private RecyclerView     mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;
    private SystemBigDayAdapter mSystemBigDayAdapter;
    /**
     * Page number sent to the server: initData sends 1, each load-more adds 1, and refresh resets
     * it so the next request sends 1 again.
     */
    private int offset = 0;
    private View mEmptyView;
    /**
     * Kept so queryUserBigDayDb can re-add the header after setAdapterEmptyView has removed it.
     */
    private View mHeadView;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_big_day,null);
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        mRecyclerView = rootView.findViewById(R.id.recyclerView);
        mSmartRefreshLayout = rootView.findViewById(R.id.smartRefreshLayout);
        mSmartRefreshLayout.setOnRefreshListener(this);
        mSmartRefreshLayout.setOnLoadMoreListener(this);
        // The empty view is inflated once; its hint text is set and its add button hidden.
        mEmptyView = LayoutInflater.from(mContext).inflate(R.layout.layout_big_day_rv_empty_view, null);
        View btAdd = mEmptyView.findViewById(R.id.bt_add);
        TextView tvEmptyViewHint = mEmptyView.findViewById(R.id.tv_empty_view_hint);
        tvEmptyViewHint.setText("还没有大事记");
        btAdd.setVisibility(View.GONE);
    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mSystemBigDayAdapter = new SystemBigDayAdapter();
        mRecyclerView.setAdapter(mSystemBigDayAdapter);
        mSystemBigDayAdapter.setOnItemClickListener(this);
        mHeadView = LayoutInflater.from(mContext).inflate(R.layout.layout_system_big_day_rv_head, null);
        //如果没有数据则只显示头部
        mSystemBigDayAdapter.addHeaderView(mHeadView);
        loadUserBigDayList(0);
    }

    /**
     * loadType 0 means initial load or refresh; any other value means load-more. It decides
     * whether server rows are saved or appended, and which finish call ends the spinner.
     */
    private void loadUserBigDayList(final int loadType) {
        offset += 1;
        //先查询数据库，有就查寻数据库，是否已经储存了用户数据
        final boolean bigDaysStored = SPUtils.getBoolean_false(mContext, "SPKEY10022");
        if (bigDaysStored) {
            queryUserBigDayDb();
            // queryUserBigDayDb already calls finishRefresh, so only load-more needs finishing
            // here.
            if (loadType != 0) {
                mSmartRefreshLayout.finishLoadMore();
            }
            mSmartRefreshLayout.setEnableLoadMore(false);
        } else {
            //缓存没有先去查询用户数据
            requestUrlUtils.getSystemBigDayList(offset)
                    .subscribe(new SelfObserver<BigDayBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Handed to the base class's disposable collection so the subscription
                            // is tracked with the fragment.
                            addDisposables(d);
                        }

                        @Override
                        public void onNext(BigDayBean bigDayBean) {
                            // Code 0 means success; any other code only shows the server message,
                            // then still ends the spinner below.
                            if (bigDayBean.getCode() == 0) {
                                List<BigDayDataTable> data = bigDayBean.getData();
                                if (data == null) {
                                    data = new ArrayList<>();
                                }
                                String user_id = UserUtils.getUserId(mContext);
                                // On the first load, rows get the user id so queryUserBigDayDb's
                                // user_id filter finds them. The return skips the finish calls
                                // below, because the query already finishes the refresh.
                                if (loadType == 0) {
                                    //表示第一次进入,数据存入到数据库中
                                    for (int i = 0; i < data.size(); i++) {
                                        data.get(i).setUser_id(user_id);
                                    }
                                    SPUtils.saveBoolean(mContext, "SPKEY10022", true);
                                    LitePal.saveAll(data);
                                    queryUserBigDayDb();
                                    return;
                                } else {
                                    // A non-empty page is appended. An empty page keeps existing
                                    // rows and falls back to the empty view only when the adapter
                                    // holds none.
                                    if (CommonUtils.ListHasVluse(data)) {
                                        mSystemBigDayAdapter.addData(data);
                                    } else {
                                        //之前是否有数据，如果没有就显示空布局
                                        boolean listHasVluse = CommonUtils.ListHasVluse(mSystemBigDayAdapter.getData());
                                        if (!listHasVluse) {
                                            setAdapterEmptyView();
                                        }
                                    }
                                }
                            } else {
                                showErrorToast(bigDayBean.getMessage());
                            }
                            if (loadType == 0) {
                                mSmartRefreshLayout.finishRefresh();
                            } else {
                                mSmartRefreshLayout.finishLoadMore();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Both paths end the matching refresh or load-more animation, so a
                            // failed request does not leave the layout spinning.
                            hideLoading();
                            if (loadType == 0) {
                                mSmartRefreshLayout.finishRefresh();
                            } else {
                                mSmartRefreshLayout.finishLoadMore();
                            }
                        }
                    });
        }
    }

    /**
     * 查询用户数据库
     */
    private void queryUserBigDayDb() {
        // Reads only rows whose user_id matches the current user.
        List<BigDayDataTable> bigDayDataTables = LitePal
                .where("user_id = ? ", UserUtils.getUserId(mContext))
                .find(BigDayDataTable.class);
        if (CommonUtils.ListHasVluse(bigDayDataTables)) {
            // Removing the header before adding it keeps exactly one header, and setNewData
            // replaces all rows.
            mSystemBigDayAdapter.removeAllHeaderView();
            mSystemBigDayAdapter.addHeaderView(mHeadView);
            mSystemBigDayAdapter.setNewData(bigDayDataTables);
        } else {
            //数据库里没有数据，显示空布局
            setAdapterEmptyView();
        }
        mSmartRefreshLayout.finishRefresh();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Reset to 0 because loadUserBigDayList adds 1 before requesting.
        offset = 0;
        loadUserBigDayList(0);
    }

    /**
     * 设置空布局
     */
    private void setAdapterEmptyView() {
        // Clears the rows and the header so only the empty view shows; queryUserBigDayDb restores
        // the header once rows exist.
        mSystemBigDayAdapter.setNewData(null);
        mSystemBigDayAdapter.removeAllHeaderView();
        mSystemBigDayAdapter.setEmptyView(mEmptyView);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadUserBigDayList(1);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        BigDayDataTable bigDayDataTable = (BigDayDataTable) adapter.getItem(position);
        // The host must be BigDayManagerActivity; any other context makes this cast throw
        // ClassCastException.
        AddBigDayActivity.startActivity((BigDayManagerActivity) mContext, bigDayDataTable);
    }

    /**
     * Appends at the end of the list. It does nothing before initData has created the adapter, or
     * when given null.
     */
    public void setData(BigDayDataTable bigDayDataTable) {
        if (mSystemBigDayAdapter != null && bigDayDataTable != null) {
            mSystemBigDayAdapter.addData(bigDayDataTable);
        }
    }

    public void deleteData(int id) {
        // An id of -1 is treated as "nothing to delete".
        if (mSystemBigDayAdapter != null && id != -1) {
            BigDayDataTable bigDayAdapterContainsData = new BigDayDataTable();
            bigDayAdapterContainsData.setId(id);
            List<BigDayDataTable> adapterData = mSystemBigDayAdapter.getData();
            // The row is found by passing a probe that carries only the id to indexOf, so the
            // match depends on how BigDayDataTable.equals compares rows.
            int indexOf = adapterData.indexOf(bigDayAdapterContainsData);
            try {
            mSystemBigDayAdapter.remove(indexOf);
            // Removing the last row switches the list to the empty layout.
            if (mSystemBigDayAdapter.getData().size() == 0) {
                setAdapterEmptyView();
            }

            }catch (Exception e) {

            }


        }
    }
}
