/*
 * Presenter for the home timeline screen. It syncs the user's timeline list from the server into
 * LitePal and fills a RecyclerView with day rows per month, creating missing rows as it walks back
 * through the calendar. It matches those rows against local photos and videos by date, so media
 * can be imported into empty days and handed to ImageVideoUtils for auto-cutting.
 * setTimeAxisAdapter must run before the list-loading and import methods, because they use the
 * RecyclerView and adapter it stores. loadImageVideoDate fills the media list that later loads
 * read.
 */
package cn.lanvatia.time.presenter;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import cn.lanvatia.time.R;
import cn.lanvatia.time.adapter.HomeTimeLineAdapter;
import cn.lanvatia.time.base.BasePresenter;
import cn.lanvatia.time.bean.AlbumPhotoInfoBean;
import cn.lanvatia.time.bean.AutoCutVideoBean;
import cn.lanvatia.time.bean.EBusHomeReviseItemBean;
import cn.lanvatia.time.bean.MediaBean;
import cn.lanvatia.time.bean.TimeLineListBean;
import cn.lanvatia.time.dao.HomeTimeItemDao;
import cn.lanvatia.time.db.AllTimeLineTable;
import cn.lanvatia.time.db.HomeItemTimeTable;
import cn.lanvatia.time.listener.AutoCutDoneListener;
import cn.lanvatia.time.listener.SelfObserver;
import cn.lanvatia.time.ui.activity.LoginActivity;
import cn.lanvatia.time.ui.activity.MainActivity;
import cn.lanvatia.time.ui.view.FormerlyView;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.DateUtils;
import cn.lanvatia.time.utils.FileUtils;
import cn.lanvatia.time.utils.ImageVideoUtils;
import cn.lanvatia.time.utils.LoadDialogUtils;
import cn.lanvatia.time.utils.ThreadUtil;
import cn.lanvatia.time.utils.UserUtils;
import cn.lanvatia.time.widget.DividerGridItemDecoration;
import cn.lanvatia.time.widget.ItemHeaderDecoration;

import com.afollestad.materialdialogs.MaterialDialog;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

public class FormerlyPresenter extends BasePresenter<FormerlyView> {
    public static final String TAG = "FormerlyPresenter";
    private RecyclerView mRecyclerView;
    private HomeTimeLineAdapter mDateAdapter;
    private DividerGridItemDecoration mDividerGridItemDecoration;
    private ItemHeaderDecoration mItemHeaderDecoration;
    /**
     * Newest local media per creation date, replaced wholesale by loadImageVideoDate and read by
     * initTimeAxisList and loadTodayNativeImportData; empty until the first call.
     */
    private List<MediaBean> mNativePhotoDateList = new ArrayList<>();

    public static int maxLoadCount = 3; //每次加载最大月份
    /**
     * loadState1 marks the pull-to-refresh path, which ends with finishRefresh; any other state
     * ends by dismissing the passed load dialog.
     */
    public static int loadState0 = 0;
    public static int loadState1 = 1;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the presenter; used for the delayed dialog dismissal and the spaced item events.
     */
    private Handler mHandler = new Handler();

    /**
     * The callbacks only log, so neither result blocks anything in this presenter; mContext must
     * actually be a MainActivity or the cast throws.
     */
    public void applyForPermissions() {
        XXPermissions.with((MainActivity) mContext)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        Log.d(TAG, "hasPermission: ");
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        Log.d(TAG, "noPermission: ");
                    }
                });
    }

    /**
     * A missing local row for this timeline name, or one whose server id is still -1, means
     * nothing usable is cached, so the load shows a dialog and the view waits for its result;
     * otherwise the view proceeds at once and the list is refreshed silently.
     */
    public void compareTimeLineList() {
        String userId = UserUtils.getUserId(mContext);

        AllTimeLineTable timeLine = LitePal.where("timesName = ? and user_id = ?", "我的时光", userId).findFirst(AllTimeLineTable.class);
        if (timeLine == null || timeLine.getServer_id() == -1) {
            loadTimeLineData(userId, true);
        } else {
            mvpView.timeLineListRequestSuccHandler();
            loadTimeLineData(userId, false);
        }
    }

    /**
     * With loading false no dialog exists, so the success and error handlers below are never
     * called and only the database rows are updated; with loading true each outcome dismisses the
     * dialog and reports success or error exactly once.
     */
    private void loadTimeLineData(String userId, boolean loading) {
        MaterialDialog loadDialog = null;
        if (loading) {
            loadDialog = LoadDialogUtils.getInstance().showLoadDialog_O(mContext, "加载中....");
        }

        // Effectively-final copy so the anonymous observer can capture the possibly null dialog.
        MaterialDialog finalLoadDialog = loadDialog;
        mRequestUrlUtils.getTimeLineList(1).subscribe(new SelfObserver<TimeLineListBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposables(d);
            }

            @Override
            public void onNext(TimeLineListBean timeLineListBean) {
                if (timeLineListBean != null) {
                    switch (timeLineListBean.getCode()) {
                        case 0:
                            List<TimeLineListBean.DataBean> data = timeLineListBean.getData();
                            if (CommonUtils.ListHasVluse(data)) {
                                for (int i = 0; i < data.size(); i++) {
                                    String time_name = data.get(i).getTime_name();
                                    int time_id = data.get(i).getTime_id();
                                    // Rows are matched by timeline name plus user, so an existing
                                    // row keeps its local id and only its server id is refreshed;
                                    // new names get a fresh row.
                                    AllTimeLineTable allTimeLineTable = LitePal.where("timesName = ? and user_id = ?", time_name, userId).findFirst(AllTimeLineTable.class);
                                    if (allTimeLineTable == null) {
                                        allTimeLineTable = new AllTimeLineTable(userId);
                                        allTimeLineTable.setServer_id(time_id);
                                        allTimeLineTable.setTimesName(time_name);
                                        allTimeLineTable.save();
                                    } else {
                                        allTimeLineTable.setServer_id(time_id);
                                        allTimeLineTable.update(allTimeLineTable.getId());
                                    }
                                }

                                if (finalLoadDialog != null) {
                                    finalLoadDialog.dismiss();
                                    mvpView.timeLineListRequestSuccHandler();
                                }
                            } else {
                                if (finalLoadDialog != null) {
                                    finalLoadDialog.dismiss();
                                    mvpView.timeLineListRequestErrorHandler();
                                }
                            }
                            break;
                        // This code clears stored user info and jumps to the login screen whether
                        // or not a dialog was shown.
                        case 20006:
                            if (finalLoadDialog != null) {
                                finalLoadDialog.dismiss();
                            }

                            UserUtils.cleanUserInfo(mContext);
                            mvpView.getActivitys().startActivity(LoginActivity.class);
                            mvpView.getActivitys().finish();
                            break;
                        default:
                            showToast(timeLineListBean.getMessage());
                            if (finalLoadDialog != null) {
                                finalLoadDialog.dismiss();
                                mvpView.timeLineListRequestErrorHandler();
                            }
                            break;
                    }
                } else {
                    if (finalLoadDialog != null) {
                        finalLoadDialog.dismiss();
                        mvpView.timeLineListRequestErrorHandler();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (finalLoadDialog != null) {
                    finalLoadDialog.dismiss();
                    mvpView.timeLineListRequestErrorHandler();
                }
            }
        });
    }

    /**
     * Passing init true creates both decorations and the click listener once; later calls with
     * init false reuse them, so an init call must come first.
     */
    public void setTimeAxisAdapter(RecyclerView rvContentView, HomeTimeLineAdapter dateAdapter, boolean init) {
        this.mRecyclerView = rvContentView;
        this.mDateAdapter = dateAdapter;

        int timeLineShowMode = CommonUtils.getCurrentShowMode(mContext);
        if (init) {
            mvpView.changeClassicsText(timeLineShowMode);
            mDividerGridItemDecoration = new DividerGridItemDecoration(mContext, mDateAdapter);
            mItemHeaderDecoration = new ItemHeaderDecoration(mContext, mDateAdapter);
        }

        // Removing index 0 count times strips every decoration added by an earlier call, so
        // switching modes never stacks duplicate dividers or headers.
        int count = mRecyclerView.getItemDecorationCount();
        for (int i = 0; i < count; i++) {
            mRecyclerView.removeItemDecorationAt(0);
        }

        if (timeLineShowMode == 0) {
            GridLayoutManager gl = new GridLayoutManager(mContext, 3);
            mRecyclerView.setLayoutManager(gl);
            mRecyclerView.addItemDecoration(mDividerGridItemDecoration);
            mRecyclerView.addItemDecoration(mItemHeaderDecoration);
            gl.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // View type 0 is a month header that fills all 3 spans; every other item takes
                    // 1 span, so day cells sit three per row.
                    if (mDateAdapter.getItemViewType(position) == 0) {
                        return 3;
                    } else {
                        return 1;
                    }
                }
            });
        } else {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext) {
                @Override
                public boolean canScrollVertically() {
                    // Scrolling stays locked while the view reports the new-user-first state.
                    return !mvpView.isNewUserFirst();
                }
            });
        }

        // Old rows are cleared before the adapter is reattached so the new layout starts empty
        // until a load method fills it.
        mDateAdapter.cleanAllData();
        mRecyclerView.setAdapter(mDateAdapter);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        itemAnimator.setAddDuration(600);
        mRecyclerView.setItemAnimator(itemAnimator);

        if (init) {
            mDateAdapter.setOnItemClickListener((position, homeTimeItemDateList, view) -> ((FormerlyView) mvpView).rvItemClick(homeTimeItemDateList, position, view));
        }
    }

    /**
     * The database query runs on the calling thread and only the adapter update and dialog
     * handling go to the UI thread; any exception there is swallowed.
     */
    public void loadTimeLineModeData(int loadState, MaterialDialog loadDialog) {
        List<HomeItemTimeTable> queryCalendar = HomeTimeItemDao.queryTimeLineShowData(mContext);
        ThreadUtil.runOnUiThread(() -> {
            try {
                mRecyclerView.setBackgroundColor(Color.parseColor("#EDEDED"));
                mDateAdapter.isNewUserFirst(((FormerlyView) mvpView).isNewUserFirst());
                mDateAdapter.setList(queryCalendar, false);

                if (loadState == loadState1) {
                    if (mvpView != null) {
                        ((FormerlyView) mvpView).finishRefresh();
                    }
                } else {
                    // The dialog is only dismissed while the activity is still alive, since
                    // dismissing after it finishes can fail.
                    if (loadDialog != null && !((FormerlyView) mvpView).getActivitys().isFinishing()) {
                        loadDialog.dismiss();
                    }
                }
            } catch (Exception ignored) {
            }
        });
    }

    /**
     * For each of maxLoadCount months it builds missing rows, saves them, then reads every row of
     * those months back, strips rows from today on, attaches local media and hands the list to the
     * adapter.
     */
    public void initTimeAxisList(int loadState, HomeItemTimeTable data, MaterialDialog loadDialog) {
        mRecyclerView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
        List<HomeItemTimeTable> days = new ArrayList<>();
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        // data1 is reassigned to each month's header row below, so on refresh every pass steps
        // back one month from the previous header.
        HomeItemTimeTable data1 = data;
        String currentTimesName = CommonUtils.getCurrentTimesName(mContext);
        int currentTimeLineId = CommonUtils.getCurrentTimeLineId(mContext);
        String userId = UserUtils.getUserId(mContext);

        for (int i = 0; i < maxLoadCount; i++) {
            List<HomeItemTimeTable> homeItemTimeTableList = new ArrayList<>();

            // On refresh the calendar is moved to the month before data1's 1-based month; for
            // example moon 3 gives deincOldMoon 2 and Calendar month 1, February, while moon 1
            // wraps to deincOldMoon 12, year minus one, and Calendar month 11, December of that
            // earlier year.
            if (loadState == loadState1 && data1 != null) {
                int year = data1.getYear();
                int oldMoon = data1.getMoon();
                int deincOldMoon = oldMoon - 1;
                if (deincOldMoon == 0) {
                    deincOldMoon = 12;
                    year = data1.getYear() - 1;
                }

                int nowMoon = deincOldMoon - 1;
                calendar.set(Calendar.YEAR, year); //Calendar.YEAR 年份
                calendar.set(Calendar.MONTH, nowMoon); //Calendar.MONTH月份
            }

            // Starting on day 1 lets the inner loop walk every day of the month, getActualMaximum
            // giving 28 to 31.
            calendar.set(Calendar.DATE, 1);
            int maxMonth = calendar.getActualMaximum(Calendar.DATE);

            for (int j = 0; j < maxMonth; j++) {
                int year = calendar.get(Calendar.YEAR); //Calendar.YEAR 年份
                int month = calendar.get(Calendar.MONTH); //Calendar.MONTH月份
                int day = calendar.get(Calendar.DAY_OF_MONTH); //Calendar.DATE 几号
                int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
                // Stored timestamps are in seconds, hence the division of the millisecond time.
                long timeStamp = calendar.getTimeInMillis() / 1000;
                String week = DateUtils.changeCalendarWeek(weekDay);

                // Only day 1 gets a data type 0 header row, existing or newly built, and that row
                // is kept in days so the month can be queried back later.
                if (day == 1) {
                    boolean b = HomeTimeItemDao.queryOneDayIsExist(year + "", (month + 1) + "", day + "", currentTimesName, "0", userId);
                    if (!b) {
                        data1 = new HomeItemTimeTable(userId, year, (month + 1), day, week, timeStamp + "", currentTimeLineId, currentTimesName, 0);
                        homeItemTimeTableList.add(data1);
                    } else {
                        data1 = HomeTimeItemDao.queryCalendarOneDay(year + "", (month + 1) + "", day + "", currentTimesName, "0", userId);
                    }

                    days.add(data1);
                }

                // Every day gets a data type 1 row, created only when the same date, timeline and
                // user have none, so reloading never duplicates rows.
                boolean b = HomeTimeItemDao.queryOneDayIsExist(year + "", (month + 1)  + "", day + "", currentTimesName, "1", userId);
                if (!b) {
                    HomeItemTimeTable data2 = new HomeItemTimeTable(userId, year, (month + 1), day, week, timeStamp + "", currentTimeLineId, currentTimesName, 1);
                    homeItemTimeTableList.add(data2);
                }

                // The calendar is not advanced past the last day, so it stays inside the month for
                // the step back below.
                if (j != maxMonth - 1) {
                    calendar.add(Calendar.DATE, 1);
                }
            }

            // Stepping back from the last day keeps Calendar within the earlier month, for example
            // 31 March becomes the last day of February, and the next pass resets the date to 1.
            calendar.add(Calendar.MONTH, -1);
            // New rows are written once per month in a single batch.
            if (homeItemTimeTableList.size() > 0) {
                LitePal.saveAll(homeItemTimeTableList);
            }
        }

        // Rows are read back per header month, so the list holds both the pre-existing and the
        // just-saved rows in the query's order.
        List<HomeItemTimeTable> allItemTimeTableList = new ArrayList<>();
        for (int i = 0; i < days.size(); i++) {
            HomeItemTimeTable data3 = days.get(i);
            List<HomeItemTimeTable> homeItemTimeTables = HomeTimeItemDao.queryCalendarModeYnData(mContext, data3.getYear() + "", data3.getMoon() + "", data3.getTimesLineName());
            allItemTimeTableList.addAll(homeItemTimeTables);
        }

        if (loadState0 == 0) { //去除掉多出的时间
            // Appending three zeros scales the stamp to milliseconds before it is given to
            // Calendar.
            String timeLongStr = DateUtils.getTimeStamp() + "" + "000";
            calendar.setTimeInMillis(Long.parseLong(timeLongStr));
            int nowYear = calendar.get(Calendar.YEAR);
            int nowMoon = calendar.get(Calendar.MONTH) + 1;
            int nowDate = calendar.get(Calendar.DATE);

            Iterator<HomeItemTimeTable> iterator = allItemTimeTableList.iterator();
            while (iterator.hasNext()) {
                HomeItemTimeTable nextTable = iterator.next();
                int year = nextTable.getYear();
                int moon = nextTable.getMoon();
                int date = nextTable.getDate();

                // A row is removed when its year, month and day are each at or above today's
                // values.
                if (year >= nowYear && moon >= nowMoon && date >= nowDate) {
                    iterator.remove();
                }
            }
        }

        // Day rows that have no video yet get the local media for their date attached, so they can
        // be shown and imported.
        for (int i = 0; i < allItemTimeTableList.size(); i++) {
            HomeItemTimeTable data3 = allItemTimeTableList.get(i);
            if (data3.getDataType() == 1) {
                String sdfTime = DateUtils.getSdfTime(data3.getTimeStamp(), "yyyy-MM-dd");
                MediaBean mediaBean = new MediaBean();
                mediaBean.setCreateDate(sdfTime);
                // The probe bean sets only the create date, so a match depends on MediaBean
                // equality considering that date.
                int pos = mNativePhotoDateList.indexOf(mediaBean);
                if (pos != -1) {
                    if (!CommonUtils.StringHasVluse(data3.getVideoPath())) {
                        MediaBean mediaBean1 = mNativePhotoDateList.get(pos);
                        data3.setNativeFileType(mediaBean1.getFileType());
                        data3.setNativeFilePath(mediaBean1.getFilePath());
                    }
                }
            }
        }

        ThreadUtil.runOnUiThread(() -> {
            try {
                // The refresh path passes true to setList where the initial path passes false,
                // then ends the refresh animation; failures in either branch are swallowed.
                if (loadState == loadState1 && mvpView != null) {
                    if (mDateAdapter != null) {
                        mDateAdapter.setList(allItemTimeTableList, true);
                    }
                    ((FormerlyView) mvpView).finishRefresh();
                } else {
                    mDateAdapter.setList(allItemTimeTableList, false);
                    if (loadDialog != null) {
                        if (mvpView != null && !((FormerlyView) mvpView).getActivitys().isFinishing()) {
                            loadDialog.dismiss();
                        }
                    }
                }
            } catch (Exception e) {
            }
        });
    }

    /**
     * Returns true when any visible day has local media attached but no video path yet; grid mode
     * is required because the anonymous LinearLayoutManager of the list mode fails the cast,
     * leaving the manager null and the result false.
     */
    public boolean queryCurrentIsCanLeadingIn() {
        if (mRecyclerView == null) {
            return false;
        } else {
            GridLayoutManager gridLayoutManager = null;
            try {
                gridLayoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();
            } catch (Exception e) {
            }

            if (gridLayoutManager == null) {
                return false;
            }

            int fp = gridLayoutManager.findFirstVisibleItemPosition();
            int lp = gridLayoutManager.findLastVisibleItemPosition();
            if (fp != -1 && lp != -1) {
                // Both visible positions must lie inside the adapter data before items are read,
                // otherwise nothing is checked.
                if (fp <= mDateAdapter.getAllData().size() - 1 && lp <= mDateAdapter.getAllData().size() - 1) {
                    for (int i = fp; i <= lp; i++) {
                        HomeItemTimeTable itemTimeTable = mDateAdapter.getItem(i);
                        if (itemTimeTable != null) {
                            boolean hasVluse0 = CommonUtils.StringHasVluse(itemTimeTable.getVideoPath());
                            boolean hasVluse1 = CommonUtils.StringHasVluse(itemTimeTable.getNativeFilePath());
                            if (!hasVluse0 && hasVluse1) {
                                return true;
                            }
                        }
                    }

                    return false;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
    }

    /**
     * The dialog cannot be cancelled by back or outside touch, so callers must dismiss it
     * themselves.
     */
    public MaterialDialog getImportDialog() {
        return new MaterialDialog.Builder(mContext)
                .content("查询导入中...")
                .progress(true, 0)
                .progressIndeterminateStyle(true)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .show();
    }

    /**
     * Collects the visible day rows with attached local media and no video and imports them; the
     * unguarded cast assumes grid mode.
     */
    public void loadOneKeyLeadingData(MaterialDialog loadDialog) {
        GridLayoutManager gridLayoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();
        int fp = gridLayoutManager.findFirstVisibleItemPosition();
        int lp = gridLayoutManager.findLastVisibleItemPosition();
        if (fp != -1 && lp != -1) {
            if (fp <= mDateAdapter.getAllData().size() - 1 && lp <= mDateAdapter.getAllData().size() - 1) {
                List<HomeItemTimeTable> leadingDatas = new ArrayList<>();
                for (int i = fp; i <= lp; i++) {
                    HomeItemTimeTable itemTimeTable = mDateAdapter.getItem(i);
                    if (itemTimeTable != null) {
                        // Header rows are skipped since only day rows hold media.
                        if (itemTimeTable.getDataType() == 0) {
                            continue;
                        }

                        boolean vluse0 = CommonUtils.StringHasVluse(itemTimeTable.getVideoPath());
                        boolean vluse1 = CommonUtils.StringHasVluse(itemTimeTable.getNativeFilePath());

                        if (!vluse0 && vluse1) {
                            String nativeFilePath = itemTimeTable.getNativeFilePath();
                            boolean fileAndExists = FileUtils.isFileAndExists(nativeFilePath);
                            if (fileAndExists) {
                                // Type 1 files are decoded first, and any that give no bitmap or
                                // throw are left out.
                                if (itemTimeTable.getNativeFileType() == 1) {
                                    try {
                                        Bitmap bitmap = BitmapFactory.decodeFile(nativeFilePath);
                                        if (bitmap == null) {
                                            continue;
                                        }
                                    } catch (Exception e) {
                                        continue;
                                    }
                                }
                                // The marker image path and the moved media path make the row look
                                // like an import in progress to the adapter and the cutting step.
                                itemTimeTable.setImagePath("IMPROTING");
                                itemTimeTable.setVideoPath(nativeFilePath);
                                leadingDatas.add(itemTimeTable);
                            }
                        }
                    }
                }

                leadingInAppointPositionData(loadDialog, leadingDatas);
            }
        }
    }

    /**
     * The dialog is shown on the calling thread and the decoding and queries run on a worker
     * thread.
     */
    public void loadBatchImportData(List<AlbumPhotoInfoBean> albumPhotoInfoBeans) {
        MaterialDialog importDialog = getImportDialog();
        List<HomeItemTimeTable> homeItemTimeTableList = new ArrayList<>();

        ThreadUtil.runOnSubThread(() -> {
            for (int i = 0; i < albumPhotoInfoBeans.size(); i++) {
                AlbumPhotoInfoBean albumPhotoInfoBean = albumPhotoInfoBeans.get(i);
                String path = albumPhotoInfoBean.getPath();

                if (albumPhotoInfoBean.getMediaType() == 1) {
                    try {
                        Bitmap bitmap = BitmapFactory.decodeFile(path);
                        if (bitmap == null) {
                            continue;
                        }
                    } catch (Exception e) {
                        continue;
                    }
                }

                String newTime = DateUtils.getSdfTime(albumPhotoInfoBean.getTime(), "yyyy-MM-dd");
                // Each album item is matched to the stored day row for its own date; items with no
                // row for that date are ignored.
                HomeItemTimeTable itemTimeTable = HomeTimeItemDao.queryCalendarOneDay(mContext, newTime);

                if (itemTimeTable != null) {
                    // Headers and days that already have a video are not overwritten.
                    if (itemTimeTable.getDataType() == 0 || CommonUtils.StringHasVluse(itemTimeTable.getVideoPath())) {
                        continue;
                    } else {
                        itemTimeTable.setNativeFileType(albumPhotoInfoBean.getMediaType());
                        itemTimeTable.setImagePath("IMPROTING");
                        itemTimeTable.setVideoPath(path);
                        homeItemTimeTableList.add(itemTimeTable);
                    }
                }
            }

            leadingInAppointPositionData(importDialog, homeItemTimeTableList);
        });
    }

    /**
     * Each row update is posted separately to the UI thread; the import state turns on at once and
     * the dialog closes 500 ms later.
     */
    public void leadingInAppointPositionData(MaterialDialog importDialog, List<HomeItemTimeTable> itemTimeTableList) {
        for (int i = 0; i < itemTimeTableList.size(); i++) {
            HomeItemTimeTable data = itemTimeTableList.get(i);
            ThreadUtil.runOnUiThread(() -> {
                mDateAdapter.upDataAdapter(data);
            });
        }

        mvpView.setImportState(true);
        mHandler.postDelayed(() -> {
            ThreadUtil.runOnUiThread(() -> {
                importDialog.dismiss();
            });
        }, 500);

        ThreadUtil.runOnUiThread(() -> {
            ImageVideoUtils instance = ImageVideoUtils.getInstance();
            // The listener is set on the shared ImageVideoUtils instance, so each call replaces
            // the previous one; only completion of all cuts is handled, turning the import state
            // off again.
            instance.setAutoCutDoneListener(new AutoCutDoneListener() {
                @Override
                public void autoCutAllDone() {
                    showSuccessToast("导入完成");
                    mvpView.setImportState(false);
                }

                @Override
                public void autoCutSurplusCount(int surplusCount) {
                }

                @Override
                public void autoCutDonePath(HomeItemTimeTable data) {
                }
            });

            AutoCutVideoBean autoCutVideoBean = new AutoCutVideoBean(itemTimeTableList, 1, 3000000L);
            instance.autoCutVideo(mContext, autoCutVideoBean);
        });
    }

    /**
     * Deduplicates the media list by MediaBean equality, keeping one entry per key; an empty or
     * null list leaves the stored list unchanged.
     */
    public void loadImageVideoDate(List<MediaBean> list) {
        if (!CommonUtils.ListHasVluse(list)) {
            return;
        }

        List<MediaBean> tempList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            MediaBean mediaBean = list.get(i);
            int pos = tempList.indexOf(mediaBean);
            if (pos != -1) {
                MediaBean mediaBean1 = tempList.get(pos);
                int fileType = mediaBean1.getFileType();
                // A kept entry is replaced when its type is 1, or when both are type 3; for
                // example type 1 then type 3 keeps the type 3, and type 3 then type 1 keeps the
                // type 3, while a replacement moves to the end.
                if (fileType == 1 || fileType == 3 && mediaBean.getFileType() == 3) {
                    tempList.remove(pos);
                    tempList.add(mediaBean);
                }
            } else {
                tempList.add(mediaBean);
            }
        }

        mNativePhotoDateList = tempList;
    }

    /**
     * Toggles the stored mode between 0 and 1 and rebuilds the list; any other stored value is
     * left as is but the list is still rebuilt.
     */
    public void changeShowView() {
        int currentShowMode = CommonUtils.getCurrentShowMode(mContext);
        if (currentShowMode == 0) {
            CommonUtils.saveCurrentShowMode(mContext, 1);
            // The view gets the mode after the switch.
            mvpView.changeClassicsText(1);
        } else if (currentShowMode == 1) {
            CommonUtils.saveCurrentShowMode(mContext, 0);
            mvpView.changeClassicsText(0);
        }

        if (mvpView != null) {
            mvpView.rvInitOrRefresh(false);
        }
    }

    /**
     * Mutates and returns the same row, attaching local media for its date when one is known.
     */
    public HomeItemTimeTable loadTodayNativeImportData(HomeItemTimeTable data) {
        if (CommonUtils.ListHasVluse(mNativePhotoDateList)) {
            MediaBean mediaBean = new MediaBean();
            mediaBean.setCreateDate(DateUtils.getSdfTime(data.getTimeStamp(), "yyyy-MM-dd"));
            int pos = mNativePhotoDateList.indexOf(mediaBean);
            if (pos != -1) {
                MediaBean mediaBean1 = mNativePhotoDateList.get(pos);
                data.setNativeFileType(mediaBean1.getFileType());
                data.setNativeFilePath(mediaBean1.getFilePath());
            }
        }
        return data;
    }

    /**
     * Posts one revise event every 1200 ms and removes that item from the caller's list, so three
     * items post at about 1.2, 2.4 and 3.6 seconds, and the emptied list then ends the
     * new-user-first state at once.
     */
    public void postDelayedItem(List<HomeItemTimeTable> itemTimeTableList) {
        if (!CommonUtils.ListHasVluse(itemTimeTableList)) {
            mvpView.setNewUserFirst(false);
            mDateAdapter.isNewUserFirst(false);
            mvpView.reFreshUiAnim();
            return;
        }

        mHandler.postDelayed(() -> {
            HomeItemTimeTable data = itemTimeTableList.get(0);
            EBusHomeReviseItemBean reviseItemBean = new EBusHomeReviseItemBean();
            reviseItemBean.setScrollToPosition(true);
            reviseItemBean.setHomeItemTimeTable(data);
            EventBus.getDefault().post(reviseItemBean);
            itemTimeTableList.remove(0);
            postDelayedItem(itemTimeTableList);
        }, 1200);
    }

    /**
     * Removes today's stored row from the given list when an equal one is present, and returns the
     * same list in every case.
     */
    public List<HomeItemTimeTable> hasTodayData(List<HomeItemTimeTable> timelineItemTop) {
        String date = DateUtils.getDate();
        HomeItemTimeTable homeItemTimeTable = HomeTimeItemDao.queryCalendarOneDay(mContext, date);
        if (homeItemTimeTable != null) {
            int indexOf = timelineItemTop.indexOf(homeItemTimeTable);
            if (indexOf != -1) {
                timelineItemTop.remove(indexOf);
                return timelineItemTop;
            } else {
                return timelineItemTop;
            }
        } else {
            return timelineItemTop;
        }
    }

}
