/*
 * Shows the generated videos in a two-column grid, loaded in batches of 50, with pull-to-refresh
 * and load-more from the SmartRefreshLayout. The counter offset is raised before every request and
 * sent as its first argument. A pull-to-refresh or the EventBus refresh event first resets the
 * counter to 0, so its request sends 1. A failed load-more lowers the counter again. Every
 * response or error ends in handlerLoadAndRefresh, which replaces the adapter's list for init and
 * refresh loads and appends to it for load-more.
 */
package cn.lanvatia.time.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.adapter.AllCreateVideoAdapter;
import cn.lanvatia.time.base.BaseActivity;
import cn.lanvatia.time.bean.CreateVideoListBean;
import cn.lanvatia.time.data.EventBusHandlerCode;
import cn.lanvatia.time.listener.SelfObserver;
import cn.lanvatia.time.utils.LoadDialogUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 所有生成的视频
 */
public class AllCreateVideoActivity extends BaseActivity implements OnLoadMoreListener, OnRefreshListener {

    private AllCreateVideoAdapter mAllCreateVideoAdapter;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;

    /**
     * Request counter. It starts at 0 and loadAllCreateVideo raises it before each request, so the
     * first request sends 1, and three load-mores after it send 2, 3 and 4.
     */
    private int offset = 0;
    /**
     * Load types passed through to handlerLoadAndRefresh. Only init_state shows the blocking
     * loading dialog; refresh_state and loadMore_state rely on the refresh layout's own
     * indicators.
     */
    public static final int init_state = 0;
    public static final int refresh_state = 1;
    public static final int loadMore_state = 2;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        // Registration sits here and is undone in onDestroy, so the activity receives refresh
        // events for as long as it lives.
        EventBus.getDefault().register(this);
        return R.layout.activity_all_create_video;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mRecyclerView = findViewById(R.id.recyclerView);
        mSmartRefreshLayout = findViewById(R.id.smartRefreshLayout);
    }

    @Override
    protected void initData() {
        setToolbarTitleAndBack(this, true, "全部视频");

        mRecyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        mAllCreateVideoAdapter = new AllCreateVideoAdapter();
        mRecyclerView.setAdapter(mAllCreateVideoAdapter);
        // The first load uses refresh_state, so no dialog is shown and handlerLoadAndRefresh calls
        // finishRefresh and setNewData when the response arrives.
        loadAllCreateVideo(refresh_state);
        mSmartRefreshLayout.setOnRefreshListener(this);
        mSmartRefreshLayout.setOnLoadMoreListener(this);
    }

    private void loadAllCreateVideo(final int loadType) {

        MaterialDialog loadDialog_o = null;
        if (loadType == init_state) {
            loadDialog_o = LoadDialogUtils.getInstance().showLoadDialog_O(context, "加载中....");
        }
        // A final copy is needed for capture by the anonymous observer; it stays null for refresh
        // and load-more loads.
        final MaterialDialog finalLoadDialog_o = loadDialog_o;
        // The counter is raised before the request, so the value sent is the new one; a failed
        // load-more undoes this in handlerLoadAndRefresh.
        offset++;
        requestUrlUtils.getCreateVideoList(offset, 50)
                .subscribe(new SelfObserver<CreateVideoListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposables(d);
                    }

                    @Override
                    public void onNext(CreateVideoListBean bean) {
                        if (finalLoadDialog_o != null) {
                            finalLoadDialog_o.dismiss();
                        }
                        // Code 0 marks success. Any other code shows the server message and is
                        // treated like a failure by passing null data.
                        if (bean.getCode() == 0) {
                            List<CreateVideoListBean.DataBean> data = bean.getData();
                            handlerLoadAndRefresh(loadType, data);
                        } else {
                            showToast(bean.getMessage());
                            handlerLoadAndRefresh(loadType, null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (finalLoadDialog_o != null) {
                            finalLoadDialog_o.dismiss();
                        }
                        onRequestError();
                        // Passing null makes the refresh layout stop its indicator, and for
                        // load-more it rolls the counter back.
                        handlerLoadAndRefresh(loadType, null);
                    }
                });
    }

    /**
     * Delivered on the main thread because the handler touches views and the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadAllCreateVideo(EventBusHandlerCode code) {
        if (code.codeType == EventBusHandlerCode.EVENTBUS_KEY_REFRESH_CREATE_VIDEO_LIST) {
            // 重新加载会替换整个列表，从第一页开始
            offset = 0;
            loadAllCreateVideo(init_state);
        }
    }

    /**
     * For init and refresh, the returned list replaces the shown one. For load-more, it is
     * appended. Null data means the request or server failed: load-more then lowers offset, so a
     * failed request that sent 3 leaves offset at 2 and the next load-more sends 3 again. An empty
     * but non-null list is appended without rollback.
     */
    private void handlerLoadAndRefresh(int loadType, List<CreateVideoListBean.DataBean> data) {
        switch (loadType) {
            case init_state:
            case refresh_state:
                mSmartRefreshLayout.finishRefresh();
                mAllCreateVideoAdapter.setNewData(data);
                break;
            case loadMore_state:
                mSmartRefreshLayout.finishLoadMore();
                if (data == null) {
                    offset--;
                    showToast("没有更多数据");
                } else {
                    mAllCreateVideoAdapter.addData(data);
                }
                break;
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resetting first makes this refresh send 1 and restart paging from the top.
        offset = 0;
        loadAllCreateVideo(refresh_state);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadAllCreateVideo(loadMore_state);
    }
}
