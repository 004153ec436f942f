/*
 * Drives the video check-in challenge screen under Robolectric against the backend that AppHost
 * provides. Each test grants storage permissions, signs in its own phone number, starts a
 * challenge dated two days before today and seeds today's timeline row before opening the
 * activity. The first test walks the day pager, a check-in from a returned clip, the share dialog,
 * the repeat-check-in toast, the rules dialog and the wallet link. The second creates a challenge
 * video first and checks that sharing it shows the under-review state.
 */
package cn.lanvatia.time.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import cn.lanvatia.time.AppHost;
import cn.lanvatia.time.R;
import cn.lanvatia.time.bean.CutDoneDataBean;
import cn.lanvatia.time.dao.HomeTimeItemDao;
import cn.lanvatia.time.db.AllTimeLineTable;
import cn.lanvatia.time.db.HomeItemTimeTable;
import cn.lanvatia.time.http.RequestUrlUtils;
import cn.lanvatia.time.ui.activity.MyWalletActivity;
import cn.lanvatia.time.ui.activity.VideoChallengeMainActivity;

@RunWith(RobolectricTestRunner.class)
public class VideoChallengeTest {

    /**
     * Formats the date offset days from today as yyyy-MM-dd, so day(-2) is the challenge start two
     * days back and day(0) is today's key for the timeline lookup.
     */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
    }

    /** Today's empty row on the user's time line, as the Now tab keeps it. */
    private static void todayRow(int userId) {
        String user = String.valueOf(userId);
        // The timeline must exist before the day row that carries the same name is saved under it.
        AllTimeLineTable line = new AllTimeLineTable(user);
        line.setTimesName("我的时光");
        line.save();
        Calendar c = Calendar.getInstance();
        // Calendar months are zero-based, hence the +1; the timestamp is in seconds, and the empty
        // string leaves the row with no clip yet.
        new HomeItemTimeTable(user, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE), "",
                String.valueOf(c.getTimeInMillis() / 1000), 0, "我的时光", 1).save();
    }

    private static Activity open() {
        return AppHost.launch(VideoChallengeMainActivity.class, new Intent(AppHost.app(), VideoChallengeMainActivity.class));
    }

    @Test
    public void theDaysShowTodaysClipChecksInAndSharesTheFirstMissedDayIsReachedAndRulesAndWalletOpen() throws Exception {
        // Both storage permissions are granted before the activity opens.
        shadowOf(AppHost.app()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        int userId = AppHost.signIn("13970003001", true);
        AppHost.backend().challengeStart(userId, day(-2));
        todayRow(userId);
        VideoChallengeMainActivity vc = (VideoChallengeMainActivity) open();
        ViewPager pager = vc.findViewById(R.id.viewpager);
        // The pager loads asynchronously; three pages cover the two days before today plus today.
        assertTrue(AppHost.waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3, 10000));
        assertEquals(23, ((RecyclerView) vc.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // Today is the last of the three days, index 2.
        assertEquals(2, pager.getCurrentItem());
        assertTrue(AppHost.visibleTexts(vc).contains("累计打卡 0 天"));
        assertTrue(AppHost.visibleTexts(vc).contains("有 2 天未打卡"));
        // Tapping the missed-days count jumps to the first missed day, the challenge start at
        // index 0.
        vc.findViewById(R.id.tv_no_dk_count).performClick();
        assertEquals(0, pager.getCurrentItem());

        // Returns to today so the check-in lands on today's page.
        pager.setCurrentItem(2);
        String video = VideoSupport.clip("vc.mp4");
        String cover = VideoSupport.clip("vc.png");
        // Feeds back a cover and video as if the clip editor returned them; the backend should
        // then record exactly one sign.
        vc.onActivityResult(4353, Activity.RESULT_OK, new Intent().putExtra("doneDataIntentExtra", new CutDoneDataBean(cover, video)));
        assertTrue(AppHost.waitUntil(() -> AppHost.backend().items(userId, "signs").size() == 1, 10000));
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(vc).contains("累计打卡 1 天"), 5000));
        // Checking in today leaves the two earlier missed days unchanged.
        assertTrue(AppHost.visibleTexts(vc).contains("有 2 天未打卡"));
        // The check-in also writes the clip path onto today's local calendar row.
        assertEquals(video, HomeTimeItemDao.queryCalendarOneDay(vc, day(0)).getVideoPath());

        // Clearing logs first means the share assertion only sees entries from this click.
        ShadowLog.clear();
        assertTrue(AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_wx) != null, 5000));
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_wx).performClick();
        // Gives the share call time to log before the tag is read.
        AppHost.run(1000);
        assertTrue(ShadowLog.getLogsForTag("OnekeyShare").toString().contains("shared to Wechat"));

        // A second check-in on the same day must be refused with a toast, not recorded.
        vc.findViewById(R.id.tv_self_dk).performClick();
        assertTrue(AppHost.waitUntil(() -> "今天已经打过卡了".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000));
        vc.findViewById(R.id.tv_rule).performClick();
        MaterialDialog rule = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(rule.isShowing() && rule.getContentView().getText().toString().contains("连续21天每天记录一段视频"));
        vc.findViewById(R.id.tv_wallet).performClick();
        assertEquals(MyWalletActivity.class.getName(), shadowOf(vc).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sharingTheMadeChallengeVideoHandsItInForReview() throws Exception {
        shadowOf(AppHost.app()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        int userId = AppHost.signIn("13970003002", true);
        AppHost.backend().challengeStart(userId, day(-2));
        todayRow(userId);
        // A one-element array lets the subscriber lambda set a flag the wait condition can read.
        boolean[] made = new boolean[1];
        // The video is made before the activity opens, so the share dialog is expected to appear
        // right after launch.
        new RequestUrlUtils().createChallengeVideo(1, "vc-cover", "vc-video", "").subscribe(b -> made[0] = b.getCode() == 0);
        assertTrue(AppHost.waitUntil(() -> made[0], 10000));

        VideoChallengeMainActivity vc = (VideoChallengeMainActivity) open();
        assertTrue(AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_wx) != null, 10000));
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_wx).performClick();
        ViewPager pager = vc.findViewById(R.id.viewpager);
        // After sharing, the pager grows to five pages.
        assertTrue(AppHost.waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5, 10000));
        // The visible texts are passed as the failure message so a missing review notice shows
        // what was on screen.
        assertTrue(AppHost.visibleTexts(vc).toString(), AppHost.visibleTexts(vc).contains("审核中，请等待"));
    }
}
