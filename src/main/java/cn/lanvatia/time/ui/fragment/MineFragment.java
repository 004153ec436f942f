/*
 * Profile tab that shows the cached user's avatar and name, storage usage and the list of videos
 * the user created, and opens other screens from its rows. MinePresenter does the loading and
 * reports back through the MineView methods setAdapterData and setMakeUseOfSizeText. User info is
 * re-read from CacheManager whenever the tab resumes or is shown again. The video list loads on
 * start and again on each EventBus refresh event. The fragment stays registered with EventBus from
 * view creation until onDestroy, and the push toggle state is kept in SPUtils.
 */
package cn.lanvatia.time.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import cn.lanvatia.time.R;
import cn.lanvatia.time.adapter.CreateVideoShowAdapter;
import cn.lanvatia.time.base.MvpBaseFragment;
import cn.lanvatia.time.bean.CreateVideoListBean;
import cn.lanvatia.time.bean.ShareDataBean;
import cn.lanvatia.time.bean.UserInfoBean;
import cn.lanvatia.time.cache.CacheManager;
import cn.lanvatia.time.data.CommonURL;
import cn.lanvatia.time.data.EventBusHandlerCode;
import cn.lanvatia.time.presenter.MinePresenter;
import cn.lanvatia.time.ui.activity.AboutUsActivity;
import cn.lanvatia.time.ui.activity.AllCreateVideoActivity;
import cn.lanvatia.time.ui.activity.AppInviteActivity;
import cn.lanvatia.time.ui.activity.FeedBackActivity;
import cn.lanvatia.time.ui.activity.MainActivity;
import cn.lanvatia.time.ui.activity.MyWalletActivity;
import cn.lanvatia.time.ui.activity.TimeLineManageActivity;
import cn.lanvatia.time.ui.activity.UserInfoActivity;
import cn.lanvatia.time.ui.activity.WebViewActivity;
import cn.lanvatia.time.ui.view.MineView;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.FileUtils;
import cn.lanvatia.time.utils.GlideUtils;
import cn.lanvatia.time.utils.SPUtils;
import cn.lanvatia.time.utils.ShareUtils;
import cn.lanvatia.time.widget.ChangeTimeLineLayout;
import cn.lanvatia.time.widget.CircleImageView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends MvpBaseFragment<MineView, MinePresenter>
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, MineView {

    private RecyclerView mRecyclerView;
    private ToggleButton mTbPushSwitch;
    private CircleImageView mCivUserIcon;
    private ChangeTimeLineLayout mToolbar;
    private LinearLayout mLlVideoRv;
    /**
     * Created by the presenter in mvpInitData and reused by every later list load.
     */
    private CreateVideoShowAdapter mCreateVideoShowAdapter;
    /**
     * Last user read from the cache; null when none is stored.
     */
    private UserInfoBean mUserData;

    @Override
    public View mvpResView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration happens here and is undone only in onDestroy, so events are delivered for
        // the whole fragment lifetime, including while it is hidden.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_mine, null);
    }

    @Override
    public void mvpInitView(View view, Bundle savedInstanceState) {
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mTbPushSwitch = view.findViewById(R.id.tb_push_switch);
        mCivUserIcon = view.findViewById(R.id.civ_user_icon);
        mToolbar = view.findViewById(R.id.rl_toolbar);
        mLlVideoRv = view.findViewById(R.id.ll_video_rv);
        view.findViewById(R.id.rl_feedback).setOnClickListener(this);
        view.findViewById(R.id.rl_about_us).setOnClickListener(this);
        view.findViewById(R.id.rl_share).setOnClickListener(this);
        view.findViewById(R.id.rl_user_info).setOnClickListener(this);
        view.findViewById(R.id.rl_timeline_manager).setOnClickListener(this);
        view.findViewById(R.id.rl_common_issue).setOnClickListener(this);
        view.findViewById(R.id.rl_all_create_video).setOnClickListener(this);
        view.findViewById(R.id.rl_invite_code).setOnClickListener(this);
        view.findViewById(R.id.rl_wallet).setOnClickListener(this);
        mTbPushSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void mvpInitData() {
        mToolbar.setMainActivity((MainActivity) mContext);
        // The listener is already attached, so when the restored value differs from the toggle's
        // current state, onCheckedChanged fires, logs an event and saves the same value again.
        mTbPushSwitch.setChecked(SPUtils.getBoolean_false(mContext, "SPKEY_PUSH_SWITCH"));
        // The adapter must exist before the first load, because the load hands it to the
        // presenter.
        mCreateVideoShowAdapter = presenter.initAllVideoAdapter(mRecyclerView);
        // Calls the subscriber directly with the refresh code so the first load uses the same path
        // as an EventBus refresh.
        loadAllCreateVideo(new EventBusHandlerCode(EventBusHandlerCode.EVENTBUS_KEY_REFRESH_CREATE_VIDEO_LIST));
        changeToolbarRightIcon1();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so the latest cached user data is shown.
        upDataUserInfo();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing a hidden fragment does not call onResume, so the refresh is repeated here.
        if (!hidden) {
            upDataUserInfo();
        }
    }

    @Override
    public MinePresenter initPresenter() {
        return new MinePresenter();
    }

    private void changeToolbarRightIcon1() {
        // The toolbar is bound only in mvpInitView, hence the null guard.
        if (mToolbar != null) {
            mToolbar.setRightIcon1(0);
            mToolbar.isShowPullIcon(false);
        }
    }

    private void upDataUserInfo() {
        mUserData = (UserInfoBean) CacheManager.getInstance().getUserData("KEY_USER_INFO", UserInfoBean.class);
        // Without cached user data, the avatar and title keep their previous values, but the usage
        // size is still requested.
        if (mUserData != null) {
            GlideUtils.getInstance().loadAvatarImg(mContext, mUserData.getAvatar(), mCivUserIcon);
            mToolbar.setToolbarTitle(mUserData.getUser_name());
        }
        presenter.loadMakeUseOfSize();
    }

    @Override
    public void onClick(View v) {
        // Feedback, about, timeline management and common issues record an analytics event before
        // navigating; the other rows navigate directly.
        switch (v.getId()) {

            //反馈
            case R.id.rl_feedback:
                trackEvent("my_feedback");
                startActivity(FeedBackActivity.class);
                break;

            //关于我们
            case R.id.rl_about_us:
                trackEvent("my_about");
                startActivity(AboutUsActivity.class);
                break;

            case R.id.rl_share:
                //分享
                ShareDataBean shareDataBean = new ShareDataBean("每天记录点滴时光，唤醒尘封的记忆。",
                        "使用时光机APP，岁月偷走的，我帮你留下。", null, "https://www.timeapp.example/", 0);
                // Opens the bottom share sheet with the fixed share content built above.
                ShareUtils.showBottomShareDialog(mContext, shareDataBean);
                break;

            case R.id.rl_user_info:
                //个人信息界面
                UserInfoActivity.startActivity((MainActivity) mContext);
                break;

            case R.id.rl_timeline_manager:
                trackEvent("my_time_line_management");
                startActivity(TimeLineManageActivity.class);
                break;

            case R.id.rl_common_issue:
                trackEvent("my_common_problem");
                WebViewActivity.startActivity(mContext, CommonURL.common_question);
                break;

            //查看全部创作的视频
            case R.id.rl_all_create_video:
                startActivity(AllCreateVideoActivity.class);
                break;

            case R.id.rl_invite_code:
                startActivity(AppInviteActivity.class);
                break;
            case R.id.rl_wallet:
                startActivity(MyWalletActivity.class);
                break;
            default:
                break;
        }
    }

    //获取到创作视频列表
    @Override
    public void setAdapterData(List<CreateVideoListBean.DataBean> data) {
        // The video section is shown only when the list has entries; otherwise the whole block is
        // hidden.
        if (CommonUtils.ListHasVluse(data)) {
            mLlVideoRv.setVisibility(View.VISIBLE);
        } else {
            mLlVideoRv.setVisibility(View.GONE);
        }

        // Guards against a callback that arrives before mvpInitData has created the adapter.
        if (mCreateVideoShowAdapter != null) {
            mCreateVideoShowAdapter.setNewData(data);
        }
    }

    @Override
    public void setMakeUseOfSizeText(long size) {
        // Any exception while formatting the size or setting the text is swallowed, which leaves
        // the previous description on screen.
        try {
            mToolbar.setToolbarDescText("已用" + FileUtils.fileSize(size) + "/" + "无限容量");
        } catch (Exception e) {

        }

    }

    /**
     * MAIN thread mode makes EventBus deliver on the UI thread whatever thread posted the event;
     * codes other than the refresh code are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadAllCreateVideo(EventBusHandlerCode eventBusHandlerCode) {
        if (eventBusHandlerCode.codeType == EventBusHandlerCode.EVENTBUS_KEY_REFRESH_CREATE_VIDEO_LIST) {
            presenter.loadCreateVideoData(mCreateVideoShowAdapter);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            trackEvent("my_push_on");
        } else {
            trackEvent("my_push_off");
        }
        // Every change, including one caused by restoring the state, is written back under the
        // same key that mvpInitData reads.
        SPUtils.saveBoolean(mContext, "SPKEY_PUSH_SWITCH", isChecked);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in mvpResView.
        EventBus.getDefault().unregister(this);
    }
}
