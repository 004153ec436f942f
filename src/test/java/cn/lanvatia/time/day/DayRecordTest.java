/*
 * Records today's moment in the editor and checks what the backend stores. Eleven wishes are
 * created over the request API first. The editor opens the album, which is backed out of empty,
 * and the test then marks wishes until the limit, adds a tag on the tag screen, and shoots a clip.
 * The clip passes through the cutter, and its result is returned in nesting order: cutter to
 * shooter, then shooter to editor. After saving, the test reads the backend's files and wishes for
 * this phone's user, checking the tag, the video path and that exactly ten wishes are done. The
 * private press and touch helpers hold a finger on the shoot button for a set time of app clock.
 */
package cn.lanvatia.time.day;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.meicam.sdk.NvsStreamingContext;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.lanvatia.time.AppHost;
import cn.lanvatia.time.R;
import cn.lanvatia.time.base.FragmentFactory;
import cn.lanvatia.time.bean.CreatePlanDoneBean;
import cn.lanvatia.time.http.RequestUrlUtils;
import cn.lanvatia.time.ui.activity.AddVideoEditInfoActivity;
import cn.lanvatia.time.ui.activity.EditVideoTagActivity;
import cn.lanvatia.time.ui.activity.ShootVideoActivity;

@RunWith(RobolectricTestRunner.class)
public class DayRecordTest {

    /**
     * Clears the fragment factory singleton, the test licence and the streaming context after each
     * run.
     */
    @After
    public void tearDown() {
        FragmentFactory.getInstance().onDestroy();
        NvsStreamingContext.setLicensedForTest(false);
        NvsStreamingContext.close();
    }

    @Test
    public void aShotClipTagsAndAtMostTenDoneWishesAreSavedWithTheDay() throws Exception {
        // Each test in these files uses its own phone number, so the backend rows looked up by it
        // belong to this test alone.
        String phone = "13960000091";
        // The licence is switched on before the main screen starts, and tearDown switches it off
        // again.
        NvsStreamingContext.setLicensedForTest(true);
        Activity main = DayKit.main(phone);
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        for (int i = 1; i <= 11; i++) {
            CreatePlanDoneBean[] made = new CreatePlanDoneBean[1];
            // A one-slot array holds the callback's result because the lambda can capture only an
            // effectively final variable.
            new RequestUrlUtils().createPlan("心愿" + i, "").subscribe(b -> made[0] = b, Throwable::printStackTrace);
            // Each wish is waited for in turn, so all eleven exist before the editor lists them.
            AppHost.waitUntil(() -> made[0] != null, 10000);
        }
        AddVideoEditInfoActivity edit = DayKit.openToday(main, 0);
        Activity album = AppHost.next(2000);
        // With handler type 0 the editor opens the album first. Backing out of it returns the
        // editor to an empty record.
        album.onBackPressed();
        DayKit.returnResult(edit, album);

        // wishes: ten are marked, the eleventh refused
        RecyclerView wishes = edit.findViewById(R.id.rv_plan);
        DayKit.until(() -> wishes.getAdapter().getItemCount() == 11, 5000);
        for (int i = 0; i < 11; i++) {
            // Every row is tapped. Ten get marked, and the tap that would make eleven is refused
            // with the ten-per-date toast checked below.
            DayKit.tapItem(wishes, i);
        }
        assertEquals("一个日期最晚完成十个小心愿！", ShadowToast.getTextOfLatestToast());

        // tags: chosen on the tag screen, back on the record
        edit.findViewById(R.id.tv_click_tag).performClick();
        // Before any tag is chosen, the panel shows the empty-tag row and hides the toggle.
        assertTrue(edit.findViewById(R.id.rl_no_tag).isShown() && !edit.findViewById(R.id.toggle_button).isShown());
        edit.findViewById(R.id.rl_no_tag).performClick();
        Activity tags = AppHost.next(2000);
        assertEquals(EditVideoTagActivity.class, tags.getClass());
        // Gives the tag screen 1000 ms of app time to finish setting up before typing.
        AppHost.run(1000);
        ((EditText) tags.findViewById(R.id.et_input_tag)).setText("家人");
        tags.findViewById(R.id.bt_add_tag).performClick();
        tags.findViewById(R.id.tv_toolbar_done).performClick();
        AppHost.run(300);
        // The tag shows on the record with a leading "#", with no result handed back by hand.
        assertTrue(AppHost.visibleTexts(edit).contains("#家人"));

        // clip: shot, passed through the editor, back as the record's clip
        edit.findViewById(R.id.rl_add_photo).performClick();
        RecyclerView choices = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        // The first choice in the media dialog opens the shooting screen.
        DayKit.tapItem(choices, 0);
        Activity shoot = AppHost.next(2000);
        assertEquals(ShootVideoActivity.class, shoot.getClass());
        // A hold of 3000 ms of app time on the shoot button records the clip that the cutter then
        // opens.
        press(shoot.findViewById(R.id.shoot_button), 3000);
        Activity cut = AppHost.next(2000);
        cut.findViewById(R.id.tv_toolbar_save).performClick();
        DayKit.until(cut::isFinishing, 5000);
        // Results go back innermost first, cutter to shooter and then shooter to editor, matching
        // the order the screens were started in.
        DayKit.returnResult(shoot, cut);
        DayKit.returnResult(edit, shoot);
        DayKit.until(() -> edit.findViewById(R.id.iv_have_photo).isShown(), 10000);
        assertTrue(edit.findViewById(R.id.iv_have_photo).isShown());

        edit.findViewById(R.id.tv_toolbar_done).performClick();
        // The upload is checked in the backend's stores, keyed by the user id of this phone.
        int user = AppHost.backend().userIdByMobile(phone);
        DayKit.until(() -> !AppHost.backend().items(user, "files").isEmpty(), 10000);
        Map<String, Object> day = AppHost.backend().items(user, "files").get(0);
        assertTrue(String.valueOf(day.get("video_path")).length() > 0);
        assertEquals("家人", day.get("tags"));
        int done = 0;
        for (Map<String, Object> wish : AppHost.backend().items(user, "wishes")) {
            // Statuses are summed, so with 0 or 1 per wish the total counts the done wishes.
            done += ((Number) wish.get("status")).intValue();
            if ("心愿1".equals(wish.get("name"))) {
                // 心愿1, the first wish created, is expected to be the one left unmarked, the one
                // the refused eleventh tap reached.
                assertEquals(0, ((Number) wish.get("status")).intValue());
            }
        }
        assertEquals(10, done);
        // The day's desire field is a comma-separated list, and ten entries split out of it.
        assertEquals(10, String.valueOf(day.get("desire")).split(",").length);
    }

    /** Holds a finger on the view for holdMs of app time. */
    private static void press(View view, long holdMs) {
        // Down, then the app clock runs for holdMs, then up, so the view sees one continuous press
        // of that length.
        touch(view, MotionEvent.ACTION_DOWN);
        AppHost.run(holdMs);
        touch(view, MotionEvent.ACTION_UP);
    }

    private static void touch(View view, int action) {
        // Down time and event time are both now, at point (10, 10) in the view, with no meta
        // state. recycle returns the event to the pool after dispatch.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 10, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
