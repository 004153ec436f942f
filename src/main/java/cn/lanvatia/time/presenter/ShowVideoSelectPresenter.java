/*
 * Builds the entries shown when choosing a local video and the grid that shows them.
 * getShowVideoData reads entries in one of two ways: from the timeline query for userMoonTime,
 * adding one calendar entry per month found, or from VideoTagTable rows whose videoTag equals
 * userMoonTime. It then keeps only entries whose video file exists or whose dataType is 0.
 * initAdapter builds a HomeTimeLineAdapter backed by a SortedList, puts it in a three-column grid
 * where view type 0 fills a whole row, and returns it.
 */
package cn.lanvatia.time.presenter;

import android.support.v7.util.SortedList;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.lanvatia.time.adapter.HomeTimeLineAdapter;
import cn.lanvatia.time.base.BasePresenter;
import cn.lanvatia.time.dao.HomeTimeItemDao;
import cn.lanvatia.time.db.HomeItemTimeTable;
import cn.lanvatia.time.db.VideoTagTable;
import cn.lanvatia.time.listener.HomeItemSortedListCallback;
import cn.lanvatia.time.ui.view.ShowVideoSelectView;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.FileUtils;
import cn.lanvatia.time.utils.UserUtils;
import cn.lanvatia.time.widget.DividerGridItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

/**
 * Describe:挑选本地视频的展示
 */
public class ShowVideoSelectPresenter extends BasePresenter<ShowVideoSelectView> {


/**
     * Describe:得到我的视频列表的数据源
     */
    public List<HomeItemTimeTable> getShowVideoData(int tag, String userMoonTime) {
        List<HomeItemTimeTable> listData = new ArrayList<>();
        // Both branches limit their queries to the current user id, and the calendar lookup below
        // also receives it.
        String userId = UserUtils.getUserId(mContext);
        // Tag 0 takes entries from the timeline query; any other tag takes them through
        // VideoTagTable rows.
        if ( tag == 0 ) {
            listData = HomeTimeItemDao.queryTimeLineHasVideoList(mContext,userMoonTime);
            // The loop walks a copy because calendar entries are appended to listData during the
            // loop; walking listData itself would also visit the appended entries.
            List<HomeItemTimeTable> copyData = new ArrayList<>();
            copyData.addAll(listData);
            // year and moon hold the last month for which a calendar lookup ran. Starting at 0
            // makes the first entry trigger a lookup unless its year and moon are both 0.
            int year = 0, moon = 0;
            for ( int i = 0; i < copyData.size(); i++ ) {
                HomeItemTimeTable homeItemTimeTable = copyData.get(i);
                // Only the first entry of each run with equal year and moon triggers a lookup. For
                // example, entries dated 2020-3, 2020-3, 2020-4 give lookups for 2020-3 and
                // 2020-4. An entry whose video file is missing leaves year and moon unchanged, so
                // the next entry of that month tries again.
                if ( year != homeItemTimeTable.getYear() || moon != homeItemTimeTable.getMoon() ) {
                    if (FileUtils.isFileAndExists(homeItemTimeTable.getVideoPath())){
                        year = homeItemTimeTable.getYear();
                        moon = homeItemTimeTable.getMoon();
                        String userName = homeItemTimeTable.getTimesLineName();
                        // Looks up the calendar entry for day 1 of that month, using this entry's
                        // timesLineName, the fixed value "0" and the user id.
                        HomeItemTimeTable calendarTable =
                                HomeTimeItemDao.queryCalendarOneDay(year + "",
                                        moon + "",
                                        "1",
                                        userName,
                                        "0",
                                        userId);
                        if ( calendarTable != null ) {
                            // indexOf compares with equals, so a calendar entry already in the
                            // list, for instance one returned by the timeline query, is not added
                            // twice.
                            if ( listData.indexOf(calendarTable) == -1 ) {
                                listData.add(calendarTable);
                            } else {
                                year = homeItemTimeTable.getYear();
                                moon = homeItemTimeTable.getMoon();
                            }
                        }
                    }



                }
            }

        }else {
            // Tag rows are matched on videoTag equal to userMoonTime and on user_id; each row's
            // timesId is used as a HomeItemTimeTable id.
            List<VideoTagTable> videoTagTables = LitePal.where("videoTag = ? and user_id = ?",userMoonTime,userId).find(VideoTagTable.class);
            // With no tag rows, listData stays the empty list created above, so an empty result is
            // returned.
            if ( CommonUtils.ListHasVluse(videoTagTables) ) {
                long[] timeIds = new long[videoTagTables.size()];
                for ( int j = 0; j < videoTagTables.size(); j++ ) {
                    VideoTagTable tagTable = videoTagTables.get(j);
                    timeIds[j] = tagTable.getTimesId();
                }
                // findAll with an id array loads the HomeItemTimeTable rows carrying those ids.
                listData = LitePal.findAll(HomeItemTimeTable.class,timeIds);
            }
        }
        // The final filter covers both branches, including calendar entries added above. An entry
        // is kept if its video file exists; if it does not, it is kept only when its dataType is
        // 0.
        List<HomeItemTimeTable> resultData = new ArrayList<>();
        for ( int k = 0; k < listData.size(); k++ ) {
            if ( FileUtils.isFileAndExists(listData.get(k).getVideoPath())) {
                resultData.add(listData.get(k));
            }else{
                //视频不存在时,dataType 为 0 的数据也保留
                if ( listData.get(k).getDataType() == 0 ) {
                    resultData.add(listData.get(k));
                }
            }
        }
        return resultData;
    }

    /**
     * 初始化列表适配器与网格布局
     */
    public HomeTimeLineAdapter initAdapter(RecyclerView recyclerView) {
        // The callback receives the adapter, and the SortedList built with that callback is set on
        // the same adapter, so the two refer to each other.
        final HomeTimeLineAdapter adapter = new HomeTimeLineAdapter(mContext, recyclerView);
        HomeItemSortedListCallback callback = new HomeItemSortedListCallback(mContext, adapter);
        adapter.setSortedList(new SortedList<>(HomeItemTimeTable.class, callback));
        final GridLayoutManager manager = new GridLayoutManager(mContext, 3);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new DividerGridItemDecoration(mContext, adapter));
        recyclerView.setAdapter(adapter);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View type 0 takes all 3 spans and sits alone on its row; every other type takes
                // 1 span, three to a row. The type is read from the adapter at layout time, so
                // later data changes are covered.
                if ( adapter.getItemViewType(position) == 0 ) {
                    return 3;
                }
                return 1;
            }
        });
        // Both adapter flags are set after the adapter is attached to recyclerView, and that same
        // attached adapter is returned.
        adapter.isSelected(true);
        adapter.isExecuteAnim(false);
        return adapter;
    }
}
