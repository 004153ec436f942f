/*
 * Covers batch import from the main screen. Four gallery rows are seeded: one from today, two from
 * the same day three days back, and one video from five days back. Only the two past days are
 * listed, and each day allows one pick, so a second pick on the same day replaces the first. The
 * batch screen's result is handed back to main by DayKit.returnResult. Main then imports the
 * picks, and the test checks each day's stored video path in the local database.
 */
package cn.lanvatia.time.day;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.meicam.sdk.NvsStreamingContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.lanvatia.time.AppHost;
import cn.lanvatia.time.TestGallery;
import cn.lanvatia.time.R;
import cn.lanvatia.time.base.FragmentFactory;
import cn.lanvatia.time.dao.HomeTimeItemDao;
import cn.lanvatia.time.db.HomeItemTimeTable;
import cn.lanvatia.time.ui.activity.BatchImportActivity;

@RunWith(RobolectricTestRunner.class)
public class BatchImportTest {

    /**
     * Resets the shared fragment factory, the engine's test licence and the streaming context, so
     * that the next test starts from a clean state.
     */
    @After
    public void tearDown() {
        FragmentFactory.getInstance().onDestroy();
        NvsStreamingContext.setLicensedForTest(false);
        NvsStreamingContext.close();
    }

    /**
     * The day list recycles its rows, so the outer row is scrolled into view and waited for before
     * its inner photo list is returned.
     */
    private static RecyclerView day(RecyclerView days, int position) {
        days.scrollToPosition(position);
        DayKit.until(() -> days.findViewHolderForAdapterPosition(position) != null, 3000);
        return days.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.recyclerView);
    }

    @Test
    public void onePickPerPastDayIsImportedIntoItsDay() throws Exception {
        Activity main = AddMomentTest.licensedMain("13960000021");
        TestGallery.rows(new Object[]{TestGallery.media("today.png"), TestGallery.daysAgo(0)},
                new Object[]{TestGallery.media("beach1.png"), TestGallery.daysAgo(3)},
                new Object[]{TestGallery.media("beach2.png"), TestGallery.daysAgo(3)},
                new Object[]{TestGallery.media("party.mp4"), TestGallery.daysAgo(5)});
        main.findViewById(R.id.menu_batch_import).performClick();
        Activity batch = AppHost.next(2000);
        assertEquals(BatchImportActivity.class, batch.getClass());
        RecyclerView days = batch.findViewById(R.id.recyclerView);
        // Today's row is left out, so the three past rows form two days: index 0 is three days
        // back and index 1 is five days back.
        DayKit.until(() -> days.getAdapter() != null && days.getAdapter().getItemCount() == 2, 3000);
        assertEquals(2, days.getAdapter().getItemCount());
        // The add button stays hidden until something is picked.
        assertFalse(batch.findViewById(R.id.bt_add).isShown());

        DayKit.tapItem(day(days, 0), 0);
        DayKit.tapItem(day(days, 0), 1);
        // Tapping the second photo of the same day swaps the pick and shows the one-per-day toast.
        assertEquals("切换成功，一天只能选择一个", ShadowToast.getTextOfLatestToast());
        DayKit.tapItem(day(days, 1), 0);
        assertTrue(AppHost.visibleTexts(batch).contains("已选择2个素材"));
        batch.findViewById(R.id.bt_add).performClick();
        // Robolectric does not deliver activity results itself, so the result is passed from the
        // finished batch screen to main by hand.
        DayKit.until(batch::isFinishing, 3000);
        DayKit.returnResult(main, batch);

        // Import runs only while the app clock advances, so the test allows up to 10 s for the
        // completion toast.
        DayKit.until(() -> "导入完成".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("导入完成", ShadowToast.getTextOfLatestToast());
        HomeItemTimeTable beach = HomeTimeItemDao.queryCalendarOneDay(main, TestGallery.daysAgo(3));
        HomeItemTimeTable party = HomeTimeItemDao.queryCalendarOneDay(main, TestGallery.daysAgo(5));
        // The picked photo beach2.png ends up stored as a clip named beach2.mp4. The video keeps
        // its own name.
        assertTrue(beach.getVideoPath().endsWith("beach2.mp4"));
        assertTrue(party.getVideoPath().endsWith("party.mp4"));
    }
}
