/*
 * Covers the batch-import guide started for a freshly signed-in user whose gallery holds one photo
 * from two days back. Either one picked memory is composed into a video, which is uploaded and
 * opened in the video detail screen, or the guide is skipped straight to the main screen. Both
 * paths record exactly one guide entry in the backend for that user.
 */
package cn.lanvatia.time.day;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.meicam.sdk.NvsStreamingContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import cn.lanvatia.time.AppHost;
import cn.lanvatia.time.TestGallery;
import cn.lanvatia.time.R;
import cn.lanvatia.time.ui.activity.BatchImportGuideActivity;
import cn.lanvatia.time.ui.activity.ComposeVideoDetailedActivity;
import cn.lanvatia.time.ui.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class ImportGuideTest {

    @After
    public void tearDown() {
        NvsStreamingContext.setLicensedForTest(false);
        NvsStreamingContext.close();
    }

    /**
     * Signs in, grants storage, seeds a single row and starts the guide, so the first day row
     * holds exactly one photo.
     */
    private static Activity openGuide(String phone) throws Exception {
        AppHost.signIn(phone, true);
        Shadows.shadowOf(AppHost.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestGallery.rows(new Object[]{TestGallery.media("trip.png"), TestGallery.daysAgo(2)});
        BatchImportGuideActivity.startActivity(DayKit.host(), 1);
        return AppHost.next(2000);
    }

    @Test
    public void aPickedMemoryIsComposedUploadedAndOpensAsTheNewVideo() throws Exception {
        NvsStreamingContext.setLicensedForTest(true);
        Activity guide = openGuide("13960000031");
        RecyclerView days = guide.findViewById(R.id.recyclerView);
        DayKit.until(() -> days.findViewHolderForAdapterPosition(0) != null, 3000);
        // Permission is already granted, so its button is hidden, and the create button stays
        // hidden until a pick is made.
        assertFalse(guide.findViewById(R.id.bt_apply_authority).isShown());
        assertFalse(guide.findViewById(R.id.bt_create_video).isShown());
        // Each day row holds its own photo list, and the single photo sits at index 0 of the first
        // row's list.
        DayKit.tapItem(days.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recyclerView), 0);
        // The create button's label carries the pick count, here 1.
        assertTrue(AppHost.visibleTexts(guide).contains("生成时光视频  (1)"));
        guide.findViewById(R.id.bt_create_video).performClick();

        // Composing and uploading take longer, so up to 20000 ms are allowed for the next screen.
        Activity video = AppHost.next(20000);
        assertEquals(ComposeVideoDetailedActivity.class, video.getClass());
        int userId = AppHost.backend().userIdByMobile("13960000031");
        assertEquals(1, AppHost.backend().items(userId, "videos").size());
        // Finishing the guide adds one guide entry next to the one uploaded video.
        assertEquals(1, AppHost.backend().items(userId, "guide").size());
    }

    @Test
    public void skippingTheGuideFinishesItAndOpensTheMainScreen() throws Exception {
        Activity guide = openGuide("13960000032");
        guide.findViewById(R.id.tv_toolbar_skip).performClick();
        assertEquals(MainActivity.class, AppHost.next(3000).getClass());
        // Skipping also records one guide entry.
        assertEquals(1, AppHost.backend().items(AppHost.backend().userIdByMobile("13960000032"), "guide").size());
    }
}
