/*
 * Shows the user's past dated items, built from the device's photos and videos, in a RecyclerView
 * with two display modes chosen by CommonUtils.getCurrentShowMode (0 and 1). mvpInitData reads the
 * bundle bean, requests permissions, reads media and asks the presenter to check the timeline
 * list; the presenter then calls timeLineListRequestErrorHandler or
 * timeLineListRequestSuccHandler. The success path builds the adapter and calls rvInitOrRefresh,
 * which loads data on a worker thread. Later changes arrive as EventBus events handled on the main
 * thread, registered in mvpResView and unregistered in onDestroy. The host must be MainActivity,
 * because mContext is cast to it throughout.
 */
package cn.lanvatia.time.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.util.SortedList;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.adapter.HomeTimeLineAdapter;
import cn.lanvatia.time.base.MvpBaseFragment;
import cn.lanvatia.time.bean.AdListBean;
import cn.lanvatia.time.bean.AddVideoActBean;
import cn.lanvatia.time.bean.AlbumPhotoInfoBean;
import cn.lanvatia.time.bean.EBusChangeTimeLine;
import cn.lanvatia.time.bean.EBusHomeReviseItemBean;
import cn.lanvatia.time.bean.FormerlyBundleBean;
import cn.lanvatia.time.bean.MediaBean;
import cn.lanvatia.time.dao.AllTimeLineDao;
import cn.lanvatia.time.db.AllTimeLineTable;
import cn.lanvatia.time.db.HomeItemTimeTable;
import cn.lanvatia.time.listener.HomeItemSortedListCallback;
import cn.lanvatia.time.listener.SelfAnimationListener;
import cn.lanvatia.time.presenter.FormerlyPresenter;
import cn.lanvatia.time.ui.activity.AddVideoEditInfoActivity;
import cn.lanvatia.time.ui.activity.BatchImportActivity;
import cn.lanvatia.time.ui.activity.LoginActivity;
import cn.lanvatia.time.ui.activity.MainActivity;
import cn.lanvatia.time.ui.activity.SelectVideoCreateActivity;
import cn.lanvatia.time.ui.view.FormerlyView;
import cn.lanvatia.time.utils.AdUtils;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.DateUtils;
import cn.lanvatia.time.utils.GlideUtils;
import cn.lanvatia.time.utils.ImageVideoUtils;
import cn.lanvatia.time.utils.LoadDialogUtils;
import cn.lanvatia.time.utils.SPUtils;
import cn.lanvatia.time.utils.ThreadUtil;
import cn.lanvatia.time.utils.XXPermissionsUtils;
import cn.lanvatia.time.widget.ChangeTimeLineLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FormerlyFragment extends MvpBaseFragment<FormerlyView, FormerlyPresenter> implements View.OnClickListener, FormerlyView, OnRefreshListener {
    /**
     * Bundle key shared by getInstance, which writes the bean, and mvpInitData, which reads it
     * back.
     */
    private static final String formerlyBundle = "formerlyBundle";
    private RecyclerView mRecyclerView;
    private ClassicsHeader mClassicsHeader;
    private LinearLayout mLlNewUserTopTextParent;/*新手头部的文字父节点*/
    private TextView mTvNewUserLastText;/*新手头部的文字*/
    private TextView mTvStartEndTime;/*开始到结束的时间段*/
    private RelativeLayout mRlTopBanner;
    private ImageView mIvBannerIcon;
    private ImageView mIvCloseTopBanner;
    /**
     * Media cache filled in mvpInitData and read again by getAllVideosInfo while it is empty and
     * storage permission is held.
     */
    private List<MediaBean> mAllVideosInfo = new ArrayList<>();
    /**
     * Request code for BatchImportActivity; onActivityResult ignores results carrying any other
     * code.
     */
    private final int batch_import_request_code = 1001;
    /**
     * Stays null until timeLineListRequestSuccHandler runs, so onRefresh and eventBusUpDataAdapter
     * check for null first.
     */
    private HomeTimeLineAdapter mDateAdapter;
    private SmartRefreshLayout mSmartRefreshLayout;
    private ChangeTimeLineLayout mToolbar;
    private RelativeLayout mRlNewUserTop;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Never null after mvpInitData, which replaces a missing bean with a default one.
     */
    private FormerlyBundleBean mFormerlyBundleBean;

    /**
     * Stores the bean in the fragment arguments, which Android restores when it recreates the
     * fragment, so the bean must be Serializable.
     */
    public static FormerlyFragment getInstance(FormerlyBundleBean formerlyBundleBean) {
        FormerlyFragment bindPhoneFragment = new FormerlyFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(formerlyBundle, formerlyBundleBean);
        bindPhoneFragment.setArguments(bundle);
        return bindPhoneFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in mvpResView; after this the subscriber methods get no
        // more events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View mvpResView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        trackEvent("past_page");
        // Registered while the view is created, so events posted during later setup already reach
        // the subscribers.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_formerly, null);
    }

    @Override
    public void mvpInitView(View view, Bundle savedInstanceState) {
        mSmartRefreshLayout = view.findViewById(R.id.smartRefreshLayout);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mClassicsHeader = view.findViewById(R.id.classic_header);
        mLlNewUserTopTextParent = view.findViewById(R.id.ll_parent);
        mTvNewUserLastText = view.findViewById(R.id.tv_last_text);
        mToolbar = view.findViewById(R.id.rl_toolbar);
        mTvStartEndTime = view.findViewById(R.id.tv_start_end_time);
        mRlTopBanner = view.findViewById(R.id.rl_top_banner);
        mIvBannerIcon = view.findViewById(R.id.iv_banner_icon);
        mIvCloseTopBanner = view.findViewById(R.id.iv_close_top_banner);
        mRlNewUserTop = view.findViewById(R.id.ll_new_user_top);

        // Only the banner close button is wired here; the toolbar icon listener waits for the
        // success handler, so a mode switch cannot run before the adapter exists.
        mIvCloseTopBanner.setOnClickListener(this);
    }

    @Override
    public void mvpInitData() {
        // A bean missing from the arguments falls through to the default bean created below.
        mFormerlyBundleBean = (FormerlyBundleBean) getArguments().getSerializable(formerlyBundle);
        if (mFormerlyBundleBean == null) {
            mFormerlyBundleBean = new FormerlyBundleBean();
        }
        mToolbar.setMainActivity(((MainActivity) mContext));
        // Pull-to-refresh stays off until the timeline list succeeds and an adapter exists.
        mSmartRefreshLayout.setEnableRefresh(false);
        // Permissions are requested before the device photos and videos are read on the next
        // line; without storage access the list stays empty and is read again when first needed.
        presenter.applyForPermissions();/*申请各种权限*/
        mAllVideosInfo = ImageVideoUtils.getInstance().getAllPhotoAndVideo(mContext);
        // The presenter's result decides which handler runs next: the error handler or the success
        // handler.
        presenter.compareTimeLineList();
    }

    @Override
    public void timeLineListRequestErrorHandler() {
        // With no timeline, the user is sent to LoginActivity and the host activity is finished.
        showToast("当前时间线为空的");
        startActivity(LoginActivity.class);
        ((MainActivity) mContext).finish();
    }

    @Override
    public void timeLineListRequestSuccHandler() {
        mToolbar.setRightIcon1OnClickListener(this);
        /*设置刷新回调*/
        mSmartRefreshLayout.setOnRefreshListener(this);
        mSmartRefreshLayout.setEnableRefresh(true);
        mToolbar.setToolbarTitle(CommonUtils.getCurrentTimesName(mContext));
        mDateAdapter = new HomeTimeLineAdapter(mContext, mRecyclerView);
        HomeItemSortedListCallback homeItemSortedListCallback = new HomeItemSortedListCallback(mContext, mDateAdapter);
        // The SortedList orders and deduplicates items through this callback, so the compare
        // setting fixes the order the adapter shows.
        homeItemSortedListCallback.setDefaultCompare(false);
        SortedList<HomeItemTimeTable> sortedList = new SortedList<>(HomeItemTimeTable.class, homeItemSortedListCallback);
        mDateAdapter.setSortedList(sortedList);
        // Passing true also re-reads media info and asks MainActivity to download item videos.
        rvInitOrRefresh(true);
        if (mFormerlyBundleBean.isNewUser()) {
            ((MainActivity) mContext).setMainTabAnim(true);
            /*新手动画*/
            setNewUserTopAnim(true);
        }
    }

    @Override
    public void rvInitOrRefresh(boolean eventBus) {
        // The dialog is shown on the main thread and handed to the presenter load call made from
        // the worker thread below.
        MaterialDialog importDialog = LoadDialogUtils.getInstance().showLoadDialog_O(mContext, "加载中...");
        changeToolbarRightIcon1();
        presenter.setTimeAxisAdapter(mRecyclerView, mDateAdapter, eventBus);
        // All loading here runs off the main thread, including the downItemVideo call on
        // MainActivity.
        ThreadUtil.runOnSubThread(() -> {
            if (eventBus) {
                presenter.loadImageVideoDate(getAllVideosInfo());/*组装视频信息*/
            }
            /*查询当前是显示那种模式*/
            int currentShowMode = CommonUtils.getCurrentShowMode(mContext);
            // Mode 0 builds the time-axis list with no anchor item; mode 1 loads the timeline-mode
            // data; any other mode value loads nothing and never passes the dialog on.
            if (currentShowMode == 0) {
                presenter.initTimeAxisList(FormerlyPresenter.loadState0, null, importDialog);
            } else if (currentShowMode == 1) {
                presenter.loadTimeLineModeData(FormerlyPresenter.loadState0, importDialog);
            }
            /*通知下载视频*/
            if (eventBus) {
                ((MainActivity) mContext).downItemVideo();
            }
        });
    }

    @Override
    public boolean isNewUserFirst() {
        return mFormerlyBundleBean.isNewUser();
    }

    @Override
    public void setNewUserFirst(boolean newUser) {
        mFormerlyBundleBean.setNewUser(newUser);
    }

    /*动画完成后刷新一下UI界面*/
    @Override
    public void reFreshUiAnim() {
        // Staged new-user finish: after 2 s the text group fades out and the last text fades in
        // over 600 ms, both held by setFillAfter; 2 s later (4 s after the call) the list is
        // redrawn and the exit animation runs.
        mHandler.postDelayed(() -> {
            /*消失*/
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
            alphaAnimation.setDuration(600);
            alphaAnimation.setFillAfter(true);
            mLlNewUserTopTextParent.startAnimation(alphaAnimation);
            mTvNewUserLastText.setVisibility(View.VISIBLE);
            AlphaAnimation alphaAnimation1 = new AlphaAnimation(0, 1);
            alphaAnimation1.setDuration(600);
            alphaAnimation1.setFillAfter(true);
            mTvNewUserLastText.startAnimation(alphaAnimation1);
            mHandler.postDelayed(() -> {
                mDateAdapter.notifyDataSetChanged();
                ((MainActivity) mContext).setMainTabAnim(false);
                setNewUserTopAnim(false);
            }, 2000);
        }, 2000);
    }

    @Override
    public FormerlyPresenter initPresenter() {
        return new FormerlyPresenter();
    }


    /*RV item点击事件*/
    @Override
    public void rvItemClick(SortedList<HomeItemTimeTable> timeTableAdapter, int position, View view) {
        // The event is tracked before the guards, so ignored clicks are counted too.
        trackEvent("past_details");
        // Item clicks are ignored during an import and while the new-user animation is still
        // pending.
        if (((MainActivity) mContext).currentIsImport()) {
            return;
        }
        if (isNewUserFirst()) {
            return;
        }
        /*关闭底部菜单栏*/
        ((MainActivity) mContext).closeBottomMenu();
        /*条目被点击*/
        HomeItemTimeTable homeItemTimeTable = timeTableAdapter.get(position);
        // An imagePath equal to this exact marker flags an item whose import is still running, and
        // the match is case-sensitive.
        if (homeItemTimeTable.getImagePath() != null && homeItemTimeTable.getImagePath().equals("IMPROTING")) {
            showToast("正在导入,请等待完成....");
            return;
        }
        AddVideoActBean addVideoActBean = new AddVideoActBean(homeItemTimeTable);
        // The item's photo view goes to the activity starter along with the bean built from the
        // clicked row.
        View imageView = view.findViewById(R.id.iv_photo);
        AddVideoEditInfoActivity.startActivity(((MainActivity) mContext), addVideoActBean, imageView);
    }

    @Override
    public void onClick(View v) {
        // The import guard covers every click here, including closing the banner.
        if (((MainActivity) mContext).currentIsImport()) {
            return;
        }
        /*关闭底部菜单栏*/
        ((MainActivity) mContext).closeBottomMenu();
        switch (v.getId()) {
            case R.id.iv_close_top_banner:
                mRlTopBanner.setVisibility(View.GONE);
                break;
            case R.id.iv_toolbar_right_icon1:
                /*右toolbar图标*/
                if (mRecyclerView.getScrollState() != 0) {
                    return;
                }
                if (mSmartRefreshLayout.getState() == RefreshState.Refreshing) {
                    return;
                }
                presenter.changeShowView();
                break;
            default:
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment becomes visible again, the toolbar icon and bottom menu are redrawn
        // for the current mode, which may have changed while it was hidden.
        if (!hidden) {
            changeToolbarRightIcon1();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results from the batch import request are handled.
        if (resultCode != Activity.RESULT_OK || requestCode != batch_import_request_code) {
            return;
        }
        //批量照片导入的
        List<AlbumPhotoInfoBean> list = BatchImportActivity.obtainPathResult(data);
        // A null or empty selection is skipped.
        if (CommonUtils.ListHasVluse(list)) {
            presenter.loadBatchImportData(list);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        /*按当前显示模式刷新*/
        mHandler.postDelayed(() -> {
            if (mDateAdapter == null) {
                return;
            }
            int currentShowMode = CommonUtils.getCurrentShowMode(mContext);
            if (currentShowMode == 0) {
                HomeItemTimeTable homeItemTimeTable = mDateAdapter.getItem(0);
                // Mode 0 refreshes with loadState1, anchored on the first item currently in the
                // adapter.
                presenter.initTimeAxisList(FormerlyPresenter.loadState1, homeItemTimeTable, null);
            } else if (currentShowMode == 1) {
                presenter.loadTimeLineModeData(FormerlyPresenter.loadState1, null);
            }
        }, 500);
    }

    @Override
    public void finishRefresh() {
        // The presenter may call this before mvpInitView has found the layout.
        if (mSmartRefreshLayout != null) {
            mSmartRefreshLayout.finishRefresh();
        }
    }

    public HomeTimeLineAdapter getDateAdapter() {
        return mDateAdapter;
    }

    @Override
    public List<MediaBean> getAllVideosInfo() {
        // Re-reads media only when the cache is empty and the storage group is granted. For
        // example, if permission was denied at startup and granted later, the next call fills the
        // cache.
        if (!CommonUtils.ListHasVluse(mAllVideosInfo) && XXPermissions.isHasPermission(mContext, Permission.Group.STORAGE)) {
            mAllVideosInfo = ImageVideoUtils.getInstance().getAllPhotoAndVideo(mContext);
        }
        return mAllVideosInfo;
    }

    @Override
    public void setImportState(boolean importState) {
        ((MainActivity) mContext).setImportState(importState);
    }

    @Override
    public void changeClassicsText(int newUserLoadState) {

    }

    /*显示前情界面顶部的横幅信息*/
    public void showFormerlyDialogInfo(AdListBean.DataBean dataBean) {
        // The show event is tracked, with type=show, only when the banner data has a non-empty
        // event name.
        if (CommonUtils.StringHasVluse(dataBean.getEvent_name())) {
            HashMap<String, String> params = new HashMap<>();
            params.put("type", "show");
            trackEventParams(dataBean.getEvent_name(), params);
        }
        GlideUtils.getInstance().loadImg(mContext, dataBean.getPic(), mIvBannerIcon);
        mRlTopBanner.setVisibility(View.VISIBLE);
        // On a banner click, AdUtils handles the ad and the banner hides 500 ms later.
        mIvBannerIcon.setOnClickListener(v -> {
            AdUtils.adClick(mContext, dataBean);
            mHandler.postDelayed(() -> mRlTopBanner.setVisibility(View.GONE), 500);
        });
    }

    /*更换toolbar的右一图标  同时底部菜单栏的按钮图标一起更换*/
    private void changeToolbarRightIcon1() {
        // Mode 1 shows the img_change_gridview icon and any other mode shows img_change_time_line;
        // the bottom menu is updated even when the toolbar is null.
        int currentShowMode = CommonUtils.getCurrentShowMode(mContext);
        if (mToolbar != null) {
            if (currentShowMode == 1) {
                mToolbar.setRightIcon1(R.drawable.img_change_gridview);
            } else {
                mToolbar.setRightIcon1(R.drawable.img_change_time_line);
            }
            mToolbar.setToolbarDescText("回首往昔 留下时光");
            mToolbar.setToolbarTitle(CommonUtils.getCurrentTimesName(mContext));
            mToolbar.isShowPullIcon(false);
        }
        ((MainActivity) mContext).changeBottomMenu(currentShowMode);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusUpDataAdapter(EBusHomeReviseItemBean homeReviseItemBean) {
        // Events that arrive before the adapter exists are dropped.
        if (mDateAdapter == null) {
            return;
        }
        /*更新type  -1 更新单个条目   1 逐个更新列表   2 直接设置列表*/
        int handlerType = homeReviseItemBean.getHandlerType();
        // Type -1 updates one item. Items whose yyyy-MM-dd date equals DateUtils.getDate() are
        // skipped, the rest are run through the presenter, and upDataAdapter returns a position or
        // -1.
        if (handlerType == -1) {
            HomeItemTimeTable homeItemTimeTable = homeReviseItemBean.getHomeItemTimeTable();
            if (homeItemTimeTable == null) {
                return;
            }

            /*今天的条目不在这里更新*/
            String sdfTime = DateUtils.getSdfTime(homeItemTimeTable.getTimeStamp(), "yyyy-MM-dd");
            if (DateUtils.getDate().equals(sdfTime)) {
                return;
            }

            HomeItemTimeTable homeItemTimeTable1 = presenter.loadTodayNativeImportData(homeItemTimeTable);
            int upDataAdapter = mDateAdapter.upDataAdapter(homeItemTimeTable1);
            int currentShowMode = CommonUtils.getCurrentShowMode(mContext);
            boolean scrollToPosition = homeReviseItemBean.isScrollToPosition();
            // The list scrolls to the updated row only in mode 1, when a position was found and
            // the event asks for scrolling.
            if (upDataAdapter != -1 && currentShowMode == 1) {
                if (scrollToPosition) {
                    mRecyclerView.scrollToPosition(upDataAdapter);
                }
            }
        } else if (handlerType == 1) {
            /*更新rv*/
            List<HomeItemTimeTable> timeTableList = homeReviseItemBean.getTimeTableList();
            if (CommonUtils.ListHasVluse(timeTableList)) {
                List<HomeItemTimeTable> listAddRandomItem = presenter.hasTodayData(timeTableList);
                // The header shows the year span of the first and last items, e.g. first year 2015
                // and last year 2020 give "2015~2020" followed by the suffix.
                mTvStartEndTime.setText(listAddRandomItem.get(0).getYear() + "~" + listAddRandomItem.get(listAddRandomItem.size() - 1).getYear() + "宝贵瞬间");

                // The same event object is changed into a type -1 event for the first item and
                // handled again, so any code still holding this event sees the changed fields.
                homeReviseItemBean.setScrollToPosition(true);
                homeReviseItemBean.setHandlerType(-1);
                homeReviseItemBean.setHomeItemTimeTable(listAddRandomItem.get(0));
                eventBusUpDataAdapter(homeReviseItemBean);

                // The head item has already been shown, so only the rest go to the presenter's
                // delayed posting.
                listAddRandomItem.remove(0);
                presenter.postDelayedItem(listAddRandomItem);
            } else {
                // An empty or null list still calls postDelayedItem, with null.
                presenter.postDelayedItem(null);
            }
        } else if (handlerType == 2) {
            /*查询今日是否有本地数据有的话刷新rv*/
            List<HomeItemTimeTable> timeTableList = homeReviseItemBean.getTimeTableList();
            // Type 2 replaces the whole adapter list; handler types other than -1, 1 and 2 are
            // ignored.
            if (CommonUtils.ListHasVluse(timeTableList)) {
                List<HomeItemTimeTable> listAddRandomItem = presenter.hasTodayData(timeTableList);
                mDateAdapter.setList(listAddRandomItem, true);
            }
        }
    }

    /*批量导入*/
    public void openBatchImport() {
        // Without storage permission, the request callback calls this method again once all
        // permissions are granted, and that second call takes this branch.
        if (XXPermissions.isHasPermission(mContext, Permission.Group.STORAGE)) {
            startActivityForResult(new Intent(mContext, BatchImportActivity.class), batch_import_request_code);
        } else {
            XXPermissionsUtils.applyPermissions(((MainActivity) mContext), new XXPermissionsUtils.ApplyPermissionsListener() {
                @Override
                public void hasPermission(List<String> permissions, boolean all) {
                    // A partial grant does nothing.
                    if (all) {
                        FormerlyFragment.this.openBatchImport();
                    }
                }

                @Override
                public void noPermission(List<String> permissions, boolean never) {
                    showErrorToast("请打开读取权限！");
                }
            }, Permission.Group.STORAGE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusChangeTimes(AllTimeLineTable allTimeLineTable) {
        // Switching timelines saves the name under the shared preference key, updates the title
        // and reloads with false, so there is no media re-read and no video download.
        String timesName = allTimeLineTable.getTimesName();
        SPUtils.saveString(mContext, "SPKEY_CURRENT_TIME_LINE_NAME", timesName);
        mToolbar.setToolbarTitle(timesName);
        rvInitOrRefresh(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusChangeTimes(EBusChangeTimeLine busChangeTimeLineBean) {
        // Type 0 only renames the title and saves the name; type 1 looks up the timeline named by
        // the fixed string and switches to it through the overload above, doing nothing if it is
        // absent; other types are ignored.
        switch (busChangeTimeLineBean.getType()) {
            case 0:
                String timeLineName = busChangeTimeLineBean.getTimeLineName();
                mToolbar.setToolbarTitle(timeLineName);
                SPUtils.saveString(mContext, "SPKEY_CURRENT_TIME_LINE_NAME", timeLineName);
                break;
            case 1:
                AllTimeLineTable objectToAllTimeLineTable = AllTimeLineDao.queryTimeLineInfo(mContext, "我的时光");
                if (objectToAllTimeLineTable != null) {
                    eventBusChangeTimes(objectToAllTimeLineTable);
                }
                break;
        }
    }

    /*一键导入*/
    public void autoOneKeyImport() {
        trackEvent("past_automatic_import");
        // The presenter reports whether the date on the current page has media that can be
        // imported.
        boolean b = presenter.queryCurrentIsCanLeadingIn();
        if (!b) {
            showToast("当前页面的日期没有可导入的视频和图片");
            return;
        }
        // The dialog is obtained on the main thread before the import moves to a worker thread.
        MaterialDialog importDialog = presenter.getImportDialog();
        ThreadUtil.runOnSubThread(() -> presenter.loadOneKeyLeadingData(importDialog));
    }

    public void createTimeVideo() {
        trackEvent("past_generate");
        /*打开生成视频界面*/
        startActivity(SelectVideoCreateActivity.class);
    }

    /*新用户动画*/
    public void setNewUserTopAnim(boolean state) {
        // On start, the toolbar is moved up by its own height at once (duration 0), and
        // setFillAfter keeps it there while the new-user header shows and refresh is off.
        if (state) {
            mRecyclerView.setBackgroundResource(R.drawable.img_newuser_home_rv_bg);
            /*关闭下拉刷新*/
            mSmartRefreshLayout.setEnableRefresh(false);
            /*新用户显示 新用户的顶部内容*/
            mRlNewUserTop.setVisibility(View.VISIBLE);
            /*toolbar 【0 ，   -toolbar     】   移动到顶部 隐藏*/
            int height = mToolbar.getHeight();
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -height);
            translateAnimation.setFillAfter(true);
            translateAnimation.setDuration(0);
            mToolbar.startAnimation(translateAnimation);
        } else {
            // On finish, the list background changes after 1 s, refresh turns back on, and the
            // toolbar slides back over 1 s; when that slide ends, the new-user header is hidden
            // and MainActivity shows its guide popup.
            mHandler.postDelayed(() -> mRecyclerView.setBackgroundColor(Color.parseColor("#EDEDED")), 1000);
            /*开启下拉刷新*/
            mSmartRefreshLayout.setEnableRefresh(true);
            /*toolbar 【-toolbar,   0     】   移动到顶部 显示*/
            int height = mToolbar.getHeight();
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -height, 0);
            translateAnimation.setDuration(1000);
            translateAnimation.setFillAfter(true);
            translateAnimation.setAnimationListener(new SelfAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    /*新用户顶部隐藏 */
                    mRlNewUserTop.setVisibility(View.GONE);
                    ((MainActivity) mContext).showGuidePopUpWindow();
                }
            });
            mToolbar.startAnimation(translateAnimation);
        }
    }
}
