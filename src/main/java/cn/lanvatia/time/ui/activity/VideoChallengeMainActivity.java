/*
 * Runs a day-by-day video check-in challenge screen. The presenter builds a RecyclerView of day
 * strings and a ViewPager of per-day pages from the done-date list, and rvItemClick and
 * onPageSelected keep the two selections in step. Challenge state lives in
 * getApp().mChallengeInfoBean, which this activity reads everywhere and updates (sign count,
 * today-complete flag) after a successful check-in. mvpInitData either fetches the challenge info
 * or calls initDatas, which requests the done-day list; several methods use the adapters without a
 * null check, so they assume setDoneDateInfoList has already run.
 */
package cn.lanvatia.time.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.adapter.VideoChallengeDayAdapter;
import cn.lanvatia.time.adapter.VideoChallengeVpInfoAdapter;
import cn.lanvatia.time.base.MvpBaseActivity;
import cn.lanvatia.time.bean.ChallengeDoneDateBean;
import cn.lanvatia.time.bean.ChallengeInfoBean;
import cn.lanvatia.time.bean.CutDoneDataBean;
import cn.lanvatia.time.dao.HomeTimeItemDao;
import cn.lanvatia.time.data.EventBusHandlerCode;
import cn.lanvatia.time.db.HomeItemTimeTable;
import cn.lanvatia.time.presenter.VideoChallengeMainPresenter;
import cn.lanvatia.time.ui.view.VideoChallengeMainView;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.LoadDialogUtils;
import cn.lanvatia.time.utils.ThreadUtil;

import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoChallengeMainActivity extends MvpBaseActivity<VideoChallengeMainView, VideoChallengeMainPresenter> implements View.OnClickListener, VideoChallengeMainView, BaseQuickAdapter.OnItemClickListener {

    private TextView mTvAddUpCount, mTvNoDkCount, mTvShareItem, mTvSelfDk, mTvChallengeDesc, mTvShareDakaHint;

    private RecyclerView mRecyclerView;

    private ViewPager mViewPager;

    private VideoChallengeDayAdapter mRvAdapter;

    private VideoChallengeVpInfoAdapter mVpAdapter;

    private RelativeLayout mRlDkFail;

    private Dialog mRuleDialog;

    private static String vcBeanExtra = "vcBeanExtra";

    private Handler mHandler = new Handler();

    /**
     * Filled by setChallengeLastDayDate; handlerDakaResult compares the checked-in day with it to
     * decide whether to reload the whole challenge info.
     */
    private String mLastDayDate;


    @Override
    protected void onResume() {
        super.onResume();
        // The adapters stay null until setDoneDateInfoList runs, so a resume before the day list
        // arrives skips both refreshes.
        if (mVpAdapter != null) {
            mVpAdapter.notifyDataSetChanged();
            handlerShowShareBt();
        }
        if (mRvAdapter != null) {
            String positionString = mRvAdapter.getVpPositionString();
            handlerShowDkHintDhk(positionString);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int mvpResView() {
        // Registered as the layout is requested and unregistered in onDestroy, so handlerEbusCode
        // receives events for the whole life of the screen.
        EventBus.getDefault().register(this);
        return R.layout.activity_video_challenge_main;
    }

    @Override
    public void mvpInitView(Bundle savedInstanceState) {
        getToolbar(this).setNavigationIcon(R.drawable.img_back_white);
        getToolbarTextView(this).setTextColor(ContextCompat.getColor(context, R.color.white));
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mTvAddUpCount = (TextView) findViewById(R.id.tv_add_up_count);
        mTvNoDkCount = (TextView) findViewById(R.id.tv_no_dk_count);
        mTvShareItem = (TextView) findViewById(R.id.tv_share_item);
        mRlDkFail = (RelativeLayout) findViewById(R.id.rl_dk_fail);
        mTvSelfDk = (TextView) findViewById(R.id.tv_self_dk);
        mTvChallengeDesc = (TextView) findViewById(R.id.tv_challenge_desc);
        mTvShareDakaHint = (TextView) findViewById(R.id.tv_share_daka_hint);
        findViewById(R.id.tv_wallet).setOnClickListener(this);
        findViewById(R.id.tv_rule).setOnClickListener(this);
        mTvShareItem.setOnClickListener(this);
        mTvNoDkCount.setOnClickListener(this);
        mTvSelfDk.setOnClickListener(this);
    }

    @Override
    public VideoChallengeMainPresenter initPresenter() {
        return new VideoChallengeMainPresenter();
    }

    @Override
    public void mvpInitData() {
        // A missing bean or a non-positive id counts as not loaded and is fetched through the
        // presenter; otherwise the cached bean is used and no dialog is handed on.
        ChallengeInfoBean infoBean = getApp().mChallengeInfoBean;
        if (infoBean == null || infoBean.getId() <= 0) {
            presenter.getChallengeInfo();
        } else {
            initDatas(null);
        }
    }

    @Override
    public void initDatas(MaterialDialog indialog) {
        // The title is the cycle length followed by "天记录生活挑战"; for example, a cycle of 21 gives
        // "21天记录生活挑战". The cached challenge bean must be non-null here.
        setToolbarTitleAndBack(this, true, getApp().mChallengeInfoBean.getCycle_day() + "天记录生活挑战");
        mTvChallengeDesc.setText(getApp().mChallengeInfoBean.getDesc());
        presenter.requestDoneDayList(getApp().mChallengeInfoBean.getId(), indialog);
    }

    @Override
    public void setDoneDateInfoList(List<ChallengeDoneDateBean.DataBean> dateInfoList) {
        mRvAdapter = presenter.initRvAdapter(mRecyclerView, dateInfoList);
        mRvAdapter.setOnItemClickListener(this);
        // The pager receives a copy of the day list's data, so later changes to one list do not
        // show up in the other.
        List<String> showItems = new ArrayList<>(mRvAdapter.getData());
        mVpAdapter = presenter.initVpAdapter(mViewPager, showItems, dateInfoList);
        // Opens on the last pager page; for example, with 7 pages the position is 6.
        int mVpPosition = mVpAdapter.getCount() - 1;
        rvItemClick(mVpPosition);
        handlerShowShareBt();
        upDataDkTextInfo();
        handlerShowHeadMoveDakaHint(true);
        handlerShowCreateVideoShareDialog();
    }

    /**
     * 生成完分享视频数据
     */
    public boolean handlerShowCreateVideoShareDialog() {
        ChallengeInfoBean mChallengeInfoBean = getApp().mChallengeInfoBean;
        // The dialog opens only when the challenge has a video URL and status 1. The return value
        // tells the caller whether it was shown.
        if (!CommonUtils.StringHasVluse(mChallengeInfoBean.getVideo_path_url()) || mChallengeInfoBean.getStatus() != 1) return false;
        presenter.showShareCreateVideoDialog(true);
        return true;
    }


    /**
     * The banner shows only when today's calendar entry has a video, today is not complete, the
     * challenge type is 0 and the status is 1. When refresh is true, it also requests a check-in
     * for today with false as the first argument, unlike the manual tap on mTvSelfDk, which passes
     * true.
     */
    private void handlerShowHeadMoveDakaHint(boolean refresh) {
        HomeItemTimeTable nowTimeDay = HomeTimeItemDao.queryCalendarOneDay(context, getApp().mChallengeInfoBean.getNow_date());
        if (nowTimeDay == null || !CommonUtils.StringHasVluse(nowTimeDay.getVideoPath()) || getApp().mChallengeInfoBean.getIs_today_complete() != 0 || getApp().mChallengeInfoBean.getChallenge_type() != 0 || getApp().mChallengeInfoBean.getStatus()!=1) {
            mRlDkFail.setVisibility(View.GONE);
        } else {
            mRlDkFail.setVisibility(View.VISIBLE);
            if (refresh) {
                presenter.requestChallengeDaka(false, getApp().mChallengeInfoBean.getNow_date());
            }
        }
    }

    /**
     * 显示打卡信息
     */
    private void upDataDkTextInfo() {
        ChallengeInfoBean mChallengeInfoBean = getApp().mChallengeInfoBean;
        mTvAddUpCount.setText("累计打卡 " + mChallengeInfoBean.getSign_count() + " 天");
        // Counts the days to judge. When the pager has as many pages as the day list, two trailing
        // entries are dropped, and when it has one fewer, one entry is dropped. For example, 9
        // list items with 9 pages gives 7, and 9 items with 8 pages also gives 7.
        int days = mVpAdapter.getCount();
        if (mVpAdapter.getCount() == mRvAdapter.getData().size()) {
            days -= 2;
        } else if (mVpAdapter.getCount() == mRvAdapter.getData().size() - 1) {
            days -= 1;
        }
        // Missed days are the days counted minus the days signed. Today is not counted as missed
        // while it is still open: with 7 days, 4 signs, and today in the list but not complete,
        // the result is 2.
        int isTiming = (days - mChallengeInfoBean.getSign_count());
        if (mRvAdapter.getData().indexOf(mChallengeInfoBean.getNow_date()) != -1 && mChallengeInfoBean.getIs_today_complete() == 0 && isTiming != 0) {
            isTiming -= 1;
        }
        if (isTiming == 0) {
            mTvNoDkCount.setVisibility(View.GONE);
        } else {
            mTvNoDkCount.setVisibility(View.VISIBLE);
            String yesString = "有 " + isTiming + " 天未打卡";
            SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(yesString);
            // Both spans cover only the number. The prefix "有 " is 2 characters and the suffix "
            // 天未打卡" is 5, so for "有 3 天未打卡" the span is [2,3).
            mSpannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.yellow)),
                    2,
                    yesString.length() - 5,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mSpannableStringBuilder.setSpan(new UnderlineSpan(),
                    2,
                    yesString.length() - 5,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mTvNoDkCount.setText(mSpannableStringBuilder);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. Code 10001 takes the upload-success path, and 4353 carries a
        // clip edited in EditVideoActivity.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case 10001:
                upLoadShootVideoSucc();
                break;
            case 4353:
                CutDoneDataBean cutDoneDataBean = EditVideoActivity.obtainPathResult(data);
                MaterialDialog loadDialog = LoadDialogUtils.getInstance().showLoadDialog_O(context, "请稍等,导入中...");
                // The current page's day is read on the main thread before the hand-off, so paging
                // during the import does not change which day receives the video.
                String showItem = mVpAdapter.getShowItems().get(mViewPager.getCurrentItem());
                ThreadUtil.runOnSubThread(() -> {
                    presenter.handlerShootVideo(cutDoneDataBean, loadDialog, showItem);
                });
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_rule:
                // The rule dialog is built once by the presenter and shown again on later taps.
                if (mRuleDialog == null) {
                    mRuleDialog = presenter.showRuleDialog();
                } else {
                    mRuleDialog.show();
                }
                break;
            case R.id.tv_wallet:
                //金钱系统
                startActivity(MyWalletActivity.class);
                break;
            case R.id.tv_no_dk_count:
                // Trims the trailing entries the same way upDataDkTextInfo does, then jumps to the
                // first day in the trimmed list that has no matching done-date entry. The lookup
                // relies on DataBean equality for a bean built from the date string.
                int totalDay = mVpAdapter.getCount();
                List<String> vpAllItems = mRvAdapter.getData();
                List<String> cutVps;
                if (mVpAdapter.getCount() == mRvAdapter.getData().size()) {
                    totalDay -= 2;
                    cutVps = vpAllItems.subList(0, vpAllItems.size() - 2);
                } else if (mVpAdapter.getCount() == mRvAdapter.getData().size() - 1) {
                    totalDay -= 1;
                    cutVps = vpAllItems.subList(0, vpAllItems.size() - 1);
                } else {
                    cutVps = new ArrayList<>();
                    cutVps.addAll(vpAllItems);
                }
                // Nothing is missed, so there is nowhere to jump.
                if (totalDay - getApp().mChallengeInfoBean.getSign_count() <= 0) return;
                for (int i = 0; i < cutVps.size(); i++) {
                    String dk = cutVps.get(i);
                    if (mRvAdapter.getDoneDateList().indexOf(new ChallengeDoneDateBean.DataBean(dk)) == -1) {
                        rvItemClick(i);
                        break;
                    }
                }
                break;
            case R.id.tv_share_item:
                // Without storage permission, the presenter asks for it and this tap ends there.
                if (!XXPermissions.isHasPermission(context, Permission.Group.STORAGE)) {
                    presenter.applyStoragePermissions();
                    return;
                }
                final String vpPositionString = mRvAdapter.getVpPositionString();
                // The sentinel item VideoChallengeMainPresenter.lastText2 opens the create-video
                // share dialog. Any other item requests share info for that single day.
                if (vpPositionString.equals(VideoChallengeMainPresenter.lastText2)) {
                    presenter.showShareCreateVideoDialog(false);
                } else {
                    presenter.requestShareInfo(vpPositionString, false);
                }
                break;
            case R.id.tv_self_dk:
                // A manual check-in is offered only for challenge type 0.
                if (getApp().mChallengeInfoBean.getChallenge_type() == 0) {
                    presenter.requestChallengeDaka(true, getApp().mChallengeInfoBean.getNow_date());
                }
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        rvItemClick(position);
    }

    private void rvItemClick(int position) {
        // Calls without adapters are ignored. So are positions outside the pager, such as -1 from
        // indexOf in handlerDakaResult.
        if (mVpAdapter == null || mRvAdapter == null) return;
        if (position < 0 || position >= mVpAdapter.getCount()) return;
        mRvAdapter.setVpPosition(position);
        mViewPager.setCurrentItem(position);
    }

    @Override
    public String getLastDayDate() {
        return mLastDayDate;
    }

    @Override
    public void onPageSelected(int position) {
        if (mRvAdapter == null) return;
        mRvAdapter.setVpPosition(position);
        // The pager position is scrolled to in the day list only when that index exists there.
        if (position < mRvAdapter.getData().size()) {
            mRecyclerView.scrollToPosition(position);
        }
        handlerShowShareBt();
    }


    public void handlerShowShareBt() {
        if (mRvAdapter == null) return;
        ChallengeInfoBean mChallengeInfoBean = getApp().mChallengeInfoBean;
        String positionString = mRvAdapter.getVpPositionString();
        // For the sentinel item, the share button depends on the challenge video URL. For a date,
        // it depends on the local calendar entry having a video path, and only in that case is the
        // check-in hint refreshed too.
        if (positionString.equals(VideoChallengeMainPresenter.lastText2)) {
            if (!CommonUtils.StringHasVluse(mChallengeInfoBean.getVideo_path_url())) {
                mTvShareItem.setVisibility(View.GONE);
            } else {
                mTvShareItem.setVisibility(View.VISIBLE);
            }
        } else {
            HomeItemTimeTable oneDay = HomeTimeItemDao.queryCalendarOneDay(context, positionString);
            if (oneDay != null && CommonUtils.StringHasVluse(oneDay.getVideoPath())) {
                mTvShareItem.setVisibility(View.VISIBLE);
                handlerShowDkHintDhk(positionString);
            } else {
                mTvShareItem.setVisibility(View.GONE);
            }
        }
    }

    private void handlerShowDkHintDhk(String positionString) {
        // The hint appears only on today's page for a type-1 challenge, when a local video exists
        // and today is not yet in the done-date list.
        if (positionString.equals(getApp().mChallengeInfoBean.getNow_date())) {
            HomeItemTimeTable oneDay1 = HomeTimeItemDao.queryCalendarOneDay(context, positionString);
            if (getApp().mChallengeInfoBean.getChallenge_type() == 1 && oneDay1 != null && CommonUtils.StringHasVluse(oneDay1.getVideoPath()) && mRvAdapter.getDoneDateList().indexOf(new ChallengeDoneDateBean.DataBean(positionString)) == -1) {
                mTvShareDakaHint.setVisibility(View.VISIBLE);
            } else {
                mTvShareDakaHint.setVisibility(View.GONE);
            }
        } else {
            mTvShareDakaHint.setVisibility(View.GONE);
        }
    }


    @Override
    public void upLoadShootVideoSucc() {
        mVpAdapter.notifyDataSetChanged();
        // Type 0 checks in today automatically. Type 1 requests share info for the current page
        // unless that day is already done, in which case the method returns before the share
        // button is refreshed.
        if (getApp().mChallengeInfoBean.getChallenge_type() == 0) {
            presenter.requestChallengeDaka(false, getApp().mChallengeInfoBean.getNow_date());
        } else if (getApp().mChallengeInfoBean.getChallenge_type() == 1) {
            if (mRvAdapter.getDoneDateList().indexOf(new ChallengeDoneDateBean.DataBean(mRvAdapter.getVpPositionString())) != -1) {
                return;
            } else {
                presenter.requestShareInfo(mRvAdapter.getVpPositionString(), false);
            }
        }
        handlerShowShareBt();
    }

    @Override
    public void handlerDakaResult(boolean isSucc, String dakaDay) {
        if (isSucc) {
            ChallengeInfoBean mChallengeInfoBean = getApp().mChallengeInfoBean;
            // On success the done date goes into both adapters, the sign count rises by one, and
            // the pager jumps to that day. The jump is ignored if the day is not in the list.
            // Finally the counters are redrawn.
            ChallengeDoneDateBean.DataBean _bean = new ChallengeDoneDateBean.DataBean(dakaDay);
            mRvAdapter.addDoneDateInfo(_bean);
            mVpAdapter.addDoneDateInfo(_bean);
            // The local mChallengeInfoBean is the same object as getApp().mChallengeInfoBean, so
            // this increment and setIs_today_complete update the shared state.
            getApp().mChallengeInfoBean.setSign_count(mChallengeInfoBean.getSign_count() + 1);
            rvItemClick(mRvAdapter.getData().indexOf(dakaDay));
            if (dakaDay.equals(mChallengeInfoBean.getNow_date())) {
                mChallengeInfoBean.setIs_today_complete(1);
            }
            upDataDkTextInfo();
            if (mChallengeInfoBean.getChallenge_type() == 0) {
                presenter.requestShareInfo(dakaDay, true);
            }
            // Checking in on the challenge's last day reloads the whole challenge info.
            if (dakaDay.equals(mLastDayDate)) {
                presenter.requestChallengeInfo();
            }
        }
        // The banner and hint are refreshed whether or not the check-in succeeded. The banner
        // passes false so it does not trigger another check-in request.
        handlerShowHeadMoveDakaHint(false);
        handlerShowDkHintDhk(dakaDay);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerEbusCode(EventBusHandlerCode mEventBusHandlerCode) {
        //EventBusHandlerCode -> 刷新打卡
        if (mEventBusHandlerCode.codeType == EventBusHandlerCode.EVENTBUS_KEY_REFRESH_CREATE_VIDEO_LIST) {
            presenter.requestChallengeInfo();
        }
    }

    @Override
    public void setChallengeLastDayDate(String last_date) {
        mLastDayDate = last_date;
    }

    public void saveChallengeProve() {
        presenter.saveChallengeProve();
    }
}
