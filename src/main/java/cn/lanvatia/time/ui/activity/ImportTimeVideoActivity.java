/*
 * Lets the user pick one recorded moment from the current timeline and attach its date to a wish
 * on the server. startActivity passes the wish id as an extra; initData rejects a missing id, then
 * builds a three-column grid adapter in single-selection mode and fills it from the local LitePal
 * database, adding a day-1 row for each year and month it finds. Pressing OK formats the selected
 * item's timestamp as a day string and sends it with the wish id; success posts a refresh event
 * and closes the screen.
 */
package cn.lanvatia.time.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.util.SortedList;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.lanvatia.time.R;
import cn.lanvatia.time.adapter.HomeTimeLineAdapter;
import cn.lanvatia.time.base.BaseActivity;
import cn.lanvatia.time.bean.BaseRespondBean;
import cn.lanvatia.time.dao.HomeTimeItemDao;
import cn.lanvatia.time.data.EventBusHandlerCode;
import cn.lanvatia.time.db.HomeItemTimeTable;
import cn.lanvatia.time.listener.HomeItemSortedListCallback;
import cn.lanvatia.time.listener.SelfObserver;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.DateUtils;
import cn.lanvatia.time.utils.LoadDialogUtils;
import cn.lanvatia.time.utils.UserUtils;
import cn.lanvatia.time.widget.DividerGridItemDecoration;
import cn.lanvatia.time.widget.ItemHeaderDecoration;

import com.afollestad.materialdialogs.MaterialDialog;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

/**
 * 加入心愿
 */
public class ImportTimeVideoActivity extends BaseActivity implements
        View.OnClickListener, HomeTimeLineAdapter.OnItemClickListener {

    private RecyclerView mRecyclerView;
    private int mWishId;
    private HomeTimeLineAdapter mDateAdapter;
    /**
     * Key under which startActivity stores the wish id and initData reads it back, so both sides
     * always agree.
     */
    private static String wishIdExtra = "wishIdExtra";
    private CardView mCardViewBtOk;

    public static void startActivity(Context context, int wishId) {
        Intent intent = new Intent(context, ImportTimeVideoActivity.class);
        intent.putExtra(wishIdExtra, wishId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_import_time_video;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setToolbarTitleAndBack(this, true, "选择时刻");

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mCardViewBtOk = (CardView) findViewById(R.id.card_view_bt_ok);
        findViewById(R.id.bt_ok).setOnClickListener(this);
    }

    @Override
    protected void initData() {

        // -1 is the fallback when the extra is absent; on that early return neither the adapter
        // nor the data is set up.
        mWishId = getIntent().getIntExtra(wishIdExtra, -1);

        if (mWishId == -1) {
            showToast("心愿id无效");
            return;
        }

        initAdapter();
        loadHasVideoData();

    }

    private void initAdapter() {
        mDateAdapter = new HomeTimeLineAdapter(mContext, mRecyclerView);
        // The SortedList takes its ordering and change callbacks from HomeItemSortedListCallback,
        // which is handed the adapter.
        SortedList<HomeItemTimeTable> sortedList = new SortedList<>(
                HomeItemTimeTable.class,
                new HomeItemSortedListCallback(mContext, mDateAdapter));
        mDateAdapter.setSortedList(sortedList);
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);

        DividerGridItemDecoration decoration = new DividerGridItemDecoration(
                mContext, mDateAdapter);

        ItemHeaderDecoration headerDecoration = new ItemHeaderDecoration(
                mContext, mDateAdapter);

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.addItemDecoration(headerDecoration);
        // View type 0 takes all three columns and so fills a whole row; every other type takes one
        // cell, giving three items per row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (mDateAdapter.getItemViewType(position) == 0) {
                    return 3;
                }
                return 1;
            }
        });

        mRecyclerView.setAdapter(mDateAdapter);
        mDateAdapter.isSelected(true); // 设置显示选择器
        mDateAdapter.isExecuteAnim(false);//　不执行动画
        // The cap of one selected item matches upLoadDonePlan, which only reads the first entry of
        // the selection.
        mDateAdapter.setMaxSelectedCount(1);//设置最大可以选中的数量

        mDateAdapter.setOnItemClickListener(this);
    }

    /**
     * 加载有视频的数据
     */
    private void loadHasVideoData() {
        int currentTimeLineMode = CommonUtils.getCurrentTimeLineMode(mContext);
        // Only mode 0 loads anything; any other mode just shows a toast and leaves the grid empty.
        if (currentTimeLineMode == 0) { // 计划模式

            String userId = UserUtils.getUserId(mContext); // 获取当前用户ID
            List<HomeItemTimeTable> allSelectData = new ArrayList<>();

            // Returns rows of the current timeline name for the current user that pass the
            // videoPath condition.
            allSelectData = LitePal.where("timesLineName = ? and videoPath != ? and user_id = ?" ,
                    CommonUtils.getCurrentTimesName(mContext),
                    "" , userId).find(HomeItemTimeTable.class);


            // The loop appends to allSelectData, so its bound is taken from this copy; rows
            // appended during the loop are never visited themselves.
            List<HomeItemTimeTable> copyList = new ArrayList<>();
            copyList.addAll(allSelectData);

            int tmpYear=0;
            int tmptmpMoon=0;

            for (int i = 0; i < copyList.size(); i++) {
               HomeItemTimeTable item = allSelectData.get(i);

                // A lookup runs only when year or month differs from the previous row, so rows in
                // months A, A, B cause two lookups; rows not grouped by month would repeat lookups
                // for the same month.
                if(tmpYear != item.getYear() ||
                        tmptmpMoon != item.getMoon()){

                    tmpYear = item.getYear();
                    tmptmpMoon = item.getMoon();

                    int timesLineMode = currentTimeLineMode;
                    String timesLineName = item.getTimesLineName();
                    // Looks up the row for day 1 of this year and month in the same timeline for
                    // the same user, so each month present in the results can gain that row as
                    // well.
                    HomeItemTimeTable table = HomeTimeItemDao.queryCalendarOneDay(
                            tmpYear + "", tmptmpMoon + "", "1", timesLineName ,
                            "0" ,userId);

                    if(table != null){
                        // indexOf relies on HomeItemTimeTable.equals, so a day-1 row the first
                        // query already returned is not appended again.
                        int i1 = allSelectData.indexOf(table);
                        if(i1 == -1){ // 列表中没有
                            allSelectData.add(table);
                        }else{
                            tmpYear = item.getYear();
                            tmptmpMoon = item.getMoon();
                        }
                    }
                }

            }

            // The OK card is made visible only when there is something to pick; otherwise a toast
            // asks the user to add content first.
            if (CommonUtils.ListHasVluse(allSelectData)) {
                mCardViewBtOk.setVisibility(View.VISIBLE);
                mDateAdapter.setSelectList(allSelectData, mRecyclerView);
            }else{
                showToast("请先在“往昔”中添加内容");
            }

        } else { // 自由模式
            showToast("当前为自由模式~TODO");
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_ok) {
            upLoadDonePlan();
        }
    }


    @Override
    public void onItemClick(int position, SortedList<HomeItemTimeTable> mDataList,
                            View view) {
    }


    /**
     * 添加
     */
    public void upLoadDonePlan() {

        List<HomeItemTimeTable> allSelectData = mDateAdapter.getAllSelectList();

        if (!CommonUtils.ListHasVluse(allSelectData)) {
            showToast("请先选择素材");
            return;
        }

        // 取第一个时间
        long timeStamp = Long.parseLong(allSelectData.get(0).getTimeStamp());
        // The parsed timestamp is reduced to a yyyy-MM-dd day string, the only time value the
        // request carries.
        String sdfTime = DateUtils.getSdfTime(timeStamp, "yyyy-MM-dd");

        MaterialDialog materialDialog =
                LoadDialogUtils.getInstance().showLoadDialog_O(mContext, "正在添加至心愿...");

        // Both onNext and onError dismiss the loading dialog first, so it closes however the
        // request ends.
        apiService.doneAppointTimePlan(mWishId, sdfTime).subscribe(new SelfObserver<BaseRespondBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposables(d);
            }

            @Override
            public void onNext(BaseRespondBean respondBean) {
                materialDialog.dismiss();
                // Code 0 means success: the refresh event is posted before finish(); any other
                // code keeps the screen open and shows the server message.
                if (respondBean.getCode() == 0) {
                    EventBus.getDefault().post(new EventBusHandlerCode(EventBusHandlerCode.EVENTBUS_KEY_REFRESH_NOW_FUTURE_UI));
                    showToast("心愿加入成功");
                    finish();
                } else {
                    showToast(respondBean.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                materialDialog.dismiss();
                onRequestError();
            }
        });

    }
}
