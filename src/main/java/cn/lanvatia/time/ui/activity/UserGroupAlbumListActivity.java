/*
 * Paged list of the user's group albums with pull-to-refresh and load-more. offset holds the page
 * number last requested, and each request asks for 30 items. A refresh resets offset and replaces
 * the list, while load-more appends. Setup also fetches the shared create-album dialog and asks it
 * to request its classify list. The toolbar add button opens that dialog.
 */
package cn.lanvatia.time.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.adapter.NowPageGroupListAdapter;
import cn.lanvatia.time.base.BaseActivity;
import cn.lanvatia.time.bean.UserGroupAlbumListBean;
import cn.lanvatia.time.listener.SelfObserver;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.widget.CreateGroupAlbumDialog;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * Name： 群组相册列表
 */

public class UserGroupAlbumListActivity extends BaseActivity implements View.OnClickListener,
    OnLoadMoreListener,
    OnRefreshListener {

  private RecyclerView mRecyclerView;
  private ImageView mIvAdd;

  private SmartRefreshLayout mSmartRefreshLayout;
  private NowPageGroupListAdapter mNowPageGroupListAdapter;
  private CreateGroupAlbumDialog mCreateGroupAlbumDialog;

  /**
   * Page counter. It starts at 0, so the first request sends 1.
   */
  private int offset = 0;

  @Override
  protected void initView(Bundle savedInstanceState) {
    mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
    mIvAdd = (ImageView) findViewById(R.id.iv_toolbar_add);

    mSmartRefreshLayout.setOnRefreshListener(this);
    mSmartRefreshLayout.setOnLoadMoreListener(this);
    mIvAdd.setOnClickListener(this);
  }

  @Override
  protected void initData() {
    setToolbarTitleAndBack(UserGroupAlbumListActivity.this, true, "群聊相册");
    mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
    mNowPageGroupListAdapter = new NowPageGroupListAdapter();
    mRecyclerView.setAdapter(mNowPageGroupListAdapter);
    // One shared dialog instance is obtained here and reused by onClick.
    mCreateGroupAlbumDialog = CreateGroupAlbumDialog.getInstance();
    mCreateGroupAlbumDialog.requestGroupAlbumClassifyList(context, false);
    // Initial load with offset 0, so page 1 is requested and the result replaces the adapter data.
    loadGroupAlbumListData(0);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_ga_list;
  }

  private void loadGroupAlbumListData(final int loadType) {
    // The increment happens before the request; it is undone when a load-more fails, but not on an
    // empty page.
    offset += 1;
    // Example: refresh sets offset to 0 and requests page 1, then two load-mores request pages 2
    // and 3. A failed load-more moves offset back so a retry asks for the same page.
    requestUrlUtils.getUserAllGroupAlbumList(offset, 30).subscribe(new SelfObserver<UserGroupAlbumListBean>() {
      @Override
      public void onSubscribe(Disposable d) {
        addDisposables(d);
      }

      @Override
      public void onNext(UserGroupAlbumListBean userGroupAlbumListBean) {
        if (userGroupAlbumListBean.getCode() == 0) {
          List<UserGroupAlbumListBean.DataBean> dataBeans = userGroupAlbumListBean.getData();
          // An empty page leaves the list untouched, so for a refresh the old items remain.
          if (CommonUtils.ListHasVluse(dataBeans)) {
            if (loadType == 0) {
              mNowPageGroupListAdapter.setNewData(dataBeans);
            } else {
              mNowPageGroupListAdapter.addData(dataBeans);
            }
          }
        } else {
          if (loadType == 1) {
            offset -= 1;
          }
          showErrorToast(userGroupAlbumListBean.getMessage());
        }
        // Ends whichever indicator started this load, whatever the result code.
        if (loadType == 0) {
          mSmartRefreshLayout.finishRefresh();
        } else {
          mSmartRefreshLayout.finishLoadMore();
        }
      }

      @Override
      public void onError(Throwable e) {
        getLayoutId();
        if (loadType == 0) {
          mSmartRefreshLayout.finishRefresh();
        } else {
          offset -= 1;
          mSmartRefreshLayout.finishLoadMore();
        }
      }
    });
  }

  @Override
  public void onRefresh(@NonNull RefreshLayout refreshLayout) {
    // Reset before loading so the request sends page 1.
    offset = 0;
    loadGroupAlbumListData(0);
  }

  @Override
  public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
    loadGroupAlbumListData(1);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_toolbar_add:
        mCreateGroupAlbumDialog.showCreateGroupAlbumDialog(context);
        break;
    }
  }
}
