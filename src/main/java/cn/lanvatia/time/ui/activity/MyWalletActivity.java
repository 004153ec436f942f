/*
 * Shows the wallet balance in a RecyclerView header, with a paged list of wallet details below it
 * inside a SmartRefreshLayout. Pull-to-refresh resets to page 1 and starts a combined presenter
 * request whose result lands in setZipWalletDetailBean. Load-more moves to the next page and
 * appends through setWalletDetailList with mode 1. The balance is requested again on every resume,
 * and its stored text decides what the withdraw button does.
 */
package cn.lanvatia.time.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.adapter.MyWalletAdapter;
import cn.lanvatia.time.base.MvpBaseActivity;
import cn.lanvatia.time.bean.WalletDetailBean;
import cn.lanvatia.time.presenter.MyWalletPresenter;
import cn.lanvatia.time.ui.view.MyWalletView;
import cn.lanvatia.time.utils.CommonUtils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public class MyWalletActivity extends MvpBaseActivity<MyWalletView, MyWalletPresenter> implements View.OnClickListener, MyWalletView, OnLoadMoreListener, OnRefreshListener {
    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mRecyclerView;
    private MyWalletAdapter mMyWalletAdapter;
    //余额头部
    private View mHeadView;
    //提现按钮
    private TextView mTvTakeMoney;
    //显示余额
    private TextView mTvMoney;
    private String mBalance;


    @Override
    public void mvpInitView(Bundle savedInstanceState) {
        setToolbarTitleAndBack(this,true, "我的钱包");
        mTvTakeMoney = findViewById(R.id.tv_take_money);
        mSmartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        mRecyclerView = findViewById(R.id.recyclerView);

        mSmartRefreshLayout.setOnRefreshListener(this);
        mSmartRefreshLayout.setOnLoadMoreListener(this);
        mTvTakeMoney.setOnClickListener(this);
        //头部View
        mHeadView = LayoutInflater.from(context).inflate(R.layout.layout_my_wallet_head, null);
        mTvMoney = mHeadView.findViewById(R.id.tv_money);
    }

    @Override
    public MyWalletPresenter initPresenter() {
        return new MyWalletPresenter();
    }

    @Override
    public void mvpInitData() {
        // The presenter builds the adapter. The header is added before the first request so it
        // sits above the list.
        mMyWalletAdapter = presenter.initRvAdapter(mRecyclerView);
        //添加头部钱包数
        mMyWalletAdapter.addHeaderView(mHeadView);
        // The first load uses mode 0, so setWalletDetailList replaces the adapter data rather than
        // appending.
        presenter.requestWalletDetailList(offset, 0);
    }

    @Override
    public int mvpResView() {
        return R.layout.activity_my_wallet;
    }

    /**
     * offset is a 1-based page number shared by refresh and load-more.
     */
    private int offset = 1;

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Refreshing restarts paging, so the next load-more asks for page 2.
        offset = 1;
        presenter.zipRequest(offset);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.requestBalance();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Example: after the first load of page 1, two load-mores request pages 2 and then 3.
        // offset stays advanced even if that page comes back empty.
        offset ++;
        presenter.requestWalletDetailList(offset, 1);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_take_money){
            try {
                // Until setWalletBalance runs, mBalance is null and parsing throws. That
                // exception, and one from non-numeric text, is swallowed and nothing happens. Only
                // a value of exactly 0 shows the toast. Any other number opens the withdraw screen
                // with the raw string.
                double money = Double.parseDouble(mBalance);
                if (money == 0){
                    //余额不足
                    showToast("余额不足");
                }else {
                    //余额够提现
                    WithdrawBalanceActivity.startActivity(context, mBalance);
                }
            } catch (Exception e) { }
        }
    }

    @Override
    public void setWalletBalance(String balance) {
        mBalance = balance;
        mTvMoney.setText(balance);
    }

    @Override
    public void setWalletDetailList(List<WalletDetailBean.DataBean> dataList, int i) {
        // Mode 1 is load-more, so its spinner is stopped first. Mode 0 replaces the data. An empty
        // result in either mode marks the list as having no more data.
        if (i == 1) {
            mSmartRefreshLayout.finishLoadMore();
        }
        if (CommonUtils.ListHasVluse(dataList)) {
            if (i == 1) {
                mMyWalletAdapter.addData(dataList);
            } else {
                mMyWalletAdapter.setNewData(dataList);
            }
        } else {
            //当前没数据了
            mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    /**
     * 同时请求钱包余额和钱包列表后，给钱包余额和列表赋值
     */
    @Override
    public void setZipWalletDetailBean(WalletDetailBean bean) {
        // Stops the refresh spinner, then sets the balance and passes the list with mode 0, so the
        // refreshed page replaces the old rows.
        mSmartRefreshLayout.finishRefresh();
        //赋值余额
        setWalletBalance(bean.getAccount());
        setWalletDetailList(bean.getData(), 0);
    }
}
