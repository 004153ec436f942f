/*
 * Syncs one user's timeline items between a remote service and local LitePal tables. getTimeData
 * requests every item changed since a stored cursor. Server rows are first staged in
 * SyncHomeTimeItemTable, then merged by compareHomeItemTime into HomeItemTimeTable day rows, with
 * missing media files downloaded on a thread pool. Their tags are folded into AllVideoTagTable and
 * VideoTagTable. On an empty reply, a failed reply or an error, handlerDbNotUploadData replays
 * whatever staged rows are left. Results reach the UI as EBusHomeReviseItemBean events, and a
 * per-user preference flag records that the first full sync has finished.
 */
package cn.lanvatia.time.utils;

import android.content.Context;

import cn.lanvatia.time.bean.EBusHomeReviseItemBean;
import cn.lanvatia.time.bean.HomeTimeItemBean;
import cn.lanvatia.time.dao.HomeTimeItemDao;
import cn.lanvatia.time.dao.VideoTagDao;
import cn.lanvatia.time.db.AllTimeLineTable;
import cn.lanvatia.time.db.AllVideoTagTable;
import cn.lanvatia.time.db.HomeItemTimeTable;
import cn.lanvatia.time.db.SyncHomeTimeItemTable;
import cn.lanvatia.time.db.SyncHomeTimeItemTagTable;
import cn.lanvatia.time.db.VideoTagTable;
import cn.lanvatia.time.http.RequestUrlUtils;
import cn.lanvatia.time.listener.SelfObserver;

import com.afollestad.materialdialogs.MaterialDialog;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

public class HomeItemRequestUtils {

    /**
     * Lazily created single instance shared by every caller; all sync state below lives on it.
     */
    private static HomeItemRequestUtils sHomeItemRequestUtils;
    private Context mContext;

    /**
     * Replaced on each setContext call; getTimeData dereferences it, so setContext must run before
     * any request.
     */
    private static RequestUrlUtils sRequestUrlUtils;
    /**
     * Written from UI-thread callbacks and read when dismissing, so at most one loading dialog is
     * tracked at a time.
     */
    private MaterialDialog mLoadDialog;
    /**
     * Set when a background sync finds the per-user first-sync flag unset. Cleared once the sync
     * finishes, at which point the flag is saved.
     */
    private boolean isFirstSync = false;

    /**
     * Created on first merge and reused for every later download task.
     */
    private ExecutorService mExecutorService;

    /**
     * The second null check inside the lock keeps two threads that both passed the first check
     * from each creating an instance.
     */
    public static HomeItemRequestUtils getInstance() {
        if (sHomeItemRequestUtils == null) {
            synchronized (HomeItemRequestUtils.class) {
                if (sHomeItemRequestUtils == null) {
                    sHomeItemRequestUtils = new HomeItemRequestUtils();
                }
            }
        }
        return sHomeItemRequestUtils;
    }

    /**
     * Both fields set here are used by getTimeData and the database helpers, so this must be
     * called before setRequestAllTagOffset or getTimeData.
     */
    public void setContext(Context context) {
        sRequestUrlUtils = new RequestUrlUtils();
        mContext = context;
    }

    /**
     * 请求所有的offset
     */
    public void setRequestAllTagOffset(boolean isShowLoadDialog) {
        // Moves the preference reads and the request setup off the caller's thread.
        new Thread(()->{
            getTimeData(isShowLoadDialog);
        }).start();
    }

    //请求日历item的信息
    public void getTimeData(boolean isShowLoadDialog) {
        final String userId = UserUtils.getUserId(mContext);
        // A foreground request always shows the dialog and marks the first sync as done up front.
        // A background request shows a dialog only while that per-user flag still reads false.
        if (isShowLoadDialog) {
            ThreadUtil.runOnUiThread(() -> {
                        mLoadDialog = LoadDialogUtils.getInstance().showLoadDialog_O(mContext, "加载属于你的大事记~");
                    }
            );
            //第一次完成登录，而且SharedPreferences中没有此命名的时间线则默认同步服务器数据完成后保存
            SPUtils.saveBoolean(mContext, "SPKEY10020" + userId, true);
        } else {
            if (!SPUtils.getBoolean_false(mContext, "SPKEY10020" + userId)) {
                isFirstSync = true;
                ThreadUtil.runOnUiThread(() -> {
                            mLoadDialog = LoadDialogUtils.getInstance().showLoadDialog_O(mContext, "正在同步之前的数据~");
                        }
                );
            }
        }
        // The saved cursor and the current timeline's server id select which items the server
        // returns; the cursor advances after each non-empty reply.
        String lastTimeFileDate = UserUtils.getLastUploadFileDate(mContext);
        int serverId = CommonUtils.getCurrentTimeLineServerId(mContext);
        sRequestUrlUtils.getTimeLineItemData(serverId, lastTimeFileDate)
                .subscribe(new SelfObserver<HomeTimeItemBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(HomeTimeItemBean homeReviseItemBean) {
                        // Database work and the follow-up calls run on a fresh thread rather than
                        // on whichever thread delivers onNext.
                        new Thread(() -> {
                            if (null != homeReviseItemBean &&
                                    homeReviseItemBean.getCode() == 0) {
                                //获取服务器网络数据的data
                                List<SyncHomeTimeItemTable> data = homeReviseItemBean.getData();
                                // A non-empty list is merged. A null bean, a nonzero code or an
                                // empty list all fall through to replaying local staged data.
                                if (CommonUtils.ListHasVluse(data)) {
                                    // update_time 作为标准，也是最近更新时间
                                    UserUtils.saveLastUploadFileDate(mContext, data.get(data.size() - 1).getUpdate_time());
                                    //比对日历数据
                                    compareHomeItemTime(data, true, true, isShowLoadDialog);
                                } else {
                                    //处理本地缓存数据
                                    handlerDbNotUploadData(isShowLoadDialog);
                                }
                            } else {
                                handlerDbNotUploadData(isShowLoadDialog);
                            }
                        }).start();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network failure is handled the same way as an empty reply: only
                        // locally staged rows are processed.
                        new Thread(() -> {
                            handlerDbNotUploadData(isShowLoadDialog);
                        }).start();
                    }

                });
    }

    // 检索时间线名称
    private AllTimeLineTable queryTimeLineName(String timesId, String user_id) {
        // Returns the first timeline matching both the server id and the user, or null when this
        // device has no such timeline.
        AllTimeLineTable allTimeLineTable = LitePal.where("server_id = ? and user_id = ?",
                timesId, user_id).findFirst(AllTimeLineTable.class);
        return allTimeLineTable;
    }

    // 处理服务器的时间线数据  比对本地数据库（存放未上传的数据）
    private void compareHomeItemTime(List<SyncHomeTimeItemTable> timeDocListDTO, boolean cacheItem, boolean saveVideoTag, boolean isShowLoadDialog) {
        // Returning early on an empty list also skips the dialog dismissal and the event posting
        // further down.
        if (!CommonUtils.ListHasVluse(timeDocListDTO)) {
            return;
        }
        if (cacheItem) {
            // Server rows are saved to the staging table first, so if merging stops part way,
            // handlerDbNotUploadData finds them later. Rows that already came from that table pass
            // false.
            LitePal.saveAll(timeDocListDTO);
        }

        // 下载图片和视频文件
        Down1sVideoUtils sDown1sVideoUtils = Down1sVideoUtils.getInstance();
        // All downloads from every merge share one pool.
        if (mExecutorService == null) {
            mExecutorService = sDown1sVideoUtils.newFixThreadPool();
        }

        List<HomeItemTimeTable> itemTimeTables = new ArrayList<>();

        for (int i = 0; i < timeDocListDTO.size(); i++) {
            SyncHomeTimeItemTable syncHomeTimeItem = timeDocListDTO.get(i);

            String dateStr = DateUtils.getTimeStamp(syncHomeTimeItem.getDate(), "yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            // The date string is read as seconds, and appending three zeros makes it milliseconds;
            // for example, 86400 becomes 86400000. Calendar.MONTH is zero-based, hence the +1 on
            // the next lines.
            calendar.setTimeInMillis(Long.parseLong(dateStr + "000"));
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DATE);

            String timesId = syncHomeTimeItem.getTime_id() + "";   //时间线id
            String userId = syncHomeTimeItem.getUser_id() + "";
            // 检索时间线名称
            AllTimeLineTable timeLineTable = queryTimeLineName(timesId, userId);
            // With no matching local timeline, the staged row is discarded and the item is
            // skipped, so it never reaches HomeItemTimeTable or the events.
            if (null == timeLineTable){
                //删除还没有同步的对象
                LitePal.delete(SyncHomeTimeItemTable.class, syncHomeTimeItem.getId());
                continue;
            }
            String timesName = timeLineTable.getTimesName();
            // The "1" flag selects a day row rather than the month row; when there is none,
            // createItemTime builds it and any missing month row.
            HomeItemTimeTable homeItemTimeDBDTO = HomeTimeItemDao.queryCalendarOneDay(year + "", month + "", day + "", timesName, "1", userId);
            if (homeItemTimeDBDTO == null) { // 表示没有查询到，
                homeItemTimeDBDTO = createItemTime(calendar, syncHomeTimeItem, timeLineTable);
            }

            //更新图片和视频
            homeItemTimeDBDTO.setServer_id(syncHomeTimeItem.getFile_id());

            //修改封面图片数据
            if (CommonUtils.StringHasVluse(syncHomeTimeItem.getImage_path()) &&
                    FileUtils.isFileAndExists(FileUtils.getImageSavePath() + syncHomeTimeItem.getImage_path() + ".png")) {
                homeItemTimeDBDTO.setImagePath(FileUtils.getImageSavePath() + syncHomeTimeItem.getImage_path() + ".png");
            } else {
                homeItemTimeDBDTO.setImagePath(syncHomeTimeItem.getImage_path_url());
            }
            homeItemTimeDBDTO.setImagePathKey(syncHomeTimeItem.getImage_path());
            homeItemTimeDBDTO.setImageUrl(syncHomeTimeItem.getImage_path_url());

            //修改视频数据
            if (CommonUtils.StringHasVluse(syncHomeTimeItem.getVideo_path()) &&
                    FileUtils.isFileAndExists(FileUtils.getVideoSavePath() + syncHomeTimeItem.getVideo_path() + ".mp4")) {
                homeItemTimeDBDTO.setVideoPath(FileUtils.getVideoSavePath() + syncHomeTimeItem.getVideo_path() + ".mp4");
            } else {
                homeItemTimeDBDTO.setVideoPath(syncHomeTimeItem.getVideo_path_url());
            }
            if (CommonUtils.ListHasVluse(syncHomeTimeItem.getDesire())) {
                homeItemTimeDBDTO.setDesire(syncHomeTimeItem.getDesire());
            } else {
                // LitePal's update skips fields that hold Java default values, so an empty desire
                // list has to be reset explicitly to clear the old value.
                homeItemTimeDBDTO.setToDefault("desire");
            }
            homeItemTimeDBDTO.setVideoPathKey(syncHomeTimeItem.getVideo_path());
            homeItemTimeDBDTO.setVideoUrl(syncHomeTimeItem.getVideo_path_url());
            homeItemTimeDBDTO.setVideoDiary(syncHomeTimeItem.getDiary());
            homeItemTimeDBDTO.setIsBigDay(syncHomeTimeItem.getIs_big_day());
            // Zero is the int default, so without setToDefault an earlier nonzero value would
            // survive the update.
            if (syncHomeTimeItem.getIs_big_day() == 0) {
                homeItemTimeDBDTO.setToDefault("isBigDay");
            }
            // The row is updated by id, whether it was found or just created by createItemTime.
            homeItemTimeDBDTO.update(homeItemTimeDBDTO.getId());

            //请求到的所有视频标签
            if (saveVideoTag) {
                // Only server rows carry tags here; replayed staged tags are handled separately in
                // handlerDbNotUploadData.
                saveVideoTagsHandler(syncHomeTimeItem, userId, homeItemTimeDBDTO.getId());
            }

            // The staged row is deleted only after the merge and the tag handling finish, so an
            // interrupted run leaves it for replay.
            LitePal.delete(SyncHomeTimeItemTable.class, syncHomeTimeItem.getId());
            itemTimeTables.add(homeItemTimeDBDTO);

            //在线程池中异步下载视频和图片文件，保存到本地
            HomeItemTimeTable finalHomeItemTimeDBDTO = homeItemTimeDBDTO;
            // A download is attempted only when the stored path is not an existing file and a key
            // is present. The first argument is 1 for the video and 0 for the image, and the
            // target path is rebuilt from the key.
            mExecutorService.execute(() -> {
                //已经下载成功，但是客户端不存在的文件会进行再次下载
                if (!FileUtils.isFileAndExists(finalHomeItemTimeDBDTO.getVideoPath()) && CommonUtils.StringHasVluse(finalHomeItemTimeDBDTO.getVideoPathKey())) {
                    String path = FileUtils.getVideoSavePath() + finalHomeItemTimeDBDTO.getVideoPathKey() + ".mp4";
                    sDown1sVideoUtils.downVideoOrImage(1, finalHomeItemTimeDBDTO, finalHomeItemTimeDBDTO.getVideoUrl(), path);
                }
                //本地图片不存在时重新下载
                if (!FileUtils.isFileAndExists(finalHomeItemTimeDBDTO.getImagePath()) && CommonUtils.StringHasVluse(finalHomeItemTimeDBDTO.getImagePathKey())) {
                    String path = FileUtils.getImageSavePath() + finalHomeItemTimeDBDTO.getImagePathKey() + ".png";
                    sDown1sVideoUtils.downVideoOrImage(0, finalHomeItemTimeDBDTO, finalHomeItemTimeDBDTO.getImageUrl(), path);
                }
            });
        }
        // 页面loading等待界面
        ThreadUtil.runOnUiThread(() -> {
            // Dismissal must happen on the UI thread, and the guard covers requests that never
            // showed a dialog.
            if (mLoadDialog != null && mLoadDialog.isShowing()) {
                mLoadDialog.dismiss();
            }
        });

        //网络重新同步数据 开始比对本地数据库数据的补充情况
        if (isShowLoadDialog) {
            EBusHomeReviseItemBean eBusHomeReviseItemBean = new EBusHomeReviseItemBean();
            eBusHomeReviseItemBean.setTimeTableList(itemTimeTables);
            eBusHomeReviseItemBean.setHandlerType(1);
            EventBus.getDefault().post(eBusHomeReviseItemBean);
        } else {
            EBusHomeReviseItemBean eBusHomeReviseItemBean = new EBusHomeReviseItemBean();
            eBusHomeReviseItemBean.setTimeTableList(itemTimeTables);
            eBusHomeReviseItemBean.setHandlerType(2);
            EventBus.getDefault().post(eBusHomeReviseItemBean);

            if (isFirstSync) { //第一登陆返回，默认不再进行同步之前的历史数据
                isFirstSync = false;
                SPUtils.saveBoolean(mContext, "SPKEY10020" + UserUtils.getUserId(mContext), true);
            }

            //同步本地更新网络数据之后，调用服务器再次请求数据，新的请求更新最早时间
            new Thread(() -> {
                getTimeData(false);
            }).start();
        }
    }


    /**
     * 处理本地的缓存数据
     *
     * @param isShowDialog //是否显示dialog
     */
    private void handlerDbNotUploadData(boolean isShowDialog) {
        // Runs on its own thread even though callers are already off the UI thread.
        new Thread(() -> {
            ThreadUtil.runOnUiThread(() -> {
                if (mLoadDialog != null && mLoadDialog.isShowing()) {
                    mLoadDialog.dismiss();
                }
            });
            //第一登陆返回，默认不再进行同步之前的历史数据
            if (isFirstSync) {
                isFirstSync = false;
                SPUtils.saveBoolean(mContext, "SPKEY10020" + UserUtils.getUserId(mContext), true);
            }
            // The foreground caller gets a type 1 event with a null list, because no server items
            // were merged on this path.
            if (isShowDialog) {
                EBusHomeReviseItemBean eBusHomeReviseItemBean = new EBusHomeReviseItemBean();
                eBusHomeReviseItemBean.setTimeTableList(null);
                eBusHomeReviseItemBean.setHandlerType(1);
                EventBus.getDefault().post(eBusHomeReviseItemBean);
            }
            String user_id = UserUtils.getUserId(mContext);
            List<SyncHomeTimeItemTable> itemTables = LitePal.where("user_id = ?", user_id).find(SyncHomeTimeItemTable.class);
            List<SyncHomeTimeItemTagTable> itemTagTables = LitePal.where("user_id = ? ", user_id).find(SyncHomeTimeItemTagTable.class);

            // Staged items are merged without re-saving or tag handling. Because false is passed
            // as the dialog flag, compareHomeItemTime posts a type 2 event and starts another
            // request.
            if (CommonUtils.ListHasVluse(itemTables)) {
                compareHomeItemTime(itemTables, false, false, false);
            }

            if (CommonUtils.ListHasVluse(itemTagTables)) {
                handlerVideoTagList(itemTagTables, user_id);
            }
        }).start();
    }

    /**
     * 保存子存有的标签
     *
     * @param syncHomeTimeItem
     */
    private void saveVideoTagsHandler(SyncHomeTimeItemTable syncHomeTimeItem, String user_id, int videoCalendarId) {
        // The parent's new local id is written into each tag before saving. Saving stages the
        // tags, so they can be replayed if the next step stops early.
        List<SyncHomeTimeItemTagTable> itemTags = syncHomeTimeItem.getTags();
        if (CommonUtils.ListHasVluse(itemTags)) {
            for (int i = 0; i < itemTags.size(); i++) {
                itemTags.get(i).setHomeTimeItemId(videoCalendarId);
            }
            LitePal.saveAll(itemTags);
            handlerVideoTagList(itemTags, user_id);
        }
    }

    /**
     * 处理保存在事务中的标签信息
     */
    private void handlerVideoTagList(List<SyncHomeTimeItemTagTable> itemTags, String user_id) {
        if (CommonUtils.ListHasVluse(itemTags)) {
            for (int i = 0; i < itemTags.size(); i++) {
                String tag_name = itemTags.get(i).getTag_name();
                int tag_id = itemTags.get(i).getTag_id();
                int homeTimeItemId = itemTags.get(i).getHomeTimeItemId();

                // Tags are matched by name per user; an existing tag only has its server id
                // refreshed.
                AllVideoTagTable allVideoTagTable = LitePal.where("videoTag = ? and user_id = ?", tag_name, user_id).findFirst(AllVideoTagTable.class);
                if (allVideoTagTable == null) {
                    allVideoTagTable = new AllVideoTagTable(user_id);
                    allVideoTagTable.setServer_id(tag_id);
                    allVideoTagTable.setVideoTag(tag_name);
                    allVideoTagTable.save();
                } else {
                    allVideoTagTable.setServer_id(tag_id);
                    allVideoTagTable.update(allVideoTagTable.getId());
                }
                // The link between the tag and the item is created only when it is missing, so
                // repeated syncs do not duplicate it.
                VideoTagTable videoTagTable = VideoTagDao.queryVideoTagInfo(mContext, tag_name, homeTimeItemId);
                if (null == videoTagTable) {
                    videoTagTable = new VideoTagTable(user_id);
                    videoTagTable.setTagId(allVideoTagTable.getId());
                    videoTagTable.setTimesId(homeTimeItemId);
                    videoTagTable.setVideoTag(tag_name);
                    videoTagTable.save();
                }
                // Each staged tag is deleted right after it is processed.
                LitePal.delete(SyncHomeTimeItemTagTable.class, itemTags.get(i).getId());
            }
        }
    }

    /**
     * 保存同步服务器的数据
     *
     * @param calendar
     * @param homeTimeItem
     * @return
     */
    public HomeItemTimeTable createItemTime(Calendar calendar, SyncHomeTimeItemTable homeTimeItem, AllTimeLineTable timeLineTable) {
        // The item links to the timeline's local id, not its server id.
        String timesName = timeLineTable.getTimesName();
        int timesId = timeLineTable.getId();
        String userId = homeTimeItem.getUser_id() + "";
        int tempYear = calendar.get(Calendar.YEAR);
        int tempMon = calendar.get(Calendar.MONTH);
        int tempDay = calendar.get(Calendar.DATE);
        int tempWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // Stored as whole seconds; for example, 86400000 ms becomes 86400.
        long timeStamp = calendar.getTimeInMillis() / 1000;

        String tempWeekStr = DateUtils.changeCalendarWeek(tempWeek);
        //保存每个月的月份，用于查询读取
        HomeItemTimeTable homeItemTimesDto = HomeTimeItemDao.queryCalendarOneDay(tempYear + "", (tempMon + 1) + "", "1", timesName, "0", userId); // 筛选一个月第一天是否存在
        if (null == homeItemTimesDto) {
            homeItemTimesDto = new HomeItemTimeTable(userId, tempYear, tempMon + 1, 1, tempWeekStr, timeStamp + "", timesId, timesName, 0);
            homeItemTimesDto.save();
        }

        //保存每一天的存在信息
        if (!HomeTimeItemDao.queryOneDayIsExist(tempYear + "", (tempMon + 1) + "", tempDay + "", timesName, "1", userId)) {  // 筛选每一天是否存在
            homeItemTimesDto = new HomeItemTimeTable(userId, tempYear, tempMon + 1, tempDay, tempWeekStr, timeStamp + "", timesId, timesName, 1);
            homeItemTimesDto.save();
        } else {
            homeItemTimesDto = HomeTimeItemDao.queryCalendarOneDay(tempYear + "", (tempMon + 1) + "", tempDay + "", timesName, "1", userId);
        }
        return homeItemTimesDto;
    }
}
