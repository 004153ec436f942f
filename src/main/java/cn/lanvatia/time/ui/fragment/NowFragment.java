/*
 * Drives the "now" home tab: it shows today's recorded photo, diary text and tags, plus weather,
 * plans, group albums and a banner that holds either a challenge card or an ad. On resume, on
 * becoming visible and on timeline events it asks NowPresenter to load today's data, and
 * refreshUiData then asks the presenter for challenge, plan and group-album data. The other
 * NowView methods fill the banner, plan strip and album list. The banner's state is shared between
 * mAdDataBean and the app-wide mChallengeInfoBean, and each show method clears the other so a
 * banner tap reaches one target. EventBus handlers switch the active timeline and refresh plans.
 */
package cn.lanvatia.time.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.adapter.NowPageGroupListAdapter;
import cn.lanvatia.time.base.MvpBaseFragment;
import cn.lanvatia.time.bean.AdListBean;
import cn.lanvatia.time.bean.AddVideoActBean;
import cn.lanvatia.time.bean.ChallengeInfoBean;
import cn.lanvatia.time.bean.CutDoneDataBean;
import cn.lanvatia.time.bean.EBusChangeTimeLine;
import cn.lanvatia.time.bean.MyPlanBean;
import cn.lanvatia.time.bean.TodayWeatherBean;
import cn.lanvatia.time.bean.UserGroupAlbumListBean;
import cn.lanvatia.time.dao.AllTimeLineDao;
import cn.lanvatia.time.dao.HomeTimeItemDao;
import cn.lanvatia.time.data.EventBusHandlerCode;
import cn.lanvatia.time.db.AllTimeLineTable;
import cn.lanvatia.time.db.HomeItemTimeTable;
import cn.lanvatia.time.db.VideoTagTable;
import cn.lanvatia.time.presenter.NowPresenter;
import cn.lanvatia.time.ui.activity.AddVideoEditInfoActivity;
import cn.lanvatia.time.ui.activity.EditVideoActivity;
import cn.lanvatia.time.ui.activity.MainActivity;
import cn.lanvatia.time.ui.activity.MyPlanActivity;
import cn.lanvatia.time.ui.activity.PlanTemplateActivity;
import cn.lanvatia.time.ui.activity.UserGroupAlbumListActivity;
import cn.lanvatia.time.ui.activity.VideoChallengeMainActivity;
import cn.lanvatia.time.ui.view.NowView;
import cn.lanvatia.time.utils.AdUtils;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.DateUtils;
import cn.lanvatia.time.utils.GlideUtils;
import cn.lanvatia.time.utils.LoadDialogUtils;
import cn.lanvatia.time.utils.SPUtils;
import cn.lanvatia.time.utils.ShareUtils;
import cn.lanvatia.time.utils.ThreadUtil;
import cn.lanvatia.time.widget.ChangeTimeLineLayout;
import cn.lanvatia.time.widget.NowBottomTakePhotoDialogUtils;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment half of an MVP pair: it implements NowView for the presenter's callbacks and handles
 * every click itself through one switch on view id.
 */
public class NowFragment extends MvpBaseFragment<NowView, NowPresenter> implements View.OnClickListener, NowView {

    private ImageView mIvShowImage;
    private ImageView mIvWeatherIcon;
    private TextView mTvVideoDiary;
    private TextView mTvWeek;
    private TextView mTvWeatherName;
    private TextView mTvChineseDate;
    private ChangeTimeLineLayout mToolbar;
    private TextView mTvVideoTag;
    private TextView mTvLookAllGroup;
    /**
     * Today's record as last passed to refreshUiData; null means there is no entry yet. The
     * toolbar icon logic and the image and share clicks read it.
     */
    private HomeItemTimeTable mItemTimeTable;
    /**
     * Kept from upDataWeather so the share click can read the lunar date; it stays null until
     * weather arrives.
     */
    private TodayWeatherBean mTodayWeatherBean;
    private NowPageGroupListAdapter mNowPageGroupListAdapter;
    private RecyclerView mRvGroupAlbum;
    private RelativeLayout mRlNoPlan;
    private TextView mTvPlan;
    private ImageView mIvShoot;
    private LinearLayout mLlTakePhoto;
    private LinearLayout mLlPlanHint;
    private RelativeLayout mRlAdParent;
    private ImageView mIvAdInfo;
    /**
     * Non-null only while the banner shows an ad; showChallengeInfo sets it to null, so onClick
     * treats a non-null value as "ad is showing".
     */
    private AdListBean.DataBean mAdDataBean;
    private TextView mTvAdDkTitle;
    private TextView mTvAdDkDesc;
    private ImageView mIvAdDkState;
    private LinearLayout mLlNoGroupAlbum;
    /**
     * Created on the first shoot or image tap that needs the dialog, then reused for later taps.
     */
    private NowBottomTakePhotoDialogUtils mNowBottomTakePhotoDialogUtils;

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });

    /**
     * Pairs with the register call in mvpResView so the bus stops delivering to a destroyed
     * fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Tracks the page event and registers for EventBus before inflating. Inflating with a null
     * parent means the root's layout params are not taken from the container.
     */
    @Override
    public View mvpResView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        trackEvent("now_page");
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_now, null);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void mvpInitView(View view, Bundle savedInstanceState) {
        mIvShowImage = view.findViewById(R.id.iv_show_image);
        mIvWeatherIcon = view.findViewById(R.id.iv_weather_icon);
        mTvVideoDiary = view.findViewById(R.id.tv_video_diary);
        mTvWeek = view.findViewById(R.id.tv_week);
        mTvWeatherName = view.findViewById(R.id.tv_weather_name);
        mTvChineseDate = view.findViewById(R.id.tv_chinese_date);
        mToolbar = view.findViewById(R.id.rl_toolbar);
        mTvVideoTag = view.findViewById(R.id.tv_video_tag);
        mRlNoPlan = view.findViewById(R.id.rl_no_plan);
        mTvPlan = view.findViewById(R.id.tv_plan);
        mIvShoot = view.findViewById(R.id.iv_shoot);
        mLlTakePhoto = view.findViewById(R.id.ll_show_take_photo);
        mLlPlanHint = view.findViewById(R.id.ll_plan_hint);
        mRvGroupAlbum = view.findViewById(R.id.rv_group_album);
        mTvLookAllGroup = view.findViewById(R.id.tv_look_all_group);
        mLlNoGroupAlbum = view.findViewById(R.id.ll_no_group_album);
        mRlAdParent = view.findViewById(R.id.rl_ad_parent);
        mIvAdInfo = view.findViewById(R.id.iv_ad_info);
        mTvAdDkTitle = view.findViewById(R.id.tv_ad_dk_title);
        mTvAdDkDesc = view.findViewById(R.id.tv_ad_dk_desc);
        mIvAdDkState = view.findViewById(R.id.iv_ad_dk_state);

        view.findViewById(R.id.tv_create_group_album).setOnClickListener(this);
        view.findViewById(R.id.tv_create_plan).setOnClickListener(this);
        mTvLookAllGroup.setOnClickListener(this);
        mIvShowImage.setOnClickListener(this);
        mTvPlan.setOnClickListener(this);
        mRlAdParent.setOnClickListener(this);
        mToolbar.setRightIcon1OnClickListener(this);
        mIvShoot.setOnClickListener(this);
    }

    @Override
    public NowPresenter initPresenter() {
        return new NowPresenter();
    }

    /**
     * The host must be a MainActivity, because mContext is cast to it here and in several click
     * paths. The adapter is created and set before any album data comes in, since
     * setGroupAlbumListData falls back to the empty state while the adapter is null.
     */
    @Override
    public void mvpInitData() {
        mToolbar.setMainActivity((MainActivity) mContext);

        mNowPageGroupListAdapter = presenter.initGroupAlbumRvAdapter(mRvGroupAlbum);
        mRvGroupAlbum.setAdapter(mNowPageGroupListAdapter);

        presenter.applyForPermissions();
    }

    /**
     * Reloads on every resume, so returning from the shoot, edit or plan screens shows fresh data.
     */
    @Override
    public void onResume() {
        super.onResume();
        presenter.loadTodayData();
    }

    /**
     * When the host switches tabs with hide/show, onResume does not run, so reloading only when
     * the fragment becomes visible keeps it current.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            presenter.loadTodayData();
        }
    }

    @Override
    public void refreshUiData(HomeItemTimeTable itemTimeTable) {
        mItemTimeTable = itemTimeTable;
        // With no record, the diary, image and tags are cleared, but the take-photo and plan hints
        // keep whatever visibility they had before.
        if (mItemTimeTable != null) {
            if (CommonUtils.StringHasVluse(itemTimeTable.getVideoDiary())) {
                mTvVideoDiary.setVisibility(View.VISIBLE);
                mTvVideoDiary.setText(itemTimeTable.getVideoDiary());
            } else {
                mTvVideoDiary.setVisibility(View.GONE);
            }

            // A stored image hides the take-photo and plan hints. Without one the hints come back
            // and setImageResource(0) clears any picture left from an earlier day.
            if (CommonUtils.StringHasVluse(itemTimeTable.getImagePath())) {
                GlideUtils.getInstance().loadImg(mContext, itemTimeTable.getImagePath(), mIvShowImage);
                mLlTakePhoto.setVisibility(View.GONE);
                mLlPlanHint.setVisibility(View.GONE);
            } else {
                mLlPlanHint.setVisibility(View.VISIBLE);
                mLlTakePhoto.setVisibility(View.VISIBLE);
                mIvShowImage.setImageResource(0);
            }

            List<VideoTagTable> videoTagList = itemTimeTable.getVideoTagList();
            if (CommonUtils.ListHasVluse(videoTagList)) {
                mTvVideoTag.setVisibility(View.VISIBLE);
                // Each non-null tag becomes "# tag" followed by three spaces. For example, tags a
                // and b give "# a   # b   " with the trailing spaces kept, and null entries are
                // skipped.
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < videoTagList.size(); i++) {
                    VideoTagTable videoTagTable = videoTagList.get(i);
                    if (videoTagTable != null) {
                        sb.append("# " + videoTagTable.getVideoTag() + "   ");
                    }
                }
                mTvVideoTag.setText(sb.toString());
            } else {
                mTvVideoTag.setVisibility(View.GONE);
            }
        } else {
            mTvVideoDiary.setVisibility(View.GONE);
            mIvShowImage.setImageResource(0);
            mTvVideoTag.setVisibility(View.GONE);
        }
        changeToolbarRightIcon1();

        // These run on every refresh, so the banner, plan strip and album list are reloaded each
        // time today's data is.
        presenter.requestChallengeInfo();
        presenter.loadNotDonePlan();
        presenter.loadGroupAlbumList();
    }

    /**
     * The share icon appears only when today's record has an image, with the record's timestamp
     * formatted as yyyy/MM/dd as the subtitle. Otherwise icon 0 removes it and a fixed slogan is
     * shown. The title is set to a fixed label on every call, and the pull icon is hidden.
     */
    private void changeToolbarRightIcon1() {
        if (mToolbar != null) {
            if (mItemTimeTable != null && CommonUtils.StringHasVluse(mItemTimeTable.getImagePath())) {
                mToolbar.setToolbarDescText(DateUtils.getSdfTime(mItemTimeTable.getTimeStamp(), "yyyy/MM/dd"));
                mToolbar.setRightIcon1(R.drawable.img_toolbar_share_yellow);
            } else {
                mToolbar.setRightIcon1(0);
                mToolbar.setToolbarDescText("一秒时光 记录生活");
            }
            mToolbar.setToolbarTitle("此刻");
            mToolbar.isShowPullIcon(false);
        }
    }

    @Override
    public void upDataPlanShow(List<MyPlanBean.DataBean> planList) {
        if (CommonUtils.ListHasVluse(planList)) {
            mRlNoPlan.setVisibility(View.GONE);
            mTvPlan.setVisibility(View.VISIBLE);
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < planList.size(); i++) {
                sb.append(planList.get(i).getName() + "      ");
            }
            mTvPlan.setText(sb.toString());
        } else {
            mRlNoPlan.setVisibility(View.VISIBLE);
            mTvPlan.setVisibility(View.GONE);
        }
    }

    @Override
    public void setGroupAlbumListData(List<UserGroupAlbumListBean.DataBean> groupAlbumList) {
        if (mRvGroupAlbum != null && mNowPageGroupListAdapter != null && CommonUtils.ListHasVluse(groupAlbumList)) {
            mTvLookAllGroup.setVisibility(View.VISIBLE);
            mNowPageGroupListAdapter.setNewData(groupAlbumList);
            mLlNoGroupAlbum.setVisibility(View.GONE);
            mRvGroupAlbum.setVisibility(View.VISIBLE);
        } else {
            mLlNoGroupAlbum.setVisibility(View.VISIBLE);
            mRvGroupAlbum.setVisibility(View.GONE);
            mTvLookAllGroup.setVisibility(View.GONE);
        }
    }

    @Override
    public void showTopAdInfo(AdListBean.DataBean dataBean) {
        getApp().mChallengeInfoBean = null;
        mAdDataBean = dataBean;
        if (dataBean != null) {
            showTopAdImage();
        } else {
            mRlAdParent.setVisibility(View.GONE);
        }

    }

    /**
     * Requires mAdDataBean to be non-null. It hides the three challenge overlays so only the ad
     * picture shows in the shared banner image.
     */
    private void showTopAdImage() {
        mRlAdParent.setVisibility(View.VISIBLE);
        mTvAdDkTitle.setVisibility(View.GONE);
        mTvAdDkDesc.setVisibility(View.GONE);
        mIvAdDkState.setVisibility(View.GONE);
        GlideUtils.getInstance().loadImg(mContext, mAdDataBean.getPic(), mIvAdInfo);
    }

    @Override
    public void showChallengeInfo(ChallengeInfoBean challengeInfoBean) {
        getApp().mChallengeInfoBean = challengeInfoBean;
        mAdDataBean = null;
        if (challengeInfoBean != null && challengeInfoBean.getId() > 0 && challengeInfoBean.getCode() == 0) {
            mRlAdParent.setVisibility(View.VISIBLE);
            mTvAdDkTitle.setVisibility(View.VISIBLE);
            mTvAdDkDesc.setVisibility(View.VISIBLE);
            mIvAdDkState.setVisibility(View.VISIBLE);

            mIvAdInfo.setImageResource(R.drawable.img_has_challenge_ad_bg);
            mTvAdDkTitle.setText(challengeInfoBean.getCycle_day() + "天记录生活挑战");

            // The font is loaded from assets on each call rather than cached.
            Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/optima.ttc");
            mTvAdDkDesc.setTypeface(typeface);
            String value = "已累计记录 " + challengeInfoBean.getSign_count() + " 天";
            SpannableStringBuilder style = new SpannableStringBuilder(value);
            // Both spans run from index 5 to the length minus 1, which starts at the space after
            // the first five characters and leaves out the final character. For a sign count of 12
            // the string has 10 characters and indices 5 to 8, the digits with their surrounding
            // spaces, are colored and doubled in size.
            style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.yellow)), 5, value.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new RelativeSizeSpan(2f), 5, value.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mTvAdDkDesc.setText(style);

            // A value of 0 picks the not-yet-done stamp; any other value picks the done stamp.
            if (challengeInfoBean.getIs_today_complete() == 0) {
                mIvAdDkState.setImageResource(R.drawable.img_vc_today_wdk);
            } else {
                mIvAdDkState.setImageResource(R.drawable.img_vc_today_ydk);
            }
            presenter.requestChallengeDaka();
        } else {
            presenter.requestAdInfoUrl();
        }
    }

    @Override
    public void upDataWeather(TodayWeatherBean todayWeatherBean) {
        mTodayWeatherBean = todayWeatherBean;
        try {
            mTvWeek.setText(mTodayWeatherBean.getWeek_name());
            mTvWeatherName.setText(todayWeatherBean.getWeather());
            GlideUtils.getInstance().loadImg(mContext, mTodayWeatherBean.getWeather_icon(), mIvWeatherIcon);
            // Shows the year label on the first line and the lunar month and day together on the
            // second.
            mTvChineseDate.setText(mTodayWeatherBean.getGanzhi_year() + "年\n" + mTodayWeatherBean.getLunar_month_chinese() + mTodayWeatherBean.getLunar_day_chinese());
        } catch (Exception e) {

        }
    }

    /**
     * Runs on the main thread. It saves the chosen timeline name under the shared-preferences key
     * so later reads see the new selection, then shows it as the title and reloads today's data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusChangeTimes(AllTimeLineTable variable) {
        String timesCode = variable.getTimesName();
        SPUtils.saveString(mContext, "SPKEY_CURRENT_TIME_LINE_NAME", timesCode);

        mToolbar.setToolbarTitle(timesCode);
        presenter.loadTodayData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusChangeTimes(EBusChangeTimeLine eBusChangeTimeLine) {
        switch (eBusChangeTimeLine.getType()) {
            case 0:
                mToolbar.setToolbarTitle(eBusChangeTimeLine.getTimeLineName());
                SPUtils.saveString(mContext, "SPKEY_CURRENT_TIME_LINE_NAME", eBusChangeTimeLine.getTimeLineName());
                break;
            case 1:
                AllTimeLineTable allTimeLineTable = AllTimeLineDao.queryTimeLineInfo(mContext, "我的时光");
                if (allTimeLineTable != null) {
                    eventBusChangeTimes(allTimeLineTable);
                }
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_shoot:
            case R.id.iv_show_image:
                // Both capture taps are ignored while MainActivity reports an import in progress.
                if (((MainActivity) mContext).currentIsImport()) {
                    return;
                }
                // Tapping the image of a record that has a video opens the edit screen. That
                // screen gets a fresh query for today's date, not mItemTimeTable. The shoot
                // button, or the image when there is no video, opens the bottom take-or-select
                // dialog for today.
                if (v.getId() == R.id.iv_show_image && mItemTimeTable != null && CommonUtils.StringHasVluse(mItemTimeTable.getVideoPath())) {
                    HomeItemTimeTable homeItemTimeTable = HomeTimeItemDao.queryCalendarOneDay(mContext, DateUtils.getDate());
                    AddVideoActBean addVideoActBean = new AddVideoActBean(homeItemTimeTable);
                    AddVideoEditInfoActivity.startActivity(getActivity(), addVideoActBean, mIvShowImage);
                } else {
                    if (mNowBottomTakePhotoDialogUtils == null) {
                        mNowBottomTakePhotoDialogUtils = new NowBottomTakePhotoDialogUtils((MainActivity) getActivity());
                    }
                    mNowBottomTakePhotoDialogUtils.showBottomTakeOrSelectPhotoDialog(DateUtils.getDate());
                }
                break;
            case R.id.iv_toolbar_right_icon1:
                // Needs both the weather bean and today's record. If either is still null, the
                // exception is caught and the tap shares nothing.
                try {
                    trackEvent("now_share");
                    String lunarDate = mTodayWeatherBean.getLunar_month_chinese() + mTodayWeatherBean.getLunar_day_chinese();
                    ShareUtils.shareHomeImteCardImage((MainActivity) mContext, mItemTimeTable.getImagePath(), mItemTimeTable.getTimeStamp());
                } catch (Exception e) {
                }
                break;
            case R.id.rl_ad_parent:
                // The ad is checked first because only one of the two is set at a time. A
                // challenge opens its screen only if its id is above 0.
                if (mAdDataBean != null) {
                    AdUtils.adClick(mContext, mAdDataBean);
                } else if (getApp().mChallengeInfoBean != null && getApp().mChallengeInfoBean.getId() > 0) {
                    startActivity(VideoChallengeMainActivity.class);
                }
                break;
            case R.id.tv_create_group_album:
                trackEvent("now_group_album_add");
                ((MainActivity) mContext).showCreateGroupAlbumDialog();
                break;
            case R.id.tv_create_plan:
                trackEvent("now_wish_add");
                startActivity(PlanTemplateActivity.class);
                break;
            case R.id.tv_look_all_group:
                startActivity(UserGroupAlbumListActivity.class);
                break;
            case R.id.tv_plan:
                trackEvent("now_wish");

                startActivity(MyPlanActivity.class);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Result of the video shoot / edit screen
            if (requestCode == 4353) {
                CutDoneDataBean obtainPathResult = EditVideoActivity.obtainPathResult(data);
                MaterialDialog loadDialog = LoadDialogUtils.getInstance().showLoadDialog_O(mContext, "请稍等,导入中...");
                ThreadUtil.runOnSubThread(() -> {
                    presenter.handlerShootVideo(obtainPathResult, loadDialog);
                });
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventRefreshData(EventBusHandlerCode eventMsgModel) {
        if (eventMsgModel.codeType == EventBusHandlerCode.EVENTBUS_KEY_REFRESH_NOW_FUTURE_UI) {
            presenter.loadNotDonePlan();
        }
    }
}
