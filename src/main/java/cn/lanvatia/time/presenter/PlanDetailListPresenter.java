/*
 * Drives a wish-plan detail screen. It loads the plan from the server and pairs each wish date
 * with a local day record, creating missing records. It lets the user attach material to a wish
 * through a bottom menu (import, shoot or album), with permission requests for the camera and
 * storage. After material and a date are chosen, an image becomes a one-second video and is
 * stored, or a video goes to the editor; the stored result is then reported to the server as done
 * for that wish. Separately, it builds a final video by downloading a head sticker, a footer clip
 * and background music in a chain, then optionally burning the sticker into the first clip before
 * opening the save screen. State set by earlier calls is shared: loadPlanDetailList fills the wish
 * list and plan bean, showBottomDialog records the row, and later steps read both.
 */
package cn.lanvatia.time.presenter;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.lanvatia.time.R;
import cn.lanvatia.time.adapter.BottomDialogAdapter;
import cn.lanvatia.time.adapter.PlanDetailListAdapter;
import cn.lanvatia.time.base.BasePresenter;
import cn.lanvatia.time.bean.AddVideoActBean;
import cn.lanvatia.time.bean.BaseRespondBean;
import cn.lanvatia.time.bean.EBusHomeTimeLineBean;
import cn.lanvatia.time.bean.EditImageIntentBean;
import cn.lanvatia.time.bean.EditVideoIntentBean;
import cn.lanvatia.time.bean.IntentNvsVideoBean;
import cn.lanvatia.time.bean.PlanDetailListBean;
import cn.lanvatia.time.bean.SelectPhotoIntentBean;
import cn.lanvatia.time.dao.HomeTimeItemDao;
import cn.lanvatia.time.dao.NotUploadTimeDataDao;
import cn.lanvatia.time.data.EventBusHandlerCode;
import cn.lanvatia.time.db.HomeItemTimeTable;
import cn.lanvatia.time.listener.SelfObserver;
import cn.lanvatia.time.nvsutils.NvsTimeLineUtils;
import cn.lanvatia.time.ui.activity.AddVideoEditInfoActivity;
import cn.lanvatia.time.ui.activity.CustomAlbumActivity;
import cn.lanvatia.time.ui.activity.EditVideoActivity;
import cn.lanvatia.time.ui.activity.ImportTimeVideoActivity;
import cn.lanvatia.time.ui.activity.SaveCreateVideoActivity;
import cn.lanvatia.time.ui.activity.ShootVideoActivity;
import cn.lanvatia.time.ui.view.PlanDetailListView;
import cn.lanvatia.time.utils.BitmapUtils;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.DateUtils;
import cn.lanvatia.time.utils.FileUtils;
import cn.lanvatia.time.utils.LoadDialogUtils;
import cn.lanvatia.time.utils.MD5Utils;
import cn.lanvatia.time.utils.RetrofitDownFileUtils;
import cn.lanvatia.time.widget.StringScrollPicker;

import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the item listener of the bottom menu adapter, so onItemClick receives menu positions,
 * not plan-list positions.
 */
public class PlanDetailListPresenter extends BasePresenter<PlanDetailListView> implements BaseQuickAdapter.OnItemClickListener {
    /**
     * Wish entries from the last successful load, also set when the list is empty; indexed by
     * mAdapterClickPosition in onItemClick and joinPlan.
     */
    private List<PlanDetailListBean.WishDateBean> mWishData;
    /**
     * Day record for the chosen date, either fetched or newly built; handlerItemData saves it when
     * its id is -1 and updates it otherwise.
     */
    private HomeItemTimeTable mItemTimeTable;
    /**
     * Chosen date as a "yyyy-MM-dd" string, sent to the server in joinPlan and passed to the
     * image-to-video conversion.
     */
    private String mSelectDate;
    //底部列表对话框
    private Dialog mBottomDialog;
    /**
     * Row whose add action opened the bottom menu; must be set before onItemClick and joinPlan
     * read mWishData with it.
     */
    private int mAdapterClickPosition;
    //设置起始日期
    StringScrollPicker yearPicker, monthPicker, dayPicker;
    private ArrayList<String> mYearListData;  //年数据
    private List<String> mMonthListData;  //月数据
    /**
     * Assigned only when the detail request returns code 0; the video-building chain reads it
     * throughout.
     */
    private PlanDetailListBean mPlanDetailBean;
    /**
     * Created anew on each initVideoHeadAndFoot call and released in onDestroy.
     */
    private RetrofitDownFileUtils mRetrofitDownFileUtils;
    // 有贴纸的头视频图片
    private String mHeadHasPasterPath = "";
    /**
     * Built in initVideoHeadAndFoot; the download steps append the footer path and set the music
     * path before it goes to the save screen.
     */
    private IntentNvsVideoBean mIntentNvsVideoBean;
    /**
     * Created on first use and shown again on later calls instead of being rebuilt.
     */
    private Dialog mStartTimeDialog;
    /**
     * Material path kept between the date dialog and the conversion or editor step.
     */
    private String mSelectPath;
    /**
     * Shown in initVideoHeadAndFoot and dismissed on each exit of gotoSaveCreateVideoActivity.
     */
    private MaterialDialog mDownDialog;

    /**
     * 加载计划列表详情
     *
     * @param planId 对应计划的id
     */
    public void loadPlanDetailList(int planId) {
        // Dismissed on every outcome: request error, non-zero code, empty wish list, or after the
        // rows are handed to the view.
        MaterialDialog materialDialog = LoadDialogUtils.getInstance().showLoadDialog_O(mContext, "加载中...");
        int mineTimeLineServerId = CommonUtils.getCurrentTimeLineServerId(mContext);
        mRequestUrlUtils.getPlanDetailList(mineTimeLineServerId, planId).subscribe(new SelfObserver<PlanDetailListBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposables(d);
            }

            @Override
            public void onNext(PlanDetailListBean planDetailListBean) {
                // Code 0 is treated as success; any other code shows the server's message and
                // keeps the previous data.
                if (planDetailListBean.getCode() == 0) {
                    mPlanDetailBean = planDetailListBean;
                    loadNativeTimeData(materialDialog, planDetailListBean);
                } else {
                    materialDialog.dismiss();
                    showToast(planDetailListBean.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                materialDialog.dismiss();
                onRequestError();
            }
        });
    }

    /**
     * 加载本地时间数据
     */
    private void loadNativeTimeData(MaterialDialog materialDialog, PlanDetailListBean planDetailListBean) {
        // mWishData is assigned before the empty check, so an empty or null list still replaces
        // the old one.
        List<PlanDetailListBean.WishDateBean> wish_date = planDetailListBean.getWish_date();
        mWishData = wish_date;
        if (!CommonUtils.ListHasVluse(mWishData)) {
            materialDialog.dismiss();
            showToast("心愿列表为空");
            return;
        }
        ArrayList<PlanDetailListAdapter.PlanDetailDataBean> mAdapterData = new ArrayList<>();
        for (int i = 0; i < wish_date.size(); i++) {
            PlanDetailListBean.WishDateBean wishDateBean = wish_date.get(i);
            HomeItemTimeTable homeItemTimeTable = null;
            // A wish without a date keeps a null record in its row; only dated wishes touch the
            // local database.
            if (CommonUtils.StringHasVluse(wishDateBean.getDate())) {
                // If no day record exists for the date, a type 1 record with that day's timestamp
                // is saved. A type 0 head record is then created if the day lacks one, so the
                // timeline shows the day. The head is checked only when the day record was
                // missing.
                homeItemTimeTable = HomeTimeItemDao.queryCalendarOneDay(mContext, wishDateBean.getDate());
                if (homeItemTimeTable == null) {
                    homeItemTimeTable = new HomeItemTimeTable(mContext, 1, Long.parseLong(DateUtils.getTimeStamp(wishDateBean.getDate(), "yyyy-MM-dd")));
                    homeItemTimeTable.save();
                    //添加头数据
                    HomeItemTimeTable itemEventHead = HomeTimeItemDao.queryCalendarOneDayHead(mContext, wishDateBean.getDate());
                    if (itemEventHead == null) {
                        itemEventHead = new HomeItemTimeTable(mContext, 0, Long.parseLong(DateUtils.getTimeStamp(wishDateBean.getDate(), "yyyy-MM-dd")));
                        itemEventHead.save();
                    }
                }
            }
            // One row per wish, in server order, so row positions match indexes into mWishData.
            PlanDetailListAdapter.PlanDetailDataBean planDetailDataBean = new PlanDetailListAdapter.PlanDetailDataBean(homeItemTimeTable, planDetailListBean, wishDateBean);
            mAdapterData.add(planDetailDataBean);
        }
        materialDialog.dismiss();
        mvpView.setDetailAdapterData(mAdapterData, planDetailListBean);
    }

    /**
     * 显示底部添加视频对话框
     */
    public void showBottomDialog(int position) {
        // Stored before the dialog is shown so the menu choice applies to the tapped row.
        mAdapterClickPosition = position;
        // The first call builds the dialog, which CreateBottomListDialogAndShow also shows; later
        // calls only show the same instance.
        if (mBottomDialog == null) {
            mBottomDialog = LoadDialogUtils.CreateBottomListDialogAndShow(mContext, R.layout.layout_dialog_bottom_list_select);
            RecyclerView recyclerView = mBottomDialog.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            // Entry order must match the cases in onItemClick: 0 import, 1 shoot, 2 album, 3
            // cancel.
            ArrayList<String> bottomData = new ArrayList<>();
            bottomData.add("从过去导入");
            bottomData.add("拍摄");
            bottomData.add("从相册中选取");
            bottomData.add("取消");
            BottomDialogAdapter bottomDialogAdapter = new BottomDialogAdapter(bottomData);
            recyclerView.setAdapter(bottomDialogAdapter);
            bottomDialogAdapter.setOnItemClickListener(this);
        } else {
            mBottomDialog.show();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Position 3 (cancel) matches no case and only reaches the dismiss below.
        switch (position) {
            case 0:
                sendUmengEvent("my_wish_details_for_past");
                // Passes the id of the wish in the tapped row, not the menu position.
                ImportTimeVideoActivity.startActivity(mContext, mWishData.get(mAdapterClickPosition).getId());
                break;
            case 1:
                // Opens the camera screen directly when already granted; otherwise it asks first,
                // and the callback opens the screen on full grant.
                if (XXPermissions.isHasPermission(mContext, Manifest.permission.CAMERA)) {
                    openShootVideoActivity();
                } else {
                    applyCameraPermissions();
                }
                break;
            case 2:
                if (XXPermissions.isHasPermission(mContext, Permission.Group.STORAGE)) {
                    openCustomAlbumActivity();
                } else {
                    applyStoragePermissions();
                }
                break;
        }
        mBottomDialog.dismiss();
    }

    /**
     * 权限申请
     */
    private void applyCameraPermissions() {
        // hasPermission returns without action unless every requested permission was granted.
        XXPermissions.with(mvpView.getActivitys())
                .permission(Manifest.permission.CAMERA)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean all) {
                        if (!all) {
                            return;
                        }
                        openShootVideoActivity();
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        LoadDialogUtils.getInstance().commonHintDialog(mContext, "请打开相机权限", (dialog, which) -> {
                            // "quick" means the permission is permanently denied, so only the
                            // system settings page can grant it; otherwise confirming the hint
                            // requests the permission again.
                            if (quick) {
                                //如果是被永久拒绝就跳转到应用权限系统设置页面
                                XXPermissions.gotoPermissionSettings(mContext);
                            } else {
                                // Asks again after the user confirms the hint, so repeated soft
                                // denials keep looping through this dialog.
                                applyCameraPermissions();
                            }
                        });
                    }
                });
    }

    private void openShootVideoActivity() {
        sendUmengEvent("my_wish_details_shooting");
        ShootVideoActivity.startActivity(mvpView.getActivitys(), true);
    }

    /**
     * Mirrors applyCameraPermissions for the storage group, with the album screen as the target.
     */
    private void applyStoragePermissions() {
        XXPermissions.with(mvpView.getActivitys())
                .permission(Permission.Group.STORAGE)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean all) {
                        if (!all) {
                            return;
                        }
                        openCustomAlbumActivity();
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        LoadDialogUtils.getInstance().commonHintDialog(mContext, "请打开存储读写权限", (dialog, which) -> {
                            if (quick) {
                                //如果是被永久拒绝就跳转到应用权限系统设置页面
                                XXPermissions.gotoPermissionSettings(mContext);
                            } else {
                                applyStoragePermissions();
                            }
                        });
                    }
                });
    }

    /**
     * 打开自定义相册选取,需要跳转界面
     */
    private void openCustomAlbumActivity() {
        sendUmengEvent("my_wish_details_album");
        SelectPhotoIntentBean selectPhotoIntentBean = new SelectPhotoIntentBean();
        CustomAlbumActivity.startActivity(mvpView.getActivitys(), 100, selectPhotoIntentBean);
    }

    /**
     * 日期滚轮选择器数据初始化
     */
    public void initSelectedDateData() {
        // Must run before selectedDate, whose picker listeners index these lists by position.
        mYearListData = new ArrayList<>();
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        int mStartYear = calendar.get(Calendar.YEAR);
        int numYears = 2;
        // Years run from two before the current one through the current one. If the current year
        // is Y, the list is Y-2, Y-1 and Y, each with the "年" suffix.
        int from = mStartYear - numYears;
        int to = mStartYear;

        for (int i = from; i <= to; i++) {
            String mYear = i + "年";
            mYearListData.add(mYear);
        }
        mMonthListData = new ArrayList<>();
        // Months 1 through 12 with the "月" suffix, so list index equals the zero-based Calendar
        // month.
        for (int i = 1; i < 13; i++) {
            String mMonth = i + "月";
            mMonthListData.add(mMonth);
        }
    }

    /**
     * 显示选择日期对话框
     *
     * @param selectedPath 需要转换的素材路径
     */
    public void selectedDate(String selectedPath, int transitionsType) {
        // The pickers are bound only on creation; later calls reuse them and reset their listeners
        // below.
        if (mStartTimeDialog == null) {
            mStartTimeDialog = LoadDialogUtils.CreateDialogAndShow(mContext, R.layout.layout_dialog_plan_scroll_picker_date);
            yearPicker = mStartTimeDialog.findViewById(R.id.scroll_picker1);
            monthPicker = mStartTimeDialog.findViewById(R.id.scroll_picker2);
            dayPicker = mStartTimeDialog.findViewById(R.id.scroll_picker3);
        } else {
            mStartTimeDialog.show();
        }
        // Re-set on every call so the lambda captures this call's selectedPath and
        // transitionsType.
        mStartTimeDialog.findViewById(R.id.bt_ok).setOnClickListener(v -> {
            // Each picker item is split on its suffix character to get the bare number.
            String s = yearPicker.getSelectedItem().toString();
            String[] split1 = s.split("年");
            String year = split1[0];
            String s1 = monthPicker.getSelectedItem().toString();
            String[] split2 = s1.split("月");
            String month = split2[0];
            String s2 = dayPicker.getSelectedItem().toString();
            String[] split3 = s2.split("日");
            String day = split3[0];
            // Single digits are zero-padded so the date matches "yyyy-MM-dd"; month "3" and day
            // "7" become "03" and "07".
            if (month.length() == 1) {
                month = "0" + month;
            }
            if (day.length() == 1) {
                day = "0" + day;
            }
            String selectedDate = year + "-" + month + "-" + day;
            String timeStamp = DateUtils.getTimeStamp(selectedDate, "yyyy-MM-dd");
            String timeStamp1 = DateUtils.getTimeStamp();
            // A positive difference is rejected with a toast as a date after today, and the dialog
            // stays open.
            long l = DateUtils.differentDays(timeStamp1, timeStamp);
            if (l > 0) {
                showToast("选择的时间不能大于当天日期");
                return;
            }
            doneSelectDate(selectedPath, selectedDate, transitionsType);
        });

        // A year change can change February's length, so the day list is rebuilt for the selected
        // year and month.
        yearPicker.setOnSelectedListener((pickerView, position) -> {
            String mselectedYear = mYearListData.get(position);
            String mselectedMonth = mMonthListData.get(monthPicker.getSelectedPosition());
            String[] str1 = mselectedYear.split("年");
            String[] str2 = mselectedMonth.split("月");

            List<String> list = getMoonMaxDay(Integer.valueOf(str1[0]), Integer.valueOf(str2[0]));
            int currentPosition = dayPicker.getSelectedPosition();
            dayPicker.setData(list);
            // Keeps the current day unless it no longer exists. With day 31 (position 30) and a
            // 30-day month, the list has 30 entries and position 29 is selected.
            if (list.size() - 1 < currentPosition) {
                dayPicker.setSelectedPosition(list.size() - 1);
            } else {
                dayPicker.setSelectedPosition(currentPosition);
            }
        });

        // Same rebuild and clamp as the year listener, using the new month and the currently
        // selected year.
        monthPicker.setOnSelectedListener((pickerView, position) -> {
            String mSelectedMonth = mMonthListData.get(position);
            String mselectedYear = mYearListData.get(yearPicker.getSelectedPosition());
            String[] str1 = mselectedYear.split("年");
            String[] str2 = mSelectedMonth.split("月");
            List<String> list = getMoonMaxDay(Integer.valueOf(str1[0]), Integer.valueOf(str2[0]));
            int currentPosition = dayPicker.getSelectedPosition();
            dayPicker.setData(list);
            if (list.size() - 1 < currentPosition) {
                dayPicker.setSelectedPosition(list.size() - 1);
            } else {
                dayPicker.setSelectedPosition(currentPosition);
            }
        });
        // Data is supplied after the listeners are installed; the day picker's data comes only
        // from those listeners.
        yearPicker.setData(mYearListData);
        monthPicker.setData(mMonthListData);
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, matching the month list index; the day position is the day
        // minus one.
        int month = calendar.get(Calendar.MONTH);
        int mday = calendar.get(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < mYearListData.size(); i++) {
            String s = mYearListData.get(i);
            // Matches the year by prefix because each entry carries the "年" suffix.
            if (s.startsWith("" + year)) {
                yearPicker.setSelectedPosition(i);
                break;
            }
        }
        monthPicker.setSelectedPosition(month);
        dayPicker.setSelectedPosition(mday - 1);
    }

    /**
     * 获得某年某月的最大天数
     */
    private List<String> getMoonMaxDay(int year, int month) {
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        // Clearing drops the current day and time. Otherwise a day such as the 31st could roll the
        // month forward when set, and the maximum would then come from the wrong month.
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        // Calendar months are zero-based, so picker month 2 becomes 1 here. February of a leap
        // year gives 29 entries.
        calendar.set(Calendar.MONTH, month - 1);
        List<String> list = new ArrayList<>();
        int value = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 1; i <= value; i++) {
            list.add(i + "日");
        }
        return list;
    }

    private void doneSelectDate(String selectedPath, String selectedDate, int transitionsType) {
        //暂存
        mSelectPath = selectedPath;
        mSelectDate = selectedDate;
        //日期的实体类
        mItemTimeTable = HomeTimeItemDao.queryCalendarOneDay(mContext, selectedDate);
        if (mItemTimeTable != null) {
            if (CommonUtils.StringHasVluse(mItemTimeTable.getVideoPath())) {
                LoadDialogUtils.getInstance().commonHintDialog(mContext, "温馨提示", "该日期" + selectedDate + "已有素材存在,是否进行替换?", (dialog, which) -> {
                    dialog.dismiss();
                    handlerSelectData(transitionsType);
                });
            } else {
                handlerSelectData(transitionsType);
            }
        } else {
            // A new type 1 record is only built here; it is saved later in handlerItemData with id
            // -1.
            int dayEvent = 1;
            long timeMilis = Long.parseLong(DateUtils.getTimeStamp(selectedDate, "yyyy-MM-dd"));
            //创建新的实体类
            mItemTimeTable = new HomeItemTimeTable(mContext, dayEvent, timeMilis);
            handlerSelectData(transitionsType);
        }
    }

    private void handlerSelectData(int transitionsType) {
        mStartTimeDialog.dismiss();
        //0,使用图片转1S视频
        switch (transitionsType) {
            case 0:
                imageTo1sVideoSave();
                break;
            case 1:
            case 2:
                EditVideoIntentBean editVideoIntentBean = new EditVideoIntentBean(mSelectPath, DateUtils.getSdfTime(mItemTimeTable.getTimeStamp(), "yyyy-MM-dd"), EditVideoIntentBean.time_1s);
                EditVideoActivity.startActivity(mvpView.getActivitys(), editVideoIntentBean);
                break;
        }
    }

    /**
     * 图片变成1秒视频
     */
    private void imageTo1sVideoSave() {
        MaterialDialog materialDialog = LoadDialogUtils.showNoCancelProgressDialog(mContext, "正在转成视频....");
        NvsStreamingContext nvsStreamingContext = NvsTimeLineUtils.getNvsStreamingContext(mvpView.getActivitys());
        NvsTimeLineUtils nvsTimeLineUtils = NvsTimeLineUtils.getInstance();
        // The output name combines the current timestamp with "1s", so repeated conversions write
        // separate files.
        String videoPath = FileUtils.getVideoSavePath() + DateUtils.getTimeStamp() + "1s" + ".mp4";
        // The callback must be set on the shared streaming context before the compile starts, or
        // its results would go to an earlier listener.
        nvsStreamingContext.setCompileCallback(new NvsStreamingContext.CompileCallback() {
            @Override
            public void onCompileProgress(NvsTimeline nvsTimeline, int i) {
                materialDialog.setProgress(i);
            }

            @Override
            public void onCompileFinished(NvsTimeline nvsTimeline) {
                // After compiling, a frame at time 0 is taken as the cover image, and only then is
                // the record stored.
                NvsTimeLineUtils.createVideoFrameRetriever(mContext, nvsStreamingContext, videoPath, 0L, (imagePath, stamp) -> {
                    materialDialog.dismiss();
                    handlerItemData(imagePath, videoPath);
                });
            }

            @Override
            public void onCompileFailed(NvsTimeline nvsTimeline) {
                materialDialog.dismiss();
                showToast("视频转换失败");
            }
        });
        EditImageIntentBean imageBean = new EditImageIntentBean();
        imageBean.setImagePath(mSelectPath);
        boolean video1s = nvsTimeLineUtils.imageTo1sVideo(nvsStreamingContext, imageBean, videoPath, mSelectDate);
        // A false result means compiling never started, so no callback fires and the progress
        // dialog shown above is dismissed here.
        if (!video1s) {
            materialDialog.dismiss();
            showToast("图片错误");
        }
    }

    /**
     * 处理数据存储到数据库中,1s视频
     */
    public void handlerItemData(String imagePath, String videoPath) {
        // The record's previous files are deleted before its paths are replaced.
        FileUtils.deleteFile(mItemTimeTable.getVideoPath());
        FileUtils.deleteFile(mItemTimeTable.getImagePath());
        mItemTimeTable.setImagePath(imagePath);
        mItemTimeTable.setVideoPath(videoPath);
        // Remote keys and URLs are cleared because they referred to the replaced files; the record
        // is then queued below as not uploaded.
        mItemTimeTable.setImagePathKey(null);
        mItemTimeTable.setVideoPathKey(null);
        mItemTimeTable.setImageUrl(null);
        mItemTimeTable.setVideoUrl(null);
        if (mItemTimeTable.getId() == -1) {
            mItemTimeTable.save();
        } else {
            mItemTimeTable.update(mItemTimeTable.getId());
        }
        //添加头数据
        HomeItemTimeTable itemEventHead = HomeTimeItemDao.queryCalendarOneDayHead(mContext, DateUtils.getSdfTime(mItemTimeTable.getTimeStamp(), "yyyy-MM-dd"));
        if (itemEventHead == null) {
            itemEventHead = new HomeItemTimeTable(mContext, 0, Long.parseLong(mItemTimeTable.getTimeStamp()));
            itemEventHead.save();
        }
        int currentTimeLineMode = CommonUtils.getCurrentTimeLineMode(mContext);
        EBusHomeTimeLineBean eBusBean = new EBusHomeTimeLineBean();
        eBusBean.setCurrentTimeLineMode(currentTimeLineMode);
        eBusBean.setHomeItemTimeTable(mItemTimeTable);
        // Listeners on the home timeline receive the updated record along with the current
        // timeline mode.
        EventBus.getDefault().post(eBusBean);
        //添加到未上传的时间戳队列中
        NotUploadTimeDataDao.addData(mContext, mItemTimeTable.getId());
        //加入计划
        joinPlan();
    }

    /**
     * 加入计划
     */
    private void joinPlan() {
        MaterialDialog materialDialog = LoadDialogUtils.getInstance().showLoadDialog_O(mContext, "正在添加至心愿...");
        //计划的iD
        int id = mWishData.get(mAdapterClickPosition).getId();
        mRequestUrlUtils.doneAppointTimePlan(id, mSelectDate).subscribe(new SelfObserver<BaseRespondBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposables(d);
            }

            @Override
            public void onNext(BaseRespondBean baseRespondBean) {
                materialDialog.dismiss();
                // On success it posts a refresh event for the plan lists, then opens the
                // video-info screen for the stored record; other codes only show the message.
                if (baseRespondBean.getCode() == 0) {
                    //刷新计划列表
                    EventBusHandlerCode code = new EventBusHandlerCode(EventBusHandlerCode.EVENTBUS_KEY_REFRESH_NOW_FUTURE_UI);
                    EventBus.getDefault().post(code);
                    showToast("心愿加入成功");
                    //跳转到添加视频信息的界面
                    AddVideoActBean addVideoActBean = new AddVideoActBean(mItemTimeTable);
                    AddVideoEditInfoActivity.startActivity(mvpView.getActivitys(), addVideoActBean, null);
                } else {
                    showToast(baseRespondBean.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                materialDialog.dismiss();
                onRequestError();
            }
        });

    }

    /**
     * 下载对应的背景视频，头，尾
     */
    public void initVideoHeadAndFoot(ArrayList<String> videoPathList) {
        mRetrofitDownFileUtils = new RetrofitDownFileUtils();
        // Sends one of two events depending on whether wish_type is -1, plus a third event when
        // num is zero or below.
        if (mPlanDetailBean.getWish_type() == -1) {
            sendUmengEvent("my_wish_free_generate");
        } else {
            sendUmengEvent("my_wish_customize_generate");
        }

        if (mPlanDetailBean.getNum() <= 0) {
            sendUmengEvent("my_wish_fixed_number_generate");
        }
        mIntentNvsVideoBean = new IntentNvsVideoBean();
        mIntentNvsVideoBean.setSrcType(1);
        mIntentNvsVideoBean.setUmengEvent("wish_preview");
        mIntentNvsVideoBean.setVideoDescText(mPlanDetailBean.getDec());
        //添加的是本地视频集合
        mIntentNvsVideoBean.setVideoPathList(videoPathList);
        //视频名字
        mIntentNvsVideoBean.setVideoName(mPlanDetailBean.getName() + DateUtils.getSdfTime(DateUtils.getTimeStamp(), "MMdd"));
        if (mPlanDetailBean == null) {
            SaveCreateVideoActivity.startActivity(mContext, mIntentNvsVideoBean);
        } else {
            // Starts the chain head → footer → music → gotoSaveCreateVideoActivity; each step
            // continues to the next even when its download fails.
            mDownDialog = LoadDialogUtils.getInstance().showLoadDialog_O(mContext, "正在下载所需要的素材...");
            downHeadVideo();
        }

    }

    /**
     * 下载片头贴纸图片
     */
    public void downHeadVideo() {

        String sdAppVideoCacheSavePath = FileUtils.getSdAppVideoCacheSavePath();
        String head_path_url = mPlanDetailBean.getHead_path_url();
        // Cache files are named by the MD5 of the URL plus an extension, so the same URL reuses a
        // file already downloaded.
        String headSavePath = sdAppVideoCacheSavePath + MD5Utils.getMd5Pwd(head_path_url) + ".png";

        // A cached sticker skips the download. The sticker is not added to the video list; it is
        // later drawn onto the first clip.
        if (FileUtils.isFileAndExists(headSavePath)) {
            mHeadHasPasterPath = headSavePath;
            downFootVideo();
            return;
        }
        if (CommonUtils.StringHasVluse(head_path_url)) {
            // On failure mHeadHasPasterPath keeps its earlier value, and the chain still proceeds
            // to the footer.
            mRetrofitDownFileUtils.downFile(mContext, head_path_url, headSavePath, new RetrofitDownFileUtils.RetrofitDownFileCallBack() {
                @Override
                public void downSuccess(String path) {
                    mHeadHasPasterPath = headSavePath;
                    downFootVideo();
                }

                @Override
                public void downError() {
                    downFootVideo();
                }

                @Override
                public void downProgress(long currentLength, long sumLength) {
                }
            });
        } else {
            downFootVideo();
        }

    }

    /**
     * 下载尾部视频
     */
    public void downFootVideo() {
        String sdAppVideoCacheSavePath = FileUtils.getSdAppVideoCacheSavePath();
        String footer_path_url = mPlanDetailBean.getFooter_path_url();
        String footSavePath = sdAppVideoCacheSavePath + MD5Utils.getMd5Pwd(footer_path_url) + ".mp4";
        if (FileUtils.isFileAndExists(footSavePath)) {
            // The footer clip is appended to the end of the video list, after the user's videos.
            mIntentNvsVideoBean.getVideoPathList().add(footSavePath);
            downBgMusic();
            return;
        }
        // An empty footer URL skips straight to the music step.
        if (CommonUtils.StringHasVluse(footer_path_url)) {
            mRetrofitDownFileUtils.downFile(mContext, footer_path_url, footSavePath, new RetrofitDownFileUtils.RetrofitDownFileCallBack() {
                @Override
                public void downSuccess(String path) {
                    mIntentNvsVideoBean.getVideoPathList().add(path);
                    downBgMusic();
                }

                @Override
                public void downError() {
                    downBgMusic();
                }

                @Override
                public void downProgress(long currentLength, long sumLength) {

                }
            });
        } else {
            downBgMusic();
        }

    }

    /**
     * 下载背景音乐
     */
    public void downBgMusic() {
        String sdAppVideoCacheSavePath = FileUtils.getSdAppVideoCacheSavePath();
        String bg_music_path_url = mPlanDetailBean.getBg_music_path_url();
        String musicSavePath = sdAppVideoCacheSavePath + MD5Utils.getMd5Pwd(bg_music_path_url) + ".mp3";
        if (FileUtils.isFileAndExists(musicSavePath)) {
            // Music is set only when the file exists or downloads; otherwise the video is saved
            // without background music.
            mIntentNvsVideoBean.setVideoBgMusic(musicSavePath);
            gotoSaveCreateVideoActivity();
            return;
        }
        if (CommonUtils.StringHasVluse(bg_music_path_url)) {
            mRetrofitDownFileUtils.downFile(mContext, bg_music_path_url, musicSavePath, new RetrofitDownFileUtils.RetrofitDownFileCallBack() {
                @Override
                public void downSuccess(String path) {
                    mIntentNvsVideoBean.setVideoBgMusic(musicSavePath);
                    gotoSaveCreateVideoActivity();
                }

                @Override
                public void downError() {
                    gotoSaveCreateVideoActivity();
                }

                @Override
                public void downProgress(long currentLength, long sumLength) {

                }
            });
        } else {
            gotoSaveCreateVideoActivity();
        }

    }

    /**
     * 跳转去保存界面
     */
    private void gotoSaveCreateVideoActivity() {
        // Without a sticker the download dialog closes and the save screen opens with the list as
        // built.
        if (!CommonUtils.StringHasVluse(mHeadHasPasterPath)) {
            mDownDialog.dismiss();
            SaveCreateVideoActivity.startActivity(mContext, mIntentNvsVideoBean);
        } else {
            //生成片头、生成之后跳转
            try {
                NvsStreamingContext nvsStreamingContext = NvsTimeLineUtils.getNvsStreamingContext(mvpView.getActivitys());
                NvsTimeline timeLine = NvsTimeLineUtils.getInstance().createTimeLine(nvsStreamingContext);
                String headVideoPath = FileUtils.getSdAppVideoCacheSavePath() + DateUtils.getTimeStamp() + "head" + ".mp4";

                NvsVideoTrack videoTrack = timeLine.appendVideoTrack();
                // The sticker is drawn onto the first video in the list; a successful compile
                // replaces that element with the new head clip.
                videoTrack.appendClip(mIntentNvsVideoBean.getVideoPathList().get(0));

                // Both compile outcomes close the dialog and open the save screen, so a failure
                // still yields a video without the sticker.
                nvsStreamingContext.setCompileCallback(new NvsStreamingContext.CompileCallback() {
                    @Override
                    public void onCompileProgress(NvsTimeline nvsTimeline, int i) {
                    }

                    @Override
                    public void onCompileFinished(NvsTimeline nvsTimeline) {
                        mDownDialog.dismiss();
                        mIntentNvsVideoBean.getVideoPathList().set(0, headVideoPath);
                        SaveCreateVideoActivity.startActivity(mContext, mIntentNvsVideoBean);
                    }

                    @Override
                    public void onCompileFailed(NvsTimeline nvsTimeline) {
                        mDownDialog.dismiss();
                        SaveCreateVideoActivity.startActivity(mContext, mIntentNvsVideoBean);
                    }
                });

                Bitmap bitmap = BitmapUtils.fileToBitmap(mHeadHasPasterPath);
                NvsVideoResolution videoRes = timeLine.getVideoRes();
                //保证贴纸在中间
                int x = videoRes.imageWidth / 2 - bitmap.getWidth() / 2;
                int y = videoRes.imageHeight / 2 - bitmap.getHeight() / 2;
                timeLine.addWatermark(mHeadHasPasterPath, 0, 0, 1.0F, 1, x, y);
                // Compiles the whole timeline, from 0 to its duration, into the timestamp-named
                // head file that onCompileFinished puts into the list.
                NvsTimeLineUtils.nvsCompileTimeline(nvsStreamingContext, timeLine, headVideoPath, 0L, timeLine.getDuration(), 0);
            } catch (Exception e) {
                mDownDialog.dismiss();
                SaveCreateVideoActivity.startActivity(mContext, mIntentNvsVideoBean);
            }

        }
    }


    /**
     * Only the downloader is released; it stays null if no video was ever generated.
     */
    public void onDestroy() {
        if (mRetrofitDownFileUtils != null) {
            mRetrofitDownFileUtils.onDestroy();
        }
    }
}
