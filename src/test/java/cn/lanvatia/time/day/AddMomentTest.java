/*
 * Tests adding a day's moment from a picked photo. These include saving the clip with its diary,
 * marking a big day, the checks on the diary, playing the saved clip and deleting it. DayKit
 * builds the main screen, opens today's editor and saves a photo moment. Results are checked in
 * the local HomeTimeItemDao and in the backend's files list. The video licence is switched on per
 * test through licensedMain, and tearDown resets it.
 */
package cn.lanvatia.time.day;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.meicam.sdk.NvsStreamingContext;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.lanvatia.time.AppHost;
import cn.lanvatia.time.TestGallery;
import cn.lanvatia.time.R;
import cn.lanvatia.time.base.FragmentFactory;
import cn.lanvatia.time.dao.HomeTimeItemDao;
import cn.lanvatia.time.ui.activity.AddVideoEditInfoActivity;
import cn.lanvatia.time.ui.activity.VideoPlayActivity;
import cn.lanvatia.time.utils.DateUtils;
import cn.lanvatia.time.widget.SampleCoverVideo;

@RunWith(RobolectricTestRunner.class)
public class AddMomentTest {

    @After
    public void tearDown() {
        // Resets the fragment factory and the streaming context's licence, then closes the
        // context, so one test's licensed state does not carry into the next.
        FragmentFactory.getInstance().onDestroy();
        NvsStreamingContext.setLicensedForTest(false);
        NvsStreamingContext.close();
    }

    /**
     * Turns the test licence on before building the main screen, which the clip-making path needs.
     */
    static Activity licensedMain(String phone) throws Exception {
        NvsStreamingContext.setLicensedForTest(true);
        return DayKit.main(phone);
    }

    @Test
    public void aPickedPhotoBecomesTheDaysClipAndIsSavedWithItsDiary() throws Exception {
        Activity main = licensedMain("13960000001");
        DayKit.savedPhotoMoment(main, "13960000001", "First steps in the park");
        int userId = AppHost.backend().userIdByMobile("13960000001");
        List<Map<String, Object>> files = AppHost.backend().items(userId, "files");
        // Exactly one file record exists, and it carries the diary and a non-empty video path.
        assertEquals(1, files.size());
        assertEquals("First steps in the park", files.get(0).get("diary"));
        assertTrue(String.valueOf(files.get(0).get("video_path")).length() > 0);
        // The local day entry for today must point at an .mp4 clip.
        assertTrue(HomeTimeItemDao.queryCalendarOneDay(AppHost.app(), DateUtils.getDate()).getVideoPath().endsWith(".mp4"));

        AddVideoEditInfoActivity edit = DayKit.openToday(main, AddVideoEditInfoActivity.handlerType_edit);
        // The big-day toggle shows only after this tap.
        edit.findViewById(R.id.tv_click_big_day).performClick();
        assertTrue(edit.findViewById(R.id.toggle_button).isShown());
        edit.findViewById(R.id.toggle_button).performClick();
        edit.findViewById(R.id.tv_toolbar_done).performClick();
        // The big-day flag is saved asynchronously, so the test waits for the local entry before
        // checking the backend.
        DayKit.until(() -> HomeTimeItemDao.queryCalendarOneDay(main, DateUtils.getDate()).getIsBigDay() == 1, 10000);
        assertEquals(1, AppHost.backend().items(userId, "files").get(0).get("is_big_day"));
        edit = DayKit.openToday(main, AddVideoEditInfoActivity.handlerType_edit);
        // Reopening the editor must show the stored flag as checked.
        assertTrue(((ToggleButton) edit.findViewById(R.id.toggle_button)).isChecked());
    }

    @Test
    public void withoutTheVideoLicenceThePhotoIsNotMadeIntoAClip() throws Exception {
        Activity main = DayKit.main("13960000002");
        TestGallery.rows(new Object[]{TestGallery.media("today.png"), TestGallery.daysAgo(0)});
        AddVideoEditInfoActivity edit = DayKit.openToday(main, 0);
        DayKit.pickAndEditPhoto(edit);
        // Without the licence, saving fails with a toast, and no photo is shown.
        DayKit.until(() -> "保存失败,请重试~".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("保存失败,请重试~", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.findViewById(R.id.iv_have_photo).isShown());
    }

    @Test
    public void aDiaryOver200CharactersIsRefusedAndABigDayNeedsADiary() throws Exception {
        AddVideoEditInfoActivity edit = DayKit.openToday(DayKit.main("13960000003"), 0);
        ToggleButton bigDay = edit.findViewById(R.id.toggle_button);
        // Turning on big day without a diary is refused with a toast, and the toggle stays off.
        bigDay.performClick();
        assertEquals("请先添加日记正文~", ShadowToast.getTextOfLatestToast());
        assertFalse(bigDay.isChecked());

        StringBuilder diary = new StringBuilder();
        // 201 characters is one over the 200-character limit.
        for (int i = 0; i < 201; i++) {
            diary.append('a');
        }
        ((EditText) edit.findViewById(R.id.et_input_diary)).setText(diary);
        edit.findViewById(R.id.tv_toolbar_done).performClick();
        assertEquals("日记最多200个字~", ShadowToast.getTextOfLatestToast());
        // After a second of app time nothing has reached the backend.
        AppHost.run(1000);
        assertTrue(AppHost.backend().items(AppHost.backend().userIdByMobile("13960000003"), "files").isEmpty());
    }

    @Test
    public void theSavedClipPlaysAndDeletingItClearsTheDayOnTheServer() throws Exception {
        AddVideoEditInfoActivity edit = DayKit.savedPhotoMoment(licensedMain("13960000004"), "13960000004", "To delete");
        edit.findViewById(R.id.iv_play_video).performClick();
        Activity player = AppHost.next(2000);
        assertEquals(VideoPlayActivity.class, player.getClass());
        SampleCoverVideo video = player.findViewById(R.id.video_player);
        // The player screen's video view must be GSYVideoManager's current player, and it has
        // reached the auto-complete state.
        assertSame(video, GSYVideoManager.instance().getCurrent());
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_AUTO_COMPLETE, video.getCurrentState());
        player.finish();

        edit.findViewById(R.id.iv_delete_video).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(edit.findViewById(R.id.iv_have_photo).isShown());
        assertEquals("", ((EditText) edit.findViewById(R.id.et_input_diary)).getText().toString());
        // Done pushes the deletion, and the test waits until the backend has no file left for the
        // user.
        edit.findViewById(R.id.tv_toolbar_done).performClick();
        int userId = AppHost.backend().userIdByMobile("13960000004");
        DayKit.until(() -> AppHost.backend().items(userId, "files").isEmpty(), 10000);
        assertTrue(AppHost.backend().items(userId, "files").isEmpty());
    }
}
