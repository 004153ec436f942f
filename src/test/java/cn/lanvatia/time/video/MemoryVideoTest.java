/*
 * Checks the guide screen that builds a memory video from the phone gallery with no user choice.
 * It reads gallery rows seeded through TestGallery, keeps one medium per day, and hands a clip
 * list to the saving screen before finishing itself. One test seeds four items over three days and
 * checks the order and content of the resulting clips. The other shows an empty gallery closing
 * the screen with a hint.
 */
package cn.lanvatia.time.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.meicam.sdk.NvsStreamingContext;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import cn.lanvatia.time.AppHost;
import cn.lanvatia.time.TestGallery;
import cn.lanvatia.time.bean.EditVideoIntentBean;
import cn.lanvatia.time.bean.IntentNvsVideoBean;
import cn.lanvatia.time.dao.HomeTimeItemDao;
import cn.lanvatia.time.db.HomeItemTimeTable;
import cn.lanvatia.time.ui.activity.GuideComposeVideoActivity;
import cn.lanvatia.time.ui.activity.SaveCreateVideoActivity;
import cn.lanvatia.time.utils.DateUtils;

@RunWith(RobolectricTestRunner.class)
public class MemoryVideoTest {

    @Before
    public void licensed() {
        // The screen's flowers turn without end: frames come with the clock, not all at once.
        ShadowChoreographer.setPaused(true);
        NvsStreamingContext.setLicensedForTest(true);
        shadowOf(AppHost.app()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    @After
    public void unlicensed() {
        NvsStreamingContext.setLicensedForTest(false);
        NvsStreamingContext.close();
    }

    /** The main menu's entry: the screen with no extras. */
    private static Activity open() {
        return AppHost.launch(GuideComposeVideoActivity.class, new Intent(AppHost.app(), GuideComposeVideoActivity.class));
    }

    @Test
    public void oneTapCutsOneMediumADayIntoTheDaysAndOpensSavingOldestFirst() throws Exception {
        AppHost.signIn("13970004001", true);
        File video = TestGallery.media("mv_today.mp4");
        // Today has two items, a picture and a video, a little apart in time; days 2 and 3 have
        // one item each, so three days are covered.
        TestGallery.rows(new Object[]{TestGallery.media("mv_now.png"), TestGallery.daysAgo(0) - 60},
                new Object[]{video, TestGallery.daysAgo(0) - 120},
                new Object[]{TestGallery.media("mv_2.png"), TestGallery.daysAgo(2)},
                new Object[]{TestGallery.media("mv_3.mp4"), TestGallery.daysAgo(3)});
        Activity guide = open();
        // The guide starts the saving screen on its own, within 10000 ms, and finishes itself.
        Activity save = AppHost.next(guide, 10000);
        assertEquals(SaveCreateVideoActivity.class, save.getClass());
        assertTrue(guide.isFinishing());

        IntentNvsVideoBean bean = (IntentNvsVideoBean) save.getIntent().getSerializableExtra("nvsBeanExtra");
        List<EditVideoIntentBean.VideoInfo> clips = bean.getVideoInfoList();
        // Three days give three clips, plus a closing clip from the app's assets that comes last.
        // Days run oldest first, so index 0 is day 3 and index 2 is today.
        assertEquals(4, clips.size());
        assertEquals("assets:/video_run_out.mp4", clips.get(3).getVideoPath());
        String today = DateUtils.getSdfTime(TestGallery.daysAgo(0), "yyyy-MM-dd");
        assertEquals(today, clips.get(2).getDate());
        assertEquals(DateUtils.getSdfTime(TestGallery.daysAgo(3), "yyyy-MM-dd"), clips.get(0).getDate());
        // Today's clip is the video rather than the picture, and that day's row stores the same
        // path, which points at an existing file.
        HomeItemTimeTable day = HomeTimeItemDao.queryCalendarOneDay(save, today);
        assertEquals(day.getVideoPath(), clips.get(2).getVideoPath());
        assertTrue(day.getVideoPath().endsWith("mv_today.mp4") && new File(day.getVideoPath()).isFile());
        assertTrue(AppHost.visibleTexts(save).contains(bean.getVideoName()));
    }

    @Test
    public void anEmptyGalleryClosesTheScreenWithAHint() throws Exception {
        AppHost.signIn("13970004002", true);
        // Seeding no rows leaves the gallery empty, so the screen shows the no-pictures toast and
        // finishes at once.
        TestGallery.rows();
        Activity guide = open();
        assertEquals("当前手机中没有图片~", ShadowToast.getTextOfLatestToast());
        assertTrue(guide.isFinishing());
    }
}
