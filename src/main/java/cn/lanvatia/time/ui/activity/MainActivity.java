/*
 * Runs the home screen as four bottom tabs. A tap on a tab goes through changeFragment, which
 * checks that tab, clears its red dot, and has the presenter show the matching fragment from the
 * shared FragmentFactory in frame_layout. mvpInitData fills mRbList and mRedDotList from the views
 * found in mvpInitView, and changeFragment and handlerBottomTab index both lists by tab position.
 * The floating BottomPopMenu shows only on tab 0 and sends its item clicks to the FormerlyFragment
 * at index 0. While the one-key import flag is set, the menu will not open.
 */
package cn.lanvatia.time.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import cn.lanvatia.time.R;
import cn.lanvatia.time.adapter.HomeTimeLineAdapter;
import cn.lanvatia.time.base.FragmentFactory;
import cn.lanvatia.time.base.MvpBaseActivity;
import cn.lanvatia.time.bean.AdListBean;
import cn.lanvatia.time.bean.FormerlyBundleBean;
import cn.lanvatia.time.bean.MainBottomTabInfoBean;
import cn.lanvatia.time.bean.MainIntentBean;
import cn.lanvatia.time.dao.HomeTimeItemDao;
import cn.lanvatia.time.data.EventBusHandlerCode;
import cn.lanvatia.time.db.HomeItemTimeTable;
import cn.lanvatia.time.presenter.MainPresenter;
import cn.lanvatia.time.ui.fragment.FormerlyFragment;
import cn.lanvatia.time.ui.view.MainView;
import cn.lanvatia.time.utils.AdUtils;
import cn.lanvatia.time.utils.BottomNavigationSelectorUtils;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.Down1sVideoUtils;
import cn.lanvatia.time.utils.GlideUtils;
import cn.lanvatia.time.utils.GuidePopupwindowUtils;
import cn.lanvatia.time.utils.LoadDialogUtils;
import cn.lanvatia.time.utils.SPUtils;
import cn.lanvatia.time.utils.ThreadUtil;
import cn.lanvatia.time.utils.UserUtils;
import cn.lanvatia.time.widget.BottomPopMenu;
import cn.lanvatia.time.widget.CreateGroupAlbumDialog;

import com.meicam.sdk.NvsStreamingContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页页面
 * 1.用底部的tab列表维护4个页面，并根据底部的tab点击事件进行页面跳转
 * 2.底部tab缩放收起时的处理逻辑
 */
public class MainActivity extends MvpBaseActivity<MainView, MainPresenter> implements View.OnClickListener, MainView, BottomPopMenu.OnItemClickListener {
    /**
     * 用于一键导入的status
     */
    private boolean mIsImport = false;

    //引导布局之底部导航栏
    private LinearLayout mLlBottomNavigationBar;
    //底部导航栏第一个tab
    private RadioButton mRbTab1;
    //底部导航栏第二个tab
    private RadioButton mRbTab2;
    //底部导航栏第三个tab
    private RadioButton mRbTab3;
    //底部导航栏第四个tab
    private RadioButton mRbTab4;
    //底部菜单打开时显示的白色遮罩
    private View mViewWhiteCover;
    //首页底部弹出菜单
    private BottomPopMenu mBottomPopMenu;
    //首页底部tab1的小红点
    private View mViewRedDot1;
    //首页底部tab2的小红点
    private View mViewRedDot2;
    //首页底部tab3的小红点
    private View mViewRedDot3;
    //首页底部tab4的小红点
    private View mViewRedDot4;
    //tab栏上方的分割线
    private View mViewLine;

    /**
     * 底部导航tab集合
     */
    private List<RadioButton> mRbList = new ArrayList<>();
    /**
     * 底部导航tab的小红点集合
     */
    private List<View> mRedDotList = new ArrayList<>();
    /**
     * 存放UI的集合，进行统一的管理
     */
    private FragmentFactory mFragmentFactory;

    /**
     * 用于主页的跳转和传参
     */
    public static void startActivity(Context context, MainIntentBean mainIntentBean) {
        Intent intent = new Intent(context, MainActivity.class);
        // A null bean is replaced with an empty one, so mvpInitData finds a bean under
        // mainIntentBeanExtra when the activity is opened through this method.
        if (mainIntentBean == null) {
            mainIntentBean = new MainIntentBean();
        }
        intent.putExtra(mainIntentBeanExtra, mainIntentBean);
        context.startActivity(intent);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * 首页对应的intent
     */
    private MainIntentBean mMainIntentBean;
    /**
     * The key is shared by startActivity, which writes the bean, and mvpInitData, which reads it
     * back with getSerializableExtra.
     */
    private static final String mainIntentBeanExtra = "mainIntentBeanExtra";
    private CreateGroupAlbumDialog mCreateGroupAlbumDialog;

    @Override
    public MainPresenter initPresenter() {
        return new MainPresenter(context);
    }


    /**
     * Super is not called, so the framework's saving of view hierarchy and fragment state into
     * outState is skipped.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onClick(View v) {
        // Each tab sends its tracking event and then switches to index 0 to 3. These indexes must
        // match the order in which mvpInitData adds the tabs to mRbList.
        switch (v.getId()) {
            case R.id.rb_tab1:
                trackEvent("bottom_past");
                changeFragment(0);
                break;
            case R.id.rb_tab2:
                trackEvent("bottom_now");
                changeFragment(1);
                break;
            case R.id.rb_tab3:
                trackEvent("bottom_future");
                changeFragment(2);
                break;
            case R.id.rb_tab4:
                trackEvent("bottom_me");
                changeFragment(3);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result with request code 0x1101 is forwarded, and it goes to the
        // fragment at index 1. All other results reach only super.
        if (resultCode == RESULT_OK && requestCode == 0x1101) {
            mFragmentFactory.getFragment(1, null).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public int mvpResView() {
        // Registration happens when the layout id is requested, and onDestroy undoes it.
        // eventBusFinishThis can receive events from that point on.
        EventBus.getDefault().register(MainActivity.this);
        return R.layout.activity_main;
    }

    @Override
    public void mvpInitView(Bundle savedInstanceState) {
        mLlBottomNavigationBar = findViewById(R.id.ll_bottom_navigation_bar);
        mRbTab1 = findViewById(R.id.rb_tab1);
        mRbTab2 = findViewById(R.id.rb_tab2);
        mRbTab3 = findViewById(R.id.rb_tab3);
        mRbTab4 = findViewById(R.id.rb_tab4);
        mViewWhiteCover = findViewById(R.id.view_white_cover);
        mBottomPopMenu = findViewById(R.id.bottom_pop_menu);
        mViewRedDot1 = findViewById(R.id.view_red_dot1);
        mViewRedDot2 = findViewById(R.id.view_red_dot2);
        mViewRedDot3 = findViewById(R.id.view_red_dot3);
        mViewRedDot4 = findViewById(R.id.view_red_dot4);
        mViewLine = findViewById(R.id.view_line);

        mRbTab1.setOnClickListener(this);
        mRbTab2.setOnClickListener(this);
        mRbTab3.setOnClickListener(this);
        mRbTab4.setOnClickListener(this);
        //浮动菜单按钮的条目点击事件
        mBottomPopMenu.setFabClickListener(this);
    }

    /**
     * 是否是新用户引导
     */
    private boolean mFirstNewUserGuide = false;

    @SuppressLint("CheckResult")
    @Override
    public void mvpInitData() {
        // If the intent carries no bean, for example when the activity was started without
        // startActivity, a default bean is used so the flag read below never hits null.
        mMainIntentBean = (MainIntentBean) getIntent().getSerializableExtra(mainIntentBeanExtra);
        if (mMainIntentBean == null) {
            mMainIntentBean = new MainIntentBean();
        }
        // This flag sets the new-user value in the bundle for tab 0 and decides whether dialog ad
        // 1 is requested.
        mFirstNewUserGuide = mMainIntentBean.isFirstNewUserGuide();

        // The order of these adds fixes the index mapping: index i is tab i+1 together with its
        // red dot. changeFragment, handlerBottomTab and mTabInfoDataList all rely on it.
        mRbList.add(mRbTab1);
        mRbList.add(mRbTab2);
        mRbList.add(mRbTab3);
        mRbList.add(mRbTab4);

        mRedDotList.add(mViewRedDot1);
        mRedDotList.add(mViewRedDot2);
        mRedDotList.add(mViewRedDot3);
        mRedDotList.add(mViewRedDot4);

        // Any exception from styling the tabs is swallowed, so startup goes on and the tabs keep
        // their layout defaults.
        try {
            //加载底部导航栏4个btn的显示状态
            BottomNavigationSelectorUtils.tab1AndTab2(context, mRbTab1, mRbTab2, requestUrlUtils);
            BottomNavigationSelectorUtils.tab3(context, mRbTab3, requestUrlUtils);
            BottomNavigationSelectorUtils.tab4(context, mRbTab4);
        } catch (Exception e) {
        }
        //默认显示第一个
        mFragmentFactory = FragmentFactory.getInstance();
        // Tab 0 is selected on start. changeFragment also shows the floating menu for this tab.
        mRbTab1.setChecked(true);
        trackEvent("bottom_past");
        changeFragment(0);
        //更新app
        this.presenter.upDateApp();
        //处理视频标签
        presenter.handlerVideoTag();
        presenter.getBottomTabInfo();
        presenter.activityAfterHandler();
        // 新用户引导时不弹该广告弹窗
        if (!mFirstNewUserGuide) {
            this.presenter.requestDialogAd(1);
        }
        // Ads 2 and 3 are requested whatever the guide flag says.
        this.presenter.requestDialogAd(2);
        this.presenter.requestDialogAd(3);

        // This runs on a worker thread. bottomMenuAddDaXuanWo posts its view change with
        // ThreadUtil.runOnUiThread, so it can be called from there.
        ThreadUtil.runOnSubThread(() -> presenter.daxuanwoIsShow());
        // This singleton is reused by showCreateGroupAlbumDialog, which needs this line to have
        // run first.
        mCreateGroupAlbumDialog = CreateGroupAlbumDialog.getInstance();
        //进来首页请求一次群相册的分组，加快用户响应速度
        mCreateGroupAlbumDialog.requestGroupAlbumClassifyList(context, false);
    }

    /**
     * 显示相应的Fragment
     */
    public void changeFragment(int position) {
        // Only the tab at position is checked. If its dot is showing, the dot is hidden and
        // "SPKEY10009"+id is saved, which keeps it hidden the next time handlerBottomTab runs.
        // Example: position 2 checks tab 3, unchecks the others, and saves the key for
        // mTabInfoDataList.get(2).
        for (int i = 0; i < mRbList.size(); i++) {
            if (i == position) {
                mRbList.get(i).setChecked(true);
                if (mRedDotList.get(i).getVisibility() == View.VISIBLE) {
                    mRedDotList.get(i).setVisibility(View.GONE);
                    // mTabInfoDataList stays empty until handlerBottomTab fills it. If it has
                    // fewer than i+1 entries, get(i) throws and the exception is swallowed, so the
                    // dot is hidden without the key being saved.
                    try {
                        int id = mTabInfoDataList.get(i).getId();
                        SPUtils.saveBoolean(context, "SPKEY10009" + id, true);
                    } catch (Exception e) { }
                }
            } else {
                mRbList.get(i).setChecked(false);
            }
        }
        // Only tab 0 gets a FormerlyBundleBean carrying the new-user flag. Every other tab is
        // shown with a null bundle.
        FormerlyBundleBean bundleBean = null;
        if (position == 0) {
            bundleBean = new FormerlyBundleBean();
            bundleBean.setNewUser(mFirstNewUserGuide);
        }
        // 展示选中Fragment
        presenter.showContent(position, R.id.frame_layout, mFragmentFactory, bundleBean);

        // The floating menu is visible only on tab 0, because all its actions work on the
        // FormerlyFragment.
        if (position == 0) {
            mBottomPopMenu.setVisibility(View.VISIBLE);
        } else {
            mBottomPopMenu.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does not finish the activity. It launches the home screen, leaving this activity in
        // the background, and returns true to consume the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                home.addCategory(Intent.CATEGORY_HOME);
                startActivity(home);
            } catch (Exception e) { }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //请求和更新用户数据
        UserUtils.getInstance().requestGetUserInfoUrl(context, null);
        this.presenter.uploadNotLoadTime();
        downItemVideo();
    }

    @Override
    protected void onDestroy() {
        // After this line mFragmentFactory is null, so methods that reach it, such as onFabClick
        // or showTopAd, must not run after destruction. Unregistering matches the register call in
        // mvpResView.
        super.onDestroy();
        //销毁所有的Fragment
        mFragmentFactory.onDestroy();
        mFragmentFactory = null;
        EventBus.getDefault().unregister(this);
        NvsStreamingContext.close();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusFinishThis(EventBusHandlerCode codeEvent) {
        // Events are delivered on the main thread. Codes other than these two are ignored.
        switch (codeEvent.codeType) {
            case EventBusHandlerCode.EVENTBUS_KEY_FINISH_MAINACT: //接受到这个消息，就退出该页面
                this.finish();
                break;
            case EventBusHandlerCode.EVENTBUS_KEY_ADDDATE_TO_MYBIGDAY://显示点击现在的引导popupwindow
                GuidePopupwindowUtils.showGuideClickNow(context, mLlBottomNavigationBar);
                break;
        }
    }

    /**
     * 获取对应item的条目位置
     */
    public int getFormerlyItemPosition(HomeItemTimeTable table) {
        // Index 0 is cast to FormerlyFragment. If either the fragment or its adapter is missing,
        // the method returns -1 instead of a position.
        FormerlyFragment formerlyFragment = (FormerlyFragment) mFragmentFactory.getFragment(0, null);
        if (formerlyFragment != null) {
            HomeTimeLineAdapter homeTimeLineAdapter = formerlyFragment.getDateAdapter();
            if (homeTimeLineAdapter != null) {
                return homeTimeLineAdapter.getItemPosition(table);
            }
        }
        return -1;
    }

    /**
     * 设置一键导入的状态
     */
    public void setImportState(boolean state) {
        // Setting false schedules the import-done guide 500 ms later through mHandler. Setting
        // true only sets the flag.
        this.mIsImport = state;
        //先修改状态，导入结束时显示一键导入完成的引导遮罩层
        if (!state) {
            mHandler.postDelayed(() -> GuidePopupwindowUtils.showImportDoneGuide(context, mLlBottomNavigationBar), 500);
        }
    }

    /**
     * 获取一键导入的状态
     */
    public boolean isImport() {
        return mIsImport;
    }

    /**
     * 获取一键导入的状态，并提示用户正在一键导入
     */
    public boolean currentIsImport() {
        // Unlike isImport, this method also warns the user as a side effect. onFabClick uses it to
        // refuse to open the menu during an import.
        if (mIsImport) {
            showWarningToast("正在一键导入,请稍后...");
        }
        return this.mIsImport;
    }

    /**
     * 首页类型对话框消息
     */
    @Override
    public void showAdDialog(AdListBean.DataBean adMsg) {
        // The show event is tracked only when the ad has an event name, and it carries type=show.
        if (CommonUtils.StringHasVluse(adMsg.getEvent_name())) {
            HashMap<String, String> map = new HashMap<>();
            map.put("type", "show");
            trackEventParams(adMsg.getEvent_name(), map);
        }

        //获取对话框界面
        Dialog dialog = LoadDialogUtils.CreateDialogAndShow(context, R.layout.layout_main_activity_info_dialog);
        //资讯图标
        ImageView ivInfoIcon = dialog.findViewById(R.id.iv_info_icon);
        //显示广告的图片
        GlideUtils.getInstance().loadImg(context, adMsg.getPic(), ivInfoIcon);
        //关闭按钮
        dialog.findViewById(R.id.iv_close_dialog).setOnClickListener(view -> dialog.dismiss());
        // Tapping the image closes the dialog and hands the ad to AdUtils.adClick. The close
        // button only dismisses.
        ivInfoIcon.setOnClickListener(view -> {
            dialog.dismiss();
            AdUtils.adClick(context, adMsg);
        });
    }

    /**
     * 1.获取第一个页面的Fragment
     * 2.调用该Fragment的展示广告信息的方法
     */
    @Override
    public void showTopAd(AdListBean.DataBean adMsg) {
        FormerlyFragment formerlyFragment = (FormerlyFragment) mFragmentFactory.getFragment(0, null);
        formerlyFragment.showFormerlyDialogInfo(adMsg);
    }

    /**
     * 满足条件时，给首页的悬浮菜单添加一个条目
     */
    @Override
    public void bottomMenuAddDaXuanWo(boolean isTransParent) {
        // An item is added only when isTransParent is true, the menu exists and timeline data is
        // present. The DAO query runs on the calling thread, and only the view change is posted to
        // the UI thread.
        if (isTransParent && mBottomPopMenu != null) {
            //判断条件：1.首页底部悬浮菜单还在 2.将要进行展示的时间线数据存在
            if (CommonUtils.ListHasVluse(HomeTimeItemDao.queryTimeLineShowData(context))) {
                ThreadUtil.runOnUiThread(() -> mBottomPopMenu.addDaXuanWo());
            }
        }
    }

    private List<MainBottomTabInfoBean.DataBean> mTabInfoDataList = new ArrayList<>();

    @Override
    public void handlerBottomTab(List<MainBottomTabInfoBean.DataBean> dataList) {
        // The list is kept so that changeFragment can map a tab index to its id. Entry i drives
        // tab i, so the list must not hold more than four entries, or get(i) on mRbList throws.
        mTabInfoDataList = dataList;
        for (int i = 0; i < dataList.size(); i++) {
            MainBottomTabInfoBean.DataBean tabInfoDataBean = dataList.get(i);
            if (dataList != null) {
                View view = mRedDotList.get(i);
                RadioButton radioButton = mRbList.get(i);
                // red_spot_status为1且本地没有记录过该id时，点亮小红点，否则不点亮
                boolean key_tab = SPUtils.getBoolean_false(context, "SPKEY10009" + tabInfoDataBean.getId());
                // The dot shows only when red_spot_status is 1 and key_tab is false. key_tab
                // becomes true once changeFragment has saved this id, so after the user opens the
                // tab the dot stays hidden.
                if (tabInfoDataBean.getRed_spot_status() == 1 && !key_tab) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
                // The server name replaces the tab text only when it is non-empty. Otherwise the
                // text set by BottomNavigationSelectorUtils stays.
                if (CommonUtils.StringHasVluse(tabInfoDataBean.getName())) {
                    radioButton.setText(tabInfoDataBean.getName());
                }
            }
        }
    }

    @Override
    public void onFabClick(View forMenu) {
        //先判断一键导入状态，是否进行菜单的展示
        if (currentIsImport()) {
            return;
        }
        //浮动按钮点击事件，根据状态来决定打开或关闭
        mBottomPopMenu.openOrClose();
        // The white cover follows the menu's state after the toggle: visible when open, gone when
        // closed.
        if (mBottomPopMenu.isOpen()) {
            mViewWhiteCover.setVisibility(View.VISIBLE);
        } else {
            mViewWhiteCover.setVisibility(View.GONE);
        }
        // Every item click has already toggled the menu above. The switch then only runs the
        // chosen item's action on fragment 0.
        FormerlyFragment formerlyFragment = (FormerlyFragment) mFragmentFactory.getFragment(0, null);
        switch (forMenu.getId()) {
            //生成视频
            case R.id.menu_create_video:
                formerlyFragment.createTimeVideo();
                break;
            //打开批量导入
            case R.id.menu_batch_import:
                trackEvent("past_suspension_automaticimpost");
                formerlyFragment.openBatchImport();
                break;
            //一键导入
            case R.id.menu_auto_import:
                trackEvent("past_suspension_batchimpost");
                formerlyFragment.autoOneKeyImport();
                break;
            //跳转到引导合成视频页面
            case R.id.menu_da_xuan_wo:
                trackEvent("past_suspension_timeimpost");
                startActivity(GuideComposeVideoActivity.class);
                // The item is removed 500 ms after GuideComposeVideoActivity is started.
                mHandler.postDelayed(() -> mBottomPopMenu.removeDaXuanWoView(), 500);
                break;
            //浮动按钮的点击事件
            case R.id.default_fab_id:
                // The main button is only tracked, because its open or close was already done
                // above.
                trackEvent("past_suspension");
                break;
        }
    }

    /**
     * 关闭底部弹窗
     */
    public void closeBottomMenu() {
        //自己手动关闭底部菜单
        mViewWhiteCover.setVisibility(View.GONE);
        if (mBottomPopMenu != null) {
            mBottomPopMenu.closeMenu();
        }
    }

    public void changeBottomMenu(int status) {
        if (mBottomPopMenu != null) {
            // Status 1 hides the auto-import item. Any other value passes -1 to setGoneViewId.
            if (status == 1) {
                mBottomPopMenu.setGoneViewId(R.id.menu_auto_import);
            } else {
                mBottomPopMenu.setGoneViewId(-1);
            }
        }
    }

    /**
     * 显示流程引导popupWindow
     */
    public void showGuidePopUpWindow() {
        presenter.showGuidePopUpWindow(mBottomPopMenu);
    }

    /**
     * 根据条件修改底部导航栏的tab
     * 1.退出沉浸式的动画
     * 2.进入沉浸式的动画
     */
    public void setMainTabAnim(boolean isTop) {
        // The presenter animates the menu, the navigation bar and the divider line together
        // according to isTop.
        presenter.setMainTabAnim(isTop, mBottomPopMenu, mLlBottomNavigationBar, mViewLine);
    }

    /**
     * 展示创建群相册的对话框
     */
    public void showCreateGroupAlbumDialog() {
        // This uses the instance from mvpInitData, so it must not be called before that method has
        // run.
        mCreateGroupAlbumDialog.showCreateGroupAlbumDialog(context);
    }

    /**
     * 下载1s视频操作
     */
    public void downItemVideo() {
        Down1sVideoUtils.getInstance().initDownState();
    }
}
