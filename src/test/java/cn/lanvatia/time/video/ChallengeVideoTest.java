/*
 * Tests the full challenge. It seeds 21 local days with clips from VideoSupport, signs each on the
 * backend and opens the challenge screen. From the create button it walks through
 * EditVideoActivity and SaveCreateVideoActivity. It ends when the saved video reaches the backend
 * and the share dialog shows. The streaming SDK is put into licensed mode for the test, and the
 * After method turns that off and closes the context.
 */
package cn.lanvatia.time.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.meicam.sdk.NvsStreamingContext;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.lanvatia.time.AppHost;
import cn.lanvatia.time.R;
import cn.lanvatia.time.db.AllTimeLineTable;
import cn.lanvatia.time.db.HomeItemTimeTable;
import cn.lanvatia.time.ui.activity.EditVideoActivity;
import cn.lanvatia.time.ui.activity.SaveCreateVideoActivity;
import cn.lanvatia.time.ui.activity.VideoChallengeMainActivity;

@RunWith(RobolectricTestRunner.class)
public class ChallengeVideoTest {

    /**
     * JUnit runs this after every test, including a failed one, so the licensed flag is reset each
     * time.
     */
    @After
    public void unlicensed() {
        NvsStreamingContext.setLicensedForTest(false);
        NvsStreamingContext.close();
    }

    @Test
    public void aChallengeSignedInEveryDayGeneratesItsVideoOnTheServer() throws Exception {
        NvsStreamingContext.setLicensedForTest(true);
        shadowOf(AppHost.app()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        int userId = AppHost.signIn("13970007001", true);
        String user = String.valueOf(userId);
        // The local line 我的时光 is saved first; each day below names that same line.
        AllTimeLineTable line = new AllTimeLineTable(user);
        line.setTimesName("我的时光");
        line.save();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar c = Calendar.getInstance();
        // Start is 21 days ago; the loop advances one day per pass, so the 21 days run up to
        // yesterday.
        c.add(Calendar.DATE, -21);
        AppHost.backend().challengeStart(userId, format.format(c.getTime()));
        for (int i = 0; i < 21; i++, c.add(Calendar.DATE, 1)) {
            // Calendar months are zero-based, hence +1; the timestamp is seconds since the epoch.
            HomeItemTimeTable day = new HomeItemTimeTable(user, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                    c.get(Calendar.DATE), "", String.valueOf(c.getTimeInMillis() / 1000), 0, "我的时光", 1);
            day.setVideoPath(VideoSupport.clip("cv" + i + ".mp4"));
            day.setImagePath(VideoSupport.clip("cv" + i + ".png"));
            day.save();
            AppHost.backend().challengeSign(userId, format.format(c.getTime()));
        }

        Activity vc = AppHost.launch(VideoChallengeMainActivity.class, new Intent(AppHost.app(), VideoChallengeMainActivity.class));
        ViewPager pager = vc.findViewById(R.id.viewpager);
        // 21 signed days give 22 pages, and the pager must open on index 21, the last one.
        assertTrue(AppHost.waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 22, 10000));
        assertEquals(21, pager.getCurrentItem());
        vc.findViewById(R.id.tv_create_video).performClick();
        // AppHost.next returns the next started activity within the timeout.
        Activity edit = AppHost.next(1000);
        assertEquals(EditVideoActivity.class, edit.getClass());
        edit.findViewById(R.id.tv_toolbar_save).performClick();
        Activity save = AppHost.next(1000);
        assertEquals(SaveCreateVideoActivity.class, save.getClass());
        save.findViewById(R.id.bt_done).performClick();

        // Gives the export and upload 3 s before waiting up to 10 s for the save screen to finish.
        AppHost.run(3000);
        assertTrue(AppHost.waitUntil(save::isFinishing, 10000));
        List<Map<String, Object>> videos = AppHost.backend().items(userId, "videos");
        assertEquals(1, videos.size());
        // Exactly one video is on the backend, with handler_type 2 and a stored file at its
        // video_path.
        assertEquals(2, videos.get(0).get("handler_type"));
        assertTrue(AppHost.backend().file((String) videos.get(0).get("video_path")) != null);
        // Polls the latest dialog until its title shows the message to share before submitting for
        // review.
        assertTrue(AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_title) != null
                && "挑战视频已生成，分享后提交审核".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString()), 10000));
    }
}
