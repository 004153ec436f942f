/*
 * Lists the current user's timelines from the local LitePal table and handles rename and delete
 * requests from the adapter. Each action shows a loading dialog and calls the server through
 * requestUrlUtils. Local tables change only when the response code is 0, and then the list is
 * reloaded from the database. A rename updates the timeline row and the timesLineName of its home
 * items, and posts EBusChangeTimeLine type 0 when the renamed timeline is the current one. A
 * delete runs on a worker thread. It removes the timeline, its items with their pending-upload
 * rows and media files, and its sync rows, then refreshes the list on the UI thread.
 */
package cn.lanvatia.time.ui.activity;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.adapter.TimeLineManageAdapter;
import cn.lanvatia.time.base.BaseActivity;
import cn.lanvatia.time.bean.BaseRespondBean;
import cn.lanvatia.time.bean.EBusChangeTimeLine;
import cn.lanvatia.time.db.AllTimeLineTable;
import cn.lanvatia.time.db.HomeItemTimeTable;
import cn.lanvatia.time.db.NotUploadTimeDataTable;
import cn.lanvatia.time.db.SyncHomeTimeItemTable;
import cn.lanvatia.time.listener.SelfObserver;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.FileUtils;
import cn.lanvatia.time.utils.LoadDialogUtils;
import cn.lanvatia.time.utils.SPUtils;
import cn.lanvatia.time.utils.ThreadUtil;
import cn.lanvatia.time.utils.UserUtils;

import com.afollestad.materialdialogs.MaterialDialog;

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

/**
 * Name： 时间轴管理
 */

public class TimeLineManageActivity extends BaseActivity implements
    TimeLineManageAdapter.DelTimeLineClickListener,
    TimeLineManageAdapter.EditDoneClickListener {

  private RecyclerView mRecyclerView;
  private TimeLineManageAdapter mTimeLineManageAdapter;

  @Override
  protected void initView(Bundle savedInstanceState) {
    setToolbarTitleAndBack(TimeLineManageActivity.this, true, "时间轴管理");
    mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
  }

  @Override
  protected void initData() {
    // Only rows whose user_id matches the logged-in user are shown.
    List<AllTimeLineTable> allTimeLineTables = LitePal.where("user_id = ?", UserUtils.getUserId(context))
        .find(AllTimeLineTable.class);
    mTimeLineManageAdapter = new TimeLineManageAdapter();
    mRecyclerView.setAdapter(mTimeLineManageAdapter);
    // With no rows the new adapter stays empty.
    if (CommonUtils.ListHasVluse(allTimeLineTables)) {
      mTimeLineManageAdapter.setNewData(allTimeLineTables);
    }
    mTimeLineManageAdapter.setEditDoneClickListener(this);
    mTimeLineManageAdapter.setDelTimeLineClickListener(this);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_time_line_manage;
  }

  @Override
  public void doneClick(final String timesName, final String oldName, final AllTimeLineTable timeLine) {
    final MaterialDialog dialog = LoadDialogUtils.getInstance().showLoadDialog_O(context, "修改中...");
    requestUrlUtils.reviseTimeLine(timeLine.getServer_id(), timesName).subscribe(new SelfObserver<BaseRespondBean>() {
      @Override
      public void onSubscribe(Disposable d) {
        addDisposables(d);
      }

      @Override
      public void onNext(BaseRespondBean reviseTimeLineRespondBean) {
        if (reviseTimeLineRespondBean != null) {
          if (reviseTimeLineRespondBean.getCode() == 0) {
            ContentValues values = new ContentValues();
            values.put("timesName", timesName);
            // Updates the single timeline row by its primary key.
            LitePal.update(AllTimeLineTable.class, values, timeLine.getId());
            ContentValues dayValues = new ContentValues();
            dayValues.put("timesLineName", timesName);
            // Home items refer to their timeline by local id (timeLineId), not server id, so each
            // matching item gets the new timesLineName.
            for (HomeItemTimeTable day : LitePal.where("timeLineId = ?", "" + timeLine.getId()).find(HomeItemTimeTable.class)) {
                LitePal.update(HomeItemTimeTable.class, dayValues, day.getId());
            }
            // Reloads using the edited row's user_id rather than UserUtils, then replaces the
            // adapter's data.
            List<AllTimeLineTable> allTimeLineTables = LitePal.where("user_id = ?", timeLine.getUser_id())
                .find(AllTimeLineTable.class);
            mTimeLineManageAdapter.setNewData(allTimeLineTables);
            // The stored current name is still the old one, so it is compared with oldName. The
            // type 0 event carries the new name to listeners.
            if (CommonUtils.getCurrentTimesName(context).equals(oldName)) {
              EBusChangeTimeLine eBusChangeTimeLine = new EBusChangeTimeLine();
              eBusChangeTimeLine.setType(0);
              eBusChangeTimeLine.setTimeLineName(timesName);
              EventBus.getDefault().post(eBusChangeTimeLine);
            }
          } else {
            showToast(reviseTimeLineRespondBean.getMessage());
          }
        } else {
          showToast("请求数据异常");
        }
        // Reached on every onNext path, so the dialog closes whether or not the rename succeeded.
        dialog.dismiss();
      }

      @Override
      public void onError(Throwable e) {
        // On a network error no local data is changed.
        dialog.dismiss();
        getLayoutId();
      }
    });
  }

  @Override
  public void deleteClick(final AllTimeLineTable timeLine) {
    final MaterialDialog dialog = LoadDialogUtils.getInstance().showLoadDialog_O(context, "删除中...");
    requestUrlUtils.deleteTimeLine(timeLine.getServer_id()).subscribe(new SelfObserver<BaseRespondBean>() {
      @Override
      public void onSubscribe(Disposable d) {
        addDisposables(d);
      }

      @Override
      public void onNext(BaseRespondBean deleteTimeLineRespondBean) {
        if (deleteTimeLineRespondBean != null) {
          if (deleteTimeLineRespondBean.getCode() == 0) {
            // The database and file work runs off the main thread. The dialog stays open until the
            // UI runnable at the end dismisses it.
            ThreadUtil.runOnSubThread(new Runnable() {
              @Override
              public void run() {
                // Checked before the row is removed. If the deleted timeline was current, the
                // saved current name is overwritten with the fixed name here and a type 1 event is
                // posted from this worker thread.
                if (CommonUtils.getCurrentTimesName(context).equals(timeLine.getTimesName())) {
                  SPUtils.saveString(context, "SPKEY_CURRENT_TIME_LINE_NAME", "我的时光");
                  EBusChangeTimeLine eBusChangeTimeLine = new EBusChangeTimeLine();
                  eBusChangeTimeLine.setType(1);
                  EventBus.getDefault().post(eBusChangeTimeLine);
                }
                LitePal.delete(AllTimeLineTable.class, timeLine.getId());
                //删除本地相关时间数据
                List<HomeItemTimeTable> homeItemTimeTables = LitePal.where("timeLineId = ? and user_id = ?",
                    "" + timeLine.getId(), timeLine.getUser_id())
                    .find(HomeItemTimeTable.class);
                if (CommonUtils.ListHasVluse(homeItemTimeTables)) {
                  for (int i = 0; i < homeItemTimeTables.size(); i++) {
                    HomeItemTimeTable homeItemTimeTable = homeItemTimeTables.get(i);
                    if (homeItemTimeTable == null) {
                      continue;
                    }
                    // For each item, its pending-upload rows are keyed by native_time_id equal to
                    // the item's local id. Those rows go first, then the image and video files,
                    // then the item row.
                    List<NotUploadTimeDataTable> notUploadTimeDataTables
                        = LitePal.where("native_time_id = ? and user_id = ?"
                        , "" + homeItemTimeTable.getId(), timeLine.getUser_id()).
                        find(NotUploadTimeDataTable.class);
                    if (CommonUtils.ListHasVluse(notUploadTimeDataTables)) {
                      for (int j = 0; j < notUploadTimeDataTables.size(); j++) {
                        LitePal.delete(NotUploadTimeDataTable.class, notUploadTimeDataTables.get(j).getId());
                      }
                    }
                    FileUtils.deleteFile(homeItemTimeTable.getImagePath());
                    FileUtils.deleteFile(homeItemTimeTable.getVideoPath());
                    LitePal.delete(HomeItemTimeTable.class, homeItemTimeTable.getId());
                  }
                }
                //移除同步表相关时间轴
                List<SyncHomeTimeItemTable> syncHomeTimeItemTables = LitePal.where
                    ("user_id = ? and time_id = ?", timeLine.getUser_id(), "" + timeLine.getServer_id()).
                    find(SyncHomeTimeItemTable.class);
                if (CommonUtils.ListHasVluse(syncHomeTimeItemTables)) {
                  for (int i = 0; i < syncHomeTimeItemTables.size(); i++) {
                    LitePal.delete(SyncHomeTimeItemTable.class, syncHomeTimeItemTables.get(i).getId());
                  }
                }
                // Read after all deletions and captured as final for the UI runnable, which swaps
                // the list and closes the dialog.
                final List<AllTimeLineTable> allTimeLineTables = LitePal.where("user_id = ?", timeLine.getUser_id()).
                    find(AllTimeLineTable.class);
                ThreadUtil.runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    mTimeLineManageAdapter.setNewData(allTimeLineTables);
                    dialog.dismiss();
                  }
                });
              }
            });
          } else {
            // With a non-zero code nothing is deleted; only the server message is shown.
            dialog.dismiss();
            showToast(deleteTimeLineRespondBean.getMessage());
          }
        } else {
          dialog.dismiss();
          // initData rebuilds a new adapter from the database and attaches both listeners again.
          initData();
        }
      }

      @Override
      public void onError(Throwable e) {
        dialog.dismiss();
        getLayoutId();
      }
    });
  }
}
