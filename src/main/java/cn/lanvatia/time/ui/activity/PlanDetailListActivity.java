/*
 * Shows a single wish, located by id by paging through the open wish list (type 0) and then the
 * done list (type 1) until it turns up. Once found, it is shown alone in a MyPlanAdapter of the
 * type it was found in. Tapping its select mark asks the server to complete it. Any change the
 * adapter reports posts a refresh event to the other screens and re-reads the title, and an
 * emptied adapter closes the screen.
 */
package cn.lanvatia.time.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.adapter.MyPlanAdapter;
import cn.lanvatia.time.base.BaseActivity;
import cn.lanvatia.time.bean.BaseRespondBean;
import cn.lanvatia.time.bean.MyPlanBean;
import cn.lanvatia.time.data.EventBusHandlerCode;
import cn.lanvatia.time.listener.SelfObserver;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.LoadDialogUtils;

import com.afollestad.materialdialogs.MaterialDialog;

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * One wish, found by its id in the open (type 0) then the done (type 1) wish lists: mark it done,
 * rename or delete it (MyPlanAdapter's edit dialog). Deleting it closes the screen.
 */
public class PlanDetailListActivity extends BaseActivity {
    private static final String planNameExtra = "planNameExtra";
    private static final String planIdExtra = "planIdExtra";

    private RecyclerView mRecyclerView;
    private MyPlanAdapter mAdapter;
    private int mPlanId;

    public static void startActivity(Context context, String name, int wishId) {
        Intent intent = new Intent(context, PlanDetailListActivity.class);
        intent.putExtra(planNameExtra, name);
        intent.putExtra(planIdExtra, wishId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_plan_detail_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setToolbarTitleAndBack(this, true, getIntent().getStringExtra(planNameExtra));
        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData() {
        // Without an id the search runs for -1 and ends with the "not found" toast once both lists
        // are exhausted.
        mPlanId = getIntent().getIntExtra(planIdExtra, -1);
        findPlan(0, 1);
    }

    /** Walks the pages of one list, then of the done list, until the wish is found. */
    private void findPlan(int type, int page) {
        // Pages are requested one after another. For example, a wish on page 2 of the done list
        // takes every page of the open list, the empty page that ends it, then pages 1 and 2 of
        // the done list.
        requestUrlUtils.getMyPlanList(type, page).subscribe(new SelfObserver<MyPlanBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposables(d);
            }

            @Override
            public void onNext(MyPlanBean bean) {
                // An error code is treated like an empty page, ending the walk through that list.
                List<MyPlanBean.DataBean> data = bean.getCode() == 0 ? bean.getData() : null;
                if (CommonUtils.ListHasVluse(data)) {
                    for (MyPlanBean.DataBean plan : data) {
                        if (plan.getDesire_id() == mPlanId) {
                            showPlan(type, plan);
                            return;
                        }
                    }
                    // A full page without a match moves to the next page of the same list.
                    findPlan(type, page + 1);
                } else if (type == 0) {
                    findPlan(1, 1);
                } else {
                    // A network error stops the search with SelfObserver's default toast instead
                    // of this one.
                    showErrorToast("心愿不存在");
                }
            }
        });
    }

    private void showPlan(int type, MyPlanBean.DataBean plan) {
        // The list type is passed on, so a wish found among the done ones is shown as done.
        mAdapter = new MyPlanAdapter(this, type);
        mAdapter.addData(plan);
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // Only an item not yet selected starts a completion request, so tapping a completed
            // wish again does nothing.
            if (view.getId() == R.id.iv_select && mAdapter.getSelectList().indexOf(plan) == -1) {
                trackEvent("wish_complete");
                donePlan(plan);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        // Registered after the adapter is set, and only for full and range changes; these are the
        // only notifications that reach onPlanChanged.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                onPlanChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                onPlanChanged();
            }
        });
    }

    /** After a rename the title follows the name; after a delete the screen closes. */
    private void onPlanChanged() {
        // The refresh event is posted on every change, including the notifyItemChanged(0) after a
        // completion.
        EventBus.getDefault().post(new EventBusHandlerCode(EventBusHandlerCode.EVENTBUS_KEY_REFRESH_NOW_FUTURE_UI));
        if (mAdapter.getData().isEmpty()) {
            finish();
        } else {
            // The adapter holds at most this one wish, so item 0 carries the current name.
            setToolbarTitleAndBack(this, true, ((MyPlanBean.DataBean) mAdapter.getItem(0)).getName());
        }
    }

    private void donePlan(MyPlanBean.DataBean plan) {
        MaterialDialog dialog = LoadDialogUtils.getInstance().showLoadDialog_O(mContext, "正在完成...");
        // The server takes an array of ids as strings; here it holds the single wish id.
        requestUrlUtils.donePlan(new String[]{plan.getDesire_id() + ""}).subscribe(new SelfObserver<BaseRespondBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposables(d);
            }

            @Override
            public void onNext(BaseRespondBean bean) {
                dialog.dismiss();
                if (bean.getCode() == 0) {
                    mAdapter.addSelectData(plan);
                    // Position 0 is the only row; this change also runs onPlanChanged.
                    mAdapter.notifyItemChanged(0);
                    showSuccessToast("心愿已完成");
                } else {
                    showErrorToast(bean.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                dialog.dismiss();
                onRequestError();
            }
        });
    }
}
