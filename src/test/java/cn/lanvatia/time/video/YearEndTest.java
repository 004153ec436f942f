/*
 * Covers the year-end review flow. A four-page guide leads to the template screen, whose first
 * template opens a grid of slots that are filled from an album screen and then built into a video.
 * Gallery media are seeded through TestGallery. Album choices reach the slot screen by replaying
 * the album's result with receiveResult, since Robolectric does not deliver results between
 * activities by itself. The first test fills all twelve slots at once and follows the clips
 * through the editor and saving screen to the backend. The second fills slots one at a time and
 * checks editing, the back warning and a theme change.
 */
package cn.lanvatia.time.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.meicam.sdk.NvsStreamingContext;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.lanvatia.time.AppHost;
import cn.lanvatia.time.TestGallery;
import cn.lanvatia.time.R;
import cn.lanvatia.time.bean.EditVideoIntentBean;
import cn.lanvatia.time.ui.activity.CreateVideoSuccessActivity;
import cn.lanvatia.time.ui.activity.EditVideoActivity;
import cn.lanvatia.time.ui.activity.ImageEditActivity;
import cn.lanvatia.time.ui.activity.SaveCreateVideoActivity;
import cn.lanvatia.time.ui.activity.YearEndImportActivity;
import cn.lanvatia.time.ui.activity.YearEndReviewGuideActivity;
import cn.lanvatia.time.ui.activity.YearEndVideoActivity;

@RunWith(RobolectricTestRunner.class)
public class YearEndTest {

    @Before
    public void licensed() {
        NvsStreamingContext.setLicensedForTest(true);
        shadowOf(AppHost.app()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    @After
    public void unlicensed() {
        NvsStreamingContext.setLicensedForTest(false);
        NvsStreamingContext.close();
    }

    /** The template screen as the guide opens it, once the server's templates show; on to the first one's slots. */
    private static YearEndImportActivity templatesThenImport(Activity templates) throws Exception {
        assertEquals(YearEndVideoActivity.class, templates.getClass());
        // Up to 10000 ms is allowed for the server's template list to load and show its first
        // template's name.
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(templates).contains("我的一年"), 10000));
        templates.findViewById(R.id.bt_select_template).performClick();
        return (YearEndImportActivity) AppHost.next(1000);
    }

    /** Picks the album's items at the positions and hands the choice back to the slots. */
    private static void pick(Activity slots, int... positions) throws Exception {
        // The album is the screen the slot screen just started.
        Activity album = AppHost.next(1000);
        RecyclerView list = album.findViewById(R.id.rv_album);
        assertTrue(AppHost.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 5000));
        for (int position : positions) {
            VideoSupport.item(list, position).performClick();
        }
        album.findViewById(R.id.tv_done).performClick();
        // The album's own intent serves as the request intent, so the slot screen receives the
        // album's code and data as a normal return would deliver them.
        shadowOf(slots).receiveResult(album.getIntent(), shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        // A short run lets the slot screen apply the picked media.
        AppHost.run(300);
    }

    @Test
    public void theGuideLeadsToATemplateWhoseTwelveSlotsAreCutAndBuiltIntoASavedVideo() throws Exception {
        int userId = AppHost.signIn("13970005001", true);
        Object[][] rows = new Object[12][];
        for (int i = 0; i < 12; i++) {
            // Rows with i = 0, 4 and 8 are videos and the other nine are pictures, each on its own
            // day from 1 to 12 days ago.
            rows[i] = new Object[]{TestGallery.media("ye" + i + (i % 4 == 0 ? ".mp4" : ".png")), TestGallery.daysAgo(i + 1)};
        }
        TestGallery.rows(rows);
        Activity guide = AppHost.launch(YearEndReviewGuideActivity.class, new Intent(AppHost.app(), YearEndReviewGuideActivity.class));
        ViewPager pages = guide.findViewById(R.id.viewpager);
        assertEquals(4, pages.getAdapter().getCount());
        // Only the last of the four pages shows the go-to-template button.
        pages.setCurrentItem(3);
        assertTrue(guide.findViewById(R.id.bt_goto_template).isShown());
        guide.findViewById(R.id.bt_goto_template).performClick();

        YearEndImportActivity slots = templatesThenImport(AppHost.next(1000));
        RecyclerView grid = slots.findViewById(R.id.recyclerView);
        assertEquals(12, grid.getAdapter().getItemCount());
        assertTrue(AppHost.visibleTexts(slots).toString(), AppHost.visibleTexts(slots).containsAll(Arrays.asList("回顾", "年度")));
        // Slot hints count from 1, so position 11 reads 12.
        assertEquals("12", ((TextView) VideoSupport.item(grid, 11).findViewById(R.id.tv_hint_num)).getText().toString());
        Button next = slots.findViewById(R.id.bt_batch_import);
        next.performClick();
        // All twelve gallery items are picked, after which the import button reads "next step".
        pick(slots, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11);
        assertEquals("下一步", next.getText().toString());
        next.performClick();

        // Building the clips may take long, so the editor gets up to 30000 ms to appear.
        Activity edit = AppHost.next(slots, 30000);
        assertEquals(EditVideoActivity.class, edit.getClass());
        EditVideoIntentBean clips = (EditVideoIntentBean) edit.getIntent().getSerializableExtra("cutInfoBeanExtra");
        // The editor receives 13 entries, with a head clip first and a year tail clip last.
        assertEquals(13, clips.getVideoInfoList().size());
        assertTrue(clips.getVideoInfoList().get(0).getVideoPath().endsWith("head.mp4"));
        assertTrue(clips.getVideoInfoList().get(12).getVideoPath().endsWith("year_tail.mp4"));
        edit.findViewById(R.id.tv_toolbar_save).performClick();
        Activity save = AppHost.next(1000);
        assertEquals(SaveCreateVideoActivity.class, save.getClass());
        // Saving uploads the video, and the server row takes the template's name and description.
        assertEquals(CreateVideoSuccessActivity.class, AppHost.next(save, 20000).getClass());
        List<Map<String, Object>> videos = AppHost.backend().items(userId, "videos");
        assertEquals(1, videos.size());
        assertEquals("我的一年", videos.get(0).get("name"));
        assertEquals("回顾这一年", videos.get(0).get("dec"));
    }

    @Test
    public void slotsAreFilledOneByOneTrimmedOrCroppedAndAThemeChangeOrBackAsksFirst() throws Exception {
        AppHost.signIn("13970005002", true);
        TestGallery.rows(new Object[]{TestGallery.media("ys1.mp4"), TestGallery.daysAgo(1)}, new Object[]{TestGallery.media("ys2.png"), TestGallery.daysAgo(2)});
        YearEndImportActivity slots = templatesThenImport(
                AppHost.launch(YearEndVideoActivity.class, new Intent(AppHost.app(), YearEndVideoActivity.class)));
        RecyclerView grid = slots.findViewById(R.id.recyclerView);
        slots.findViewById(R.id.bt_batch_import).performClick();
        pick(slots, 0, 1);
        // Batch-importing these two picks yields the no-picture-or-video toast; the loop below
        // then fills each slot by tapping it.
        assertEquals("无图片视频", ShadowToast.getTextOfLatestToast());

        for (int slot = 0; slot < 2; slot++) {
            VideoSupport.item(grid, slot).performClick();
            pick(slots, slot);
            assertEquals(View.VISIBLE, VideoSupport.item(grid, slot).findViewById(R.id.rl_delete_video).getVisibility());
        }
        VideoSupport.item(grid, 0).performClick();
        // A filled slot opens the editor for its medium: the video slot opens EditVideoActivity
        // and the picture slot ImageEditActivity.
        assertEquals(EditVideoActivity.class.getName(), shadowOf(AppHost.app()).getNextStartedActivity().getComponent().getClassName());
        VideoSupport.item(grid, 1).performClick();
        assertEquals(ImageEditActivity.class.getName(), shadowOf(AppHost.app()).getNextStartedActivity().getComponent().getClassName());

        // Back warns that leaving clears all videos and pictures; dismissing the dialog keeps the
        // screen open.
        slots.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        MaterialDialog back = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(back.getContentView().getText().toString().contains("返回上一页将清除所有的视频和图片"));
        back.dismiss();
        assertTrue(!slots.isFinishing());

        slots.findViewById(R.id.bt_change_theme).performClick();
        RecyclerView themes = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        // Two themes are offered; choosing the second asks for confirmation because a change
        // clears the chosen media.
        assertEquals(2, themes.getAdapter().getItemCount());
        VideoSupport.item(themes, 1).performClick();
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("更换主题会清除已选择的素材哦！", ask.getContentView().getText().toString());
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        AppHost.run(1000);
        // After confirming, the new theme's texts appear and slot 0 is empty again, with its
        // delete control gone.
        assertTrue(AppHost.visibleTexts(slots).toString(), AppHost.visibleTexts(slots).containsAll(Arrays.asList("旅行的一年", "出发", "2")));
        assertEquals(View.GONE, VideoSupport.item(grid, 0).findViewById(R.id.rl_delete_video).getVisibility());
    }
}
