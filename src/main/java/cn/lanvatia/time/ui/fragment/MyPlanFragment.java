/*
 * Shows one list of wishes fetched from the server, with mType choosing which: for 0 the empty
 * state offers a create button, for 1 it does not. getInstance stores the type in the arguments,
 * and initData reads it, builds the empty view and adapter, and loads the first page.
 * requestPlanList raises the shared offset counter and hands the rows to handlerLoadAndRefresh,
 * which also receives null on a server error or failure, then updates the adapter and the counter.
 * Tapping the select icon on a wish not yet done calls donePlan, which marks it in the adapter and
 * hands it to the host MyPlanActivity. The fragment stays registered on EventBus from
 * createContentView to onDestroy, so plans posted there are appended to the type 0 list.
 */
package cn.lanvatia.time.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.adapter.MyPlanAdapter;
import cn.lanvatia.time.base.BaseFragment;
import cn.lanvatia.time.bean.BaseRespondBean;
import cn.lanvatia.time.bean.MyPlanBean;
import cn.lanvatia.time.listener.SelfObserver;
import cn.lanvatia.time.ui.activity.MyPlanActivity;
import cn.lanvatia.time.ui.activity.PlanTemplateActivity;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.LoadDialogUtils;
import cn.lanvatia.time.utils.ToastUtil;
import cn.lanvatia.time.utils.UmengEventTj;

import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyPlanFragment extends BaseFragment implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener, OnLoadMoreListener, OnRefreshListener {

    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;
    private MyPlanAdapter mMyPlanAdapter;
    /**
     * List type read from the arguments: it sets the empty-view text and button, is sent with each
     * list request, and gates ebusAddData.
     */
    private int mType;

    /**
     * Arguments key written by getInstance and read in initData.
     */
    private static final String bundleType = "bundleType";

    private View    mEmptyView;
    /**
     * Page counter that requestPlanList increments before each request; 0 means nothing loaded.
     */
    private int     offset = 0;

    /**
     * Pass the type through the arguments; initData reads it back and falls back to 0 if it is
     * missing.
     */
    public static MyPlanFragment getInstance(int type) {
        MyPlanFragment fragment = new MyPlanFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(bundleType, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration lasts until onDestroy, so posted plans can arrive at any time before then;
        // ebusAddData checks for the adapter because of this.
        EventBus.getDefault().register(this);
        View rootView = inflater.inflate(R.layout.fragment_my_plan, null);
        return rootView;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        mRecyclerView = rootView.findViewById(R.id.recyclerView);
        mSmartRefreshLayout = rootView.findViewById(R.id.smartRefreshLayout);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {
        mType = getArguments().getInt(bundleType, 0);
        mEmptyView = LayoutInflater.from(mContext).inflate(R.layout.layout_my_plan_rv_empty_view, null);
        TextView tvEmptyHint = mEmptyView.findViewById(R.id.tv_empty_view_hint);
        Button bt_create_plan = mEmptyView.findViewById(R.id.bt_create_plan);
        // Only types 0 and 1 are handled; any other value keeps the layout's own hint and leaves
        // the button without a listener.
        if (mType == 0) {
            bt_create_plan.setOnClickListener(this);
            tvEmptyHint.setText("还没有小心愿，快来创建吧");
        } else if (mType == 1) {
            tvEmptyHint.setText("还没有已经完成的小心愿");
            bt_create_plan.setVisibility(View.GONE);
        }

        mMyPlanAdapter = new MyPlanAdapter(mContext, mType);
        mRecyclerView.setAdapter(mMyPlanAdapter);
        mMyPlanAdapter.setOnItemChildClickListener(this);
        // Loads the first page as a refresh; the listeners are attached right after, in the same
        // call.
        requestPlanList(0);
        mSmartRefreshLayout.setOnRefreshListener(this);
        mSmartRefreshLayout.setOnLoadMoreListener(this);
    }

    /**
     * A nonzero code and a failed request both pass null on, so either one is handled exactly like
     * an empty page.
     */
    private void requestPlanList(final int loadType) {
        offset++;
        requestUrlUtils.getMyPlanList(mType,offset).subscribe(new SelfObserver<MyPlanBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposables(d);
            }

            @Override
            public void onNext(MyPlanBean entity) {
                if (entity.getCode()==0) {
                    List<MyPlanBean.DataBean> data = entity.getData();
                    handlerLoadAndRefresh(loadType, data);
                }else{
                    handlerLoadAndRefresh(loadType, null);
                }
            }

            @Override
            public void onError(Throwable e) {
                handlerLoadAndRefresh(loadType, null);

            }
        });


    }

    /**
     * Load-more example: with three pages loaded offset is 3; the request raises it to 4, and if
     * the reply is empty or failed it falls back to 3, so the next attempt asks for page 4 again.
     */
    private void handlerLoadAndRefresh(int loadType, List<MyPlanBean.DataBean> data) {
        switch (loadType) {
            case 0://刷新
                mSmartRefreshLayout.finishRefresh();
                // Setting null or an empty list clears any rows already shown, so a failed refresh
                // also empties the screen, and the next load-more asks for page 1 again.
                mMyPlanAdapter.setNewData(data);
                // Resetting to 0 means the next load-more raises offset to 1 and asks for the
                // first page.
                if (!CommonUtils.ListHasVluse(data)){
                    offset = 0;
                    mMyPlanAdapter.setEmptyView(mEmptyView);
                }
                break;
            case 1://加载

                mSmartRefreshLayout.finishLoadMore();
                // Non-empty pages are appended after the rows already shown.
                if (CommonUtils.ListHasVluse(data)) {
                    mMyPlanAdapter.addData(data);
                } else {//没有更多数据
                    offset--;
                    // The empty view is attached only if nothing at all is shown, so an empty last
                    // page keeps the rows already loaded.
                    if (!CommonUtils.ListHasVluse(mMyPlanAdapter.getData())) {
                        mMyPlanAdapter.setEmptyView(mEmptyView);
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_create_plan:
                startActivity(PlanTemplateActivity.class);
                break;
        }

    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        offset=0;
        requestPlanList(0);

    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        requestPlanList(1);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.iv_select:
                // The adapter's select list holds the wishes already completed here; only a row
                // not in it is sent to donePlan, so tapping a completed row again does nothing.
                List<MyPlanBean.DataBean> selectList = mMyPlanAdapter.getSelectList();
                MyPlanBean.DataBean myPlan = (MyPlanBean.DataBean) mMyPlanAdapter.getItem(position);
                if (selectList.indexOf(myPlan)==-1){
                    UmengEventTj.onEvent(mContext, "wish_complete");
                    donePlan(position,myPlan);
                }
                break;
        }
    }

    /**
     * position is kept only to redraw that row once the server confirms. The loading dialog is
     * dismissed on both success and failure, and the single id is sent as a one-element string
     * array.
     */
    public void donePlan(int position, final MyPlanBean.DataBean myPlan) {

        final MaterialDialog dialog = LoadDialogUtils.getInstance().showLoadDialog_O(mContext, "正在完成...");
        String[] ids = new String[1];
        ids[0] = myPlan.getDesire_id()+"";
        requestUrlUtils.donePlan(ids).subscribe(new SelfObserver<BaseRespondBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseRespondBean entity) {
                dialog.dismiss();
                if (entity.getCode()==0) {
                    // Marks the wish as selected, redraws its row, then passes it to the host
                    // activity's done page; mContext must be a MyPlanActivity for this cast.
                    mMyPlanAdapter.addSelectData(myPlan);
                    mMyPlanAdapter.notifyItemChanged(position);
                    ((MyPlanActivity) mContext).addDataToDonePage(myPlan);
                }else{
                    ToastUtil.showErrorToast(mContext,entity.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
                dialog.dismiss();
            }
        });
    }

    /**
     * 添加数据
     *
     * @param myPlan
     */
    public void addData(MyPlanBean.DataBean myPlan) {
        // Appends at the end; the call is ignored until initData has created the adapter.
        if (mMyPlanAdapter != null)
            mMyPlanAdapter.addData(myPlan);
    }

    /**
     * 订阅事件处理方法,在主线程。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ebusAddData(MyPlanBean.DataBean myPlan) {
        if (myPlan == null)
            return;
        if (mMyPlanAdapter == null)
            return;
        if (mType == 0) {
            mMyPlanAdapter.addData(myPlan);
        }
    }
}
