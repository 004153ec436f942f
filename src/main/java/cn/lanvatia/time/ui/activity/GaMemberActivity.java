/*
 * Lists the members of a group album page by page inside a pull-to-refresh layout and shows a
 * member count taken from the album bean. initData installs the refresh and load-more listeners,
 * the adapter and the count, then loads the first page. onRefresh and onLoadMore both go through
 * requestAlbumMember, which keeps the page counter offset in step with what the adapter holds. The
 * add-member button opens GaInviteActivity for the same album.
 */
package cn.lanvatia.time.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.adapter.GroupAlbumMemberAdapter;
import cn.lanvatia.time.base.BaseActivity;
import cn.lanvatia.time.bean.GroupAlbumInfoBean;
import cn.lanvatia.time.bean.GroupAlbumMemberListBean;
import cn.lanvatia.time.listener.SelfObserver;
import cn.lanvatia.time.utils.CommonUtils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class GaMemberActivity extends BaseActivity implements View.OnClickListener, OnLoadMoreListener, OnRefreshListener {
    private static final String gaBeanExtra = "gaBeanExtra";

    public static void startActivity(Context context, GroupAlbumInfoBean infoBean) {
        Intent intent = new Intent(context, GaMemberActivity.class);
        intent.putExtra(gaBeanExtra, infoBean);
        context.startActivity(intent);
    }

    private TextView mTvMemberCount;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;

    private GroupAlbumInfoBean mGroupAlbumInfoBean;
    private GroupAlbumMemberAdapter mGroupAlbumMemberAdapter;
    /**
     * Page number of the last page requested. It is 0 before any request, and each request raises
     * it first, so the first page sent is 1.
     */
    private int offset = 0;

    @Override
    protected void initView(Bundle savedInstanceState) {
        mTvMemberCount = findViewById(R.id.tv_member_count);
        mRecyclerView = findViewById(R.id.recyclerView);
        mSmartRefreshLayout = findViewById(R.id.smartRefreshLayout);

        findViewById(R.id.tv_add_member).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        setToolbarTitleAndBack(this, true, "相册成员");

        Intent intent = getIntent();
        mGroupAlbumInfoBean = (GroupAlbumInfoBean) intent.getSerializableExtra(gaBeanExtra);
        // Without the bean no listeners or adapter are installed and no request is made.
        if (mGroupAlbumInfoBean == null) return;
        mSmartRefreshLayout.setOnRefreshListener(this);
        mSmartRefreshLayout.setOnLoadMoreListener(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mGroupAlbumMemberAdapter = new GroupAlbumMemberAdapter();
        mRecyclerView.setAdapter(mGroupAlbumMemberAdapter);
        // The count comes from the bean passed in, not from the loaded list, so a refresh does not
        // change it.
        mTvMemberCount.setText(mGroupAlbumInfoBean.getUser_num() + "人");
        requestAlbumMember(0);
    }

    /**
     * loadType 0 replaces the adapter's data and ends a refresh; 1 appends and ends a load-more.
     * Example: after the first load offset is 1, a load-more asks for page 2, and if that fails
     * offset goes back to 1.
     */
    private void requestAlbumMember(int loadType) {
        // The counter is advanced before the request is sent and rolled back when a load-more
        // fails, so the next attempt asks for that page again.
        offset++;
        requestUrlUtils.getGroupAlbumMemberList(mGroupAlbumInfoBean.getGid(), offset)
                .subscribe(new SelfObserver<GroupAlbumMemberListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Hands the subscription to BaseActivity's addDisposables so it is kept
                        // with the activity's other subscriptions.
                        addDisposables(d);
                    }

                    @Override
                    public void onNext(GroupAlbumMemberListBean bean) {
                        // The indicator is stopped before the code is checked, so it also stops
                        // when the server reports an error.
                        if (loadType == 0) {
                            mSmartRefreshLayout.finishRefresh();
                        } else {
                            mSmartRefreshLayout.finishLoadMore();
                        }
                        if (bean.getCode() == 0) {
                            List<GroupAlbumMemberListBean.DataBean> data = bean.getData();
                            // An empty or missing list changes nothing. A refresh that returns no
                            // members leaves the old rows in place, and a load-more adds none
                            // while offset stays advanced.
                            if (CommonUtils.ListHasVluse(data)) {
                                if (loadType == 0) {
                                    mGroupAlbumMemberAdapter.setNewData(data);
                                } else {
                                    mGroupAlbumMemberAdapter.addData(data);
                                }
                            }
                        } else {
                            // Only a failed load-more rolls back; after a failed refresh offset
                            // stays at 1, which is again the first page.
                            if (loadType == 1) {
                                offset--;
                            }
                            showErrorToast(bean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (loadType == 0) {
                            mSmartRefreshLayout.finishRefresh();
                        } else {
                            // The rollback here matches the one for an error code, so a network
                            // failure on load-more also lets the next attempt retry the same page.
                            offset--;
                            mSmartRefreshLayout.finishLoadMore();
                        }
                        onRequestError();
                    }
                });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting before the call makes the refresh request page 1 again.
        offset = 0;
        requestAlbumMember(0);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        requestAlbumMember(1);
    }

    @Override
    public void onClick(View v) {
        // Only tv_add_member has this listener. Type 1 hides the invite screen's link back to the
        // album.
        GaInviteActivity.startActivity(context, mGroupAlbumInfoBean, 1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ga_member;
    }
}
