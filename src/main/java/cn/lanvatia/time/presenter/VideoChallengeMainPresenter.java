/*
 * Drives the challenge screen from the challenge that getChallengeInfo stores in the application
 * object; every later step reads that stored bean, so they all need a successful load first.
 * initRvAdapter builds the day strip and reports the last challenge day to the view, and
 * initVpAdapter reads the last day back from the view to decide which pager pages exist.
 * Check-ins, clip replacement, sharing and saving the proof image all act on that stored
 * challenge. Both share flows go through showShareDialog, whose success callback either checks in
 * a type 1 challenge or, for a status 1 challenge, asks the server to move it on and then reloads
 * it.
 */
package cn.lanvatia.time.presenter;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.lanvatia.time.R;
import cn.lanvatia.time.adapter.VideoChallengeDayAdapter;
import cn.lanvatia.time.adapter.VideoChallengeVpInfoAdapter;
import cn.lanvatia.time.base.BasePresenter;
import cn.lanvatia.time.bean.BaseRespondBean;
import cn.lanvatia.time.bean.ChallengeDoneDateBean;
import cn.lanvatia.time.bean.ChallengeInfoBean;
import cn.lanvatia.time.bean.CutDoneDataBean;
import cn.lanvatia.time.bean.EBusHomeReviseItemBean;
import cn.lanvatia.time.bean.ShareDataBean;
import cn.lanvatia.time.bean.VcItemShareInfoBean;
import cn.lanvatia.time.dao.HomeTimeItemDao;
import cn.lanvatia.time.dao.NotUploadTimeDataDao;
import cn.lanvatia.time.db.HomeItemTimeTable;
import cn.lanvatia.time.listener.SelfObserver;
import cn.lanvatia.time.ui.view.VideoChallengeMainView;
import cn.lanvatia.time.utils.BitmapUtils;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.DateUtils;
import cn.lanvatia.time.utils.FileUtils;
import cn.lanvatia.time.utils.LoadDialogUtils;
import cn.lanvatia.time.utils.ShareUtils;
import cn.lanvatia.time.utils.ThreadUtil;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.afollestad.materialdialogs.MaterialDialog;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * Challenge screen: the strip holds every day of the challenge plus the two end entries below;
 * the pager holds the days up to today, then the video page once the days are over and the
 * reward page while the result is reviewed (status 2, 3, 4).
 */
public class VideoChallengeMainPresenter extends BasePresenter<VideoChallengeMainView> {
    /** End entry for the reward / review page. */
    public static final String lastText1 = "领取奖励";
    /** End entry for the challenge video page. */
    public static final String lastText2 = "生成视频";

    public void getChallengeInfo() {
        // The view's initDatas receives this dialog on success, so closing it is left to the view;
        // each failure path dismisses it here.
        MaterialDialog dialog = LoadDialogUtils.getInstance().showLoadDialog_O(mContext, "加载中...");
        mRequestUrlUtils.getChallengeInfo().subscribe(new SelfObserver<ChallengeInfoBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposables(d);
            }

            @Override
            public void onNext(ChallengeInfoBean bean) {
                // A reply with code 0 but no positive id counts as "no challenge", the same as an
                // error code.
                if (bean.getCode() == 0 && bean.getId() > 0) {
                    // Stored before initDatas runs, because the adapters and every request below
                    // read the challenge from the application object.
                    getApp().mChallengeInfoBean = bean;
                    mvpView.initDatas(dialog);
                } else {
                    dialog.dismiss();
                    showErrorToast(bean.getMessage());
                    // Runs after the error toast, so the message is shown even when the screen
                    // then closes.
                    closeIfNoChallenge();
                }
            }

            // Replaces SelfObserver's default so the dialog is dismissed before the network-error
            // toast.
            @Override
            public void onError(Throwable e) {
                dialog.dismiss();
                onRequestError();
                closeIfNoChallenge();
            }
        });
    }

    public void requestChallengeInfo() {
        getChallengeInfo();
    }

    /**
     * The screen closes only when no valid challenge was stored earlier, so a failed refresh
     * leaves an already loaded screen open on the old data.
     */
    private void closeIfNoChallenge() {
        if (getApp().mChallengeInfoBean == null || getApp().mChallengeInfoBean.getId() <= 0) {
            mvpView.getActivitys().finish();
        }
    }

    /**
     * The dialog may be null when no loading state is shown; an error code leaves the view's list
     * untouched.
     */
    public void requestDoneDayList(int challengeId, MaterialDialog dialog) {
        mRequestUrlUtils.getChallengeDoneDateList(challengeId).subscribe(new SelfObserver<ChallengeDoneDateBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposables(d);
            }

            @Override
            public void onNext(ChallengeDoneDateBean bean) {
                if (dialog != null) dialog.dismiss();
                if (bean.getCode() == 0) {
                    // A successful reply without data becomes an empty list, so the view never
                    // receives null.
                    mvpView.setDoneDateInfoList(bean.getData() == null ? new ArrayList<>() : bean.getData());
                } else {
                    showErrorToast(bean.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                if (dialog != null) dialog.dismiss();
                onRequestError();
            }
        });
    }

    public VideoChallengeDayAdapter initRvAdapter(RecyclerView recyclerView, List<ChallengeDoneDateBean.DataBean> doneList) {
        ChallengeInfoBean info = getApp().mChallengeInfoBean;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        // If the start date is missing or unparseable, the calendar keeps the current time and the
        // days count from today.
        try {
            calendar.setTime(format.parse(info.getStart_date()));
        } catch (Exception e) {
            // no start date: the days count from today
        }
        // With a cycle of 3 days starting on day D, the list becomes D, D+1, D+2, then the video
        // entry and the reward entry, so the two end entries always come last.
        List<String> items = new ArrayList<>();
        for (int i = 0; i < info.getCycle_day(); i++) {
            items.add(format.format(calendar.getTime()));
            calendar.add(Calendar.DATE, 1);
        }
        // A cycle of 0 days adds no dates, so the server's current date stands in as the last day.
        mvpView.setChallengeLastDayDate(items.isEmpty() ? info.getNow_date() : items.get(items.size() - 1));
        items.add(lastText2);
        items.add(lastText1);
        VideoChallengeDayAdapter adapter = new VideoChallengeDayAdapter(info);
        adapter.setNewData(items);
        adapter.setDoneDateInfoList(new ArrayList<>(doneList));
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        return adapter;
    }

    public VideoChallengeVpInfoAdapter initVpAdapter(ViewPager viewPager, List<String> showItems, List<ChallengeDoneDateBean.DataBean> doneList) {
        ChallengeInfoBean info = getApp().mChallengeInfoBean;
        String lastDay = mvpView.getLastDayDate();
        // Statuses 2, 3 and 4 are treated as under review, which is the only case where the reward
        // page stays.
        boolean review = info.getStatus() >= 2 && info.getStatus() <= 4;
        // The days count as over when the challenge is under review, has status 5, today is past
        // the last day, or the last day is already in the done list; the contains check relies on
        // DataBean's equals for a bean built from a date alone.
        boolean over = review || info.getStatus() == 5 || info.getNow_date().compareTo(lastDay) > 0
                || doneList.contains(new ChallengeDoneDateBean.DataBean(lastDay));
        // showItems is edited in place, so the caller's list shrinks too. Walking from the end
        // keeps the indices still to be visited valid after each removal.
        for (int i = showItems.size() - 1; i >= 0; i--) {
            String item = showItems.get(i);
            // The reward entry goes unless under review, the video entry goes unless the days are
            // over, and a date goes when it is after today. The yyyy-MM-dd strings compare in date
            // order. For example, on day 3 of a 5-day challenge with status 1, only the first
            // three dates remain.
            if (item.equals(lastText1) ? !review : item.equals(lastText2) ? !over : item.compareTo(info.getNow_date()) > 0) {
                showItems.remove(i);
            }
        }
        VideoChallengeVpInfoAdapter adapter = new VideoChallengeVpInfoAdapter(mContext, showItems, info);
        adapter.setDoneDateInfoList(new ArrayList<>(doneList));
        viewPager.setAdapter(adapter);
        // Clearing first keeps repeated calls from stacking page listeners.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mvpView.onPageSelected(position);
            }
        });
        return adapter;
    }

    /** showHint: a check-in the user asked for, so it shows progress and the result. */
    public void requestChallengeDaka(boolean showHint, String date) {
        // A check-in made without a hint (after a share) shows no dialog and no toast.
        MaterialDialog dialog = showHint ? LoadDialogUtils.getInstance().showLoadDialog_O(mContext, "打卡中...") : null;
        mRequestUrlUtils.challengeDaKa(getApp().mChallengeInfoBean.getId(), date).subscribe(new SelfObserver<BaseRespondBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposables(d);
            }

            @Override
            public void onNext(BaseRespondBean bean) {
                if (dialog != null) dialog.dismiss();
                if (showHint) {
                    if (bean.getCode() == 0) showSuccessToast("打卡成功");
                    else showErrorToast(bean.getMessage());
                }
                // The view hears the result whether or not a hint was shown.
                mvpView.handlerDakaResult(bean.getCode() == 0, date);
            }

            @Override
            public void onError(Throwable e) {
                if (dialog != null) dialog.dismiss();
                if (showHint) onRequestError();
                // A failed request is reported to the view as a failed check-in for the same date.
                mvpView.handlerDakaResult(false, date);
            }
        });
    }

    /** Runs on a worker thread: the edited clip becomes the day's clip. */
    public void handlerShootVideo(CutDoneDataBean cutDoneDataBean, MaterialDialog loadDialog, String date) {
        // The database lookup runs on the calling worker thread; everything after it runs on the
        // UI thread.
        HomeItemTimeTable day = HomeTimeItemDao.queryCalendarOneDay(mContext, date);
        ThreadUtil.runOnUiThread(() -> {
            // Dismissed before the null check, so the dialog closes on both paths.
            loadDialog.dismiss();
            if (day == null || cutDoneDataBean == null) {
                showErrorToast("未找到" + date + "的记录");
                return;
            }
            // The old image and video files are deleted before their paths are overwritten, since
            // nothing else keeps those paths afterwards.
            FileUtils.deleteFile(day.getImagePath());
            FileUtils.deleteFile(day.getVideoPath());
            day.setImagePath(cutDoneDataBean.getImgPath());
            day.setVideoPath(cutDoneDataBean.getVideoPath());
            // Keys and URLs are cleared so the record no longer points at the previously uploaded
            // files.
            day.setImagePathKey(null);
            day.setVideoPathKey(null);
            day.setImageUrl(null);
            day.setVideoUrl(null);
            // The row is saved before the event is posted, so listeners see the new paths.
            day.update(day.getId());
            EBusHomeReviseItemBean reviseBean = new EBusHomeReviseItemBean();
            reviseBean.setHomeItemTimeTable(day);
            EventBus.getDefault().post(reviseBean);
            // The day's id is recorded as not yet uploaded.
            NotUploadTimeDataDao.addData(mContext, day.getId());
            mvpView.upLoadShootVideoSucc();
        });
    }

    public Dialog showRuleDialog() {
        // Falls back to a placeholder text when the challenge has no rule description.
        return new MaterialDialog.Builder(mContext).title("挑战规则")
                .content(CommonUtils.StringHasVluse(getApp().mChallengeInfoBean.getRule_desc()) ? getApp().mChallengeInfoBean.getRule_desc() : "暂无规则")
                .positiveText("我知道了")
                .show();
    }

    public void applyStoragePermissions() {
        ShareUtils.applyStoragePermissions(mvpView.getActivitys());
    }

    /** Shares the day's card; dakaSucc: offered right after a check-in. A share checks in a type 1 challenge. */
    public void requestShareInfo(String date, boolean dakaSucc) {
        HomeItemTimeTable day = HomeTimeItemDao.queryCalendarOneDay(mContext, date);
        // The share image is built from the day's local image, so the request is skipped when that
        // file is missing.
        if (day == null || !FileUtils.isFileAndExists(day.getImagePath())) {
            showErrorToast("获取分享图失败");
            return;
        }
        mRequestUrlUtils.getVcTodayShareInfo(date).subscribe(new SelfObserver<VcItemShareInfoBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposables(d);
            }

            @Override
            public void onNext(VcItemShareInfoBean bean) {
                // Network errors use SelfObserver's default toast; only an error code is handled
                // here.
                if (bean.getCode() != 0) {
                    showErrorToast(bean.getMessage());
                    return;
                }
                String image = ShareUtils.createFormerlyVideoShare(mContext, Long.parseLong(DateUtils.getTimeStamp(date, "yyyy-MM-dd")), day.getImagePath());
                ShareDataBean shareBean = new ShareDataBean(1, "", image, "");
                shareBean.setImage2(image);
                shareBean.setDialogTitle(dakaSucc ? "打卡成功，分享给好友吧" : "分享到");
                showShareDialog(shareBean, () -> {
                    // The callback runs only after a completed share; for a type 1 challenge it
                    // checks the day in silently.
                    if (getApp().mChallengeInfoBean.getChallenge_type() == 1) {
                        requestChallengeDaka(false, date);
                    }
                });
            }
        });
    }

    /** Shares the challenge video; sharing it hands the challenge in for review. */
    public void showShareCreateVideoDialog(boolean justCreated) {
        ChallengeInfoBean info = getApp().mChallengeInfoBean;
        // Titled from the cycle length, for example 21 gives "21天记录生活挑战".
        ShareDataBean shareBean = new ShareDataBean(info.getCycle_day() + "天记录生活挑战", info.getDesc(),
                info.getPic_path_url(), info.getVideo_share_url(), 0);
        shareBean.setDialogTitle(justCreated ? "挑战视频已生成，分享后提交审核" : "分享到");
        showShareDialog(shareBean, () -> {
            // The callback reads the status captured when the dialog opened; only status 1 is sent
            // on to review.
            if (info.getStatus() != 1) return;
            mRequestUrlUtils.vcShareUpdateStatus(info.getId()).subscribe(new SelfObserver<BaseRespondBean>() {
                @Override
                public void onSubscribe(Disposable d) {
                    addDisposables(d);
                }

                @Override
                public void onNext(BaseRespondBean bean) {
                    // On success the challenge is reloaded, which runs initDatas again with the
                    // new status.
                    if (bean.getCode() == 0) requestChallengeInfo();
                    else showErrorToast(bean.getMessage());
                }
            });
        });
    }

    private void showShareDialog(ShareDataBean shareBean, Runnable onShared) {
        Dialog dialog = ShareUtils.showBottomShareDialog(mContext, shareBean);
        // ids and platforms are paired by index, so both arrays must keep the same length and
        // order.
        int[] ids = {R.id.ll_share_wx, R.id.ll_share_wx_pyq, R.id.ll_share_qq, R.id.ll_share_qq_zone};
        String[] platforms = {Wechat.NAME, WechatMoments.NAME, QQ.NAME, QZone.NAME};
        for (int i = 0; i < ids.length; i++) {
            // Copied into a local per iteration so each click handler keeps its own platform.
            String platform = platforms[i];
            dialog.findViewById(ids[i]).setOnClickListener(v -> {
                // The dialog closes before sharing starts, whatever the outcome.
                dialog.dismiss();
                shareBean.setPlatform(platform);
                ShareUtils.shareInfo(mContext, shareBean, new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform p, int action, HashMap<String, Object> res) {
                        // Share callbacks can arrive off the UI thread, so both the success
                        // callback and the error toast are posted to it.
                        ThreadUtil.runOnUiThread(onShared);
                    }

                    @Override
                    public void onError(Platform p, int action, Throwable t) {
                        ThreadUtil.runOnUiThread(() -> showErrorToast("分享失败"));
                    }

                    // A cancelled share triggers neither the callback nor a toast.
                    @Override
                    public void onCancel(Platform p, int action) {
                    }
                });
            });
        }
    }

    /** Runs on a worker thread: the proof page on screen is saved as an image. */
    public void saveChallengeProve() {
        // Starts at the user icon and climbs parents until reaching the view whose parent is the
        // ViewPager, the page being shown.
        View page = mvpView.getActivitys().findViewById(R.id.civ_user_icon);
        while (page != null && !(page.getParent() instanceof ViewPager)) {
            // Stops with null when a parent is not a View, so a missing pager ends in the error
            // toast.
            page = page.getParent() instanceof View ? (View) page.getParent() : null;
        }
        String path = "";
        // A page not yet laid out has zero size and is not drawn, leaving the path empty.
        if (page != null && page.getWidth() > 0 && page.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
            page.draw(new Canvas(bitmap));
            // The file name carries the challenge id, so saving again for the same challenge
            // targets the same file.
            path = BitmapUtils.BitmapToFile(bitmap, new File(FileUtils.getSdImageSavePath()
                    + "challenge_prove_" + getApp().mChallengeInfoBean.getId() + ".png"));
        }
        // Only failure is reported here; a successful save shows nothing.
        if (!CommonUtils.StringHasVluse(path)) {
            ThreadUtil.runOnUiThread(() -> showErrorToast("挑战凭证保存失败"));
        }
    }
}
