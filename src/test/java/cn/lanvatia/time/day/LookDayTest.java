/*
 * Covers the day viewer and screens linked to it. Most tests first save today's photo moment
 * through DayKit.savedPhotoMoment. Opening the editor for a day that already has a record shows
 * LookVideoInfoActivity, which plays the day, opens the share dialog and leads back to the editor.
 * openKiteDay writes a second record that reuses today's media, so the viewer has two pages to
 * move between or delete from. Other tests cover the full-screen player on one clip, adding a
 * saved moment to a wish, and the viewer reloading after its last page is deleted.
 */
package cn.lanvatia.time.day;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.meicam.sdk.NvsStreamingContext;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.lanvatia.time.AppHost;
import cn.lanvatia.time.TestGallery;
import cn.lanvatia.time.R;
import cn.lanvatia.time.base.FragmentFactory;
import cn.lanvatia.time.bean.AddVideoActBean;
import cn.lanvatia.time.bean.EditVideoIntentBean;
import cn.lanvatia.time.bean.IntentNvsVideoBean;
import cn.lanvatia.time.dao.HomeTimeItemDao;
import cn.lanvatia.time.db.HomeItemTimeTable;
import cn.lanvatia.time.ui.activity.AddVideoEditInfoActivity;
import cn.lanvatia.time.http.RequestUrlUtils;
import cn.lanvatia.time.ui.activity.ImportTimeVideoActivity;
import cn.lanvatia.time.ui.activity.LookVideoInfoActivity;
import cn.lanvatia.time.ui.activity.NvsVideoPlayActivity;
import cn.lanvatia.time.utils.DateUtils;
import cn.lanvatia.time.widget.EmptyControlVideo;

@RunWith(RobolectricTestRunner.class)
public class LookDayTest {

    @After
    public void tearDown() {
        // Resets the singleton factory, licence and streaming context that every test here can
        // leave set.
        FragmentFactory.getInstance().onDestroy();
        NvsStreamingContext.setLicensedForTest(false);
        NvsStreamingContext.close();
    }

    @Test
    public void aDayWithAMomentOpensInTheViewerThatPlaysItSharesItsCardAndEditsIt() throws Exception {
        Activity main = AddMomentTest.licensedMain("13960000011");
        DayKit.savedPhotoMoment(main, "13960000011", "A day at the sea").finish();
        // A day with a saved record opens in the viewer rather than the editor, as the next
        // assertion checks.
        AddVideoEditInfoActivity.startActivity(main,
                new AddVideoActBean(HomeTimeItemDao.queryCalendarOneDay(main, DateUtils.getDate())), null);
        Activity look = AppHost.next(2000);
        assertEquals(LookVideoInfoActivity.class, look.getClass());
        AppHost.run(500);
        assertTrue(AppHost.visibleTexts(look).contains("A day at the sea"));
        RecyclerView pages = look.findViewById(R.id.recyclerView);
        assertEquals(1, pages.getAdapter().getItemCount());
        // The page's player is found by its tag and must be the one the video manager holds as
        // current.
        EmptyControlVideo player = pages.findViewWithTag("LookDetailAdapter");
        assertSame(player, GSYVideoManager.instance().getCurrent());
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_PLAYING, player.getCurrentState());

        look.findViewById(R.id.iv_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        look.findViewById(R.id.iv_edit).performClick();
        Activity edit = AppHost.next(2000);
        assertEquals(AddVideoEditInfoActivity.class, edit.getClass());
        // The editor opens filled with the viewed day's diary.
        assertEquals("A day at the sea", ((EditText) edit.findViewById(R.id.et_input_diary)).getText().toString());
    }

    /** Adds 2020-05-01 with today's clip, filled in by the caller, and opens it as its callers do. */
    private static void openKiteDay(Activity main, Consumer<HomeItemTimeTable> fill) {
        HomeItemTimeTable today = HomeTimeItemDao.queryCalendarOneDay(main, DateUtils.getDate());
        // A second day whose record borrows today's clip and image. It is saved first, because the
        // viewer is opened from what the database query returns for it.
        HomeItemTimeTable kiteDay = new HomeItemTimeTable(main, 1, 1588291200L);
        kiteDay.setVideoPath(today.getVideoPath());
        kiteDay.setImagePath(today.getImagePath());
        fill.accept(kiteDay);
        kiteDay.save();
        AddVideoEditInfoActivity.startActivity(main, new AddVideoActBean(HomeTimeItemDao.queryCalendarOneDay(main, "2020-05-01")), null);
    }

    @Test
    public void aDayWithoutDoneWishesShowsNoWishListWhenPagedTo() throws Exception {
        Activity main = AddMomentTest.licensedMain("13960000051");
        DayKit.savedPhotoMoment(main, "13960000051", "No wishes").finish();
        // Only the second day has a done wish, so the wish list shows on its page and not on
        // today's.
        openKiteDay(main, day -> day.setDesire(Collections.singletonList("放风筝")));
        Activity look = AppHost.next(2000);
        AppHost.run(500);
        assertTrue(look.findViewById(R.id.rv_plan).isShown());
        RecyclerView pages = look.findViewById(R.id.recyclerView);
        LinearLayoutManager pager = (LinearLayoutManager) pages.getLayoutManager();
        // Going to 1 minus the first visible page reaches the other page: 0 goes to 1 and 1 goes
        // to 0.
        pages.smoothScrollToPosition(1 - pager.findFirstVisibleItemPosition());
        AppHost.run(1500);
        assertTrue(AppHost.visibleTexts(look).contains("No wishes"));
        // Today's page has no done wishes, so the wish list is hidden there.
        assertFalse(look.findViewById(R.id.rv_plan).isShown());
    }

    @Test
    public void theFullScreenPlayerPlaysAComposedVideo() throws Exception {
        NvsStreamingContext.setLicensedForTest(true);
        ArrayList<EditVideoIntentBean.VideoInfo> clips = new ArrayList<>();
        clips.add(new EditVideoIntentBean.VideoInfo(TestGallery.media("clip.mp4").getPath(), ""));
        NvsVideoPlayActivity.startActivity(DayKit.host(), new IntentNvsVideoBean(clips));
        Activity play = AppHost.next(2000);
        assertEquals(NvsVideoPlayActivity.class, play.getClass());
        // Before playback the label shows the clip's full length, 00:04.
        assertTrue(AppHost.visibleTexts(play).contains("00:04"));
        AppHost.run(1500);
        assertEquals(NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK,
                NvsStreamingContext.init(play, null).getStreamingEngineState());
        // After 1500 ms of app time the position label reads 00:01.
        assertTrue(AppHost.visibleTexts(play).contains("00:01"));
    }

    @Test
    public void aSavedMomentIsAddedToAWishAsTheDayItCameTrue() throws Exception {
        Activity main = AddMomentTest.licensedMain("13960000041");
        DayKit.savedPhotoMoment(main, "13960000041", "Wish day").finish();
        boolean[] made = new boolean[1];
        new RequestUrlUtils().createPlan("See the sea", "").subscribe(bean -> made[0] = true, Throwable::printStackTrace);
        DayKit.until(() -> made[0], 3000);
        int userId = AppHost.backend().userIdByMobile("13960000041");
        // The id of the one wish just created is read from the backend and passed to the picker.
        int wishId = (Integer) AppHost.backend().items(userId, "wishes").get(0).get("desire_id");
        ImportTimeVideoActivity.startActivity(main, wishId);
        Activity pick = AppHost.next(2000);
        RecyclerView moments = pick.findViewById(R.id.recyclerView);
        // Only today's moment has been saved, so the picker lists exactly one.
        assertEquals(1, moments.getAdapter().getItemCount());
        DayKit.tapItem(moments, 0);
        pick.findViewById(R.id.bt_ok).performClick();
        DayKit.until(pick::isFinishing, 3000);
        assertEquals("心愿加入成功", ShadowToast.getTextOfLatestToast());
        // The wish stores today's date as the one it came true.
        assertEquals(Collections.singletonList(DateUtils.getDate()),
                AppHost.backend().items(userId, "wishes").get(0).get("done_dates"));
    }

    @Test
    public void deletingTheLastPagesMomentFromTheViewerShowsThePageBeforeIt() throws Exception {
        Activity main = AddMomentTest.licensedMain("13960000061");
        DayKit.savedPhotoMoment(main, "13960000061", "Still here").finish();
        openKiteDay(main, day -> day.setVideoDiary("Kite day"));
        // The viewer is built through a controller from the intent main started, so the test can
        // pause and resume it itself.
        ActivityController<LookVideoInfoActivity> look = Robolectric.buildActivity(LookVideoInfoActivity.class,
                shadowOf(AppHost.app()).getNextStartedActivity()).setup();
        AppHost.run(500);
        look.get().findViewById(R.id.iv_edit).performClick();
        // Paused as it would be while the editor covers it, so the resume after the delete runs
        // its reload.
        look.pause();
        Activity edit = AppHost.next(2000);
        edit.findViewById(R.id.iv_delete_video).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        edit.findViewById(R.id.tv_toolbar_done).performClick();
        DayKit.until(edit::isFinishing, 5000);
        look.resume();
        AppHost.run(500);
        // With the second day's moment deleted, the viewer shows the remaining page, today's
        // "Still here".
        assertTrue(AppHost.visibleTexts(look.get()).contains("Still here"));
        look.get().findViewById(R.id.iv_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
