/*
 * Drives the custom album and the photo preview on Robolectric. A bare caller from DayKit.host
 * starts each screen, AppHost.next returns the screen that was started, and DayKit.until and
 * tapItem advance the app clock and tap list rows. The album test seeds three gallery rows through
 * TestGallery, sets a pick count and a video length limit, checks each refusal by its toast, and
 * reads the picks from the album's result intent. The preview test checks the page counter for a
 * chosen start position.
 */
package cn.lanvatia.time.day;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import cn.lanvatia.time.AppHost;
import cn.lanvatia.time.TestGallery;
import cn.lanvatia.time.R;
import cn.lanvatia.time.bean.AlbumPhotoInfoBean;
import cn.lanvatia.time.bean.PreViewPhotoBean;
import cn.lanvatia.time.bean.SelectPhotoIntentBean;
import cn.lanvatia.time.ui.activity.CustomAlbumActivity;
import cn.lanvatia.time.ui.activity.PreViewPhotoActivity;

@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

    @Test
    public void theGalleryIsListedAndPicksWithinTheLimitsGoBackToTheCaller() throws Exception {
        // Storage permissions are granted before the album starts, so it can read the seeded
        // gallery.
        Shadows.shadowOf(AppHost.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestGallery.rows(new Object[]{TestGallery.media("a.png"), TestGallery.daysAgo(1)},
                new Object[]{TestGallery.media("b.png"), TestGallery.daysAgo(2)},
                new Object[]{TestGallery.media("c.mp4"), TestGallery.daysAgo(3)});
        SelectPhotoIntentBean limits = new SelectPhotoIntentBean();
        // At most two items may be picked, so with three rows the third pick has to be refused.
        limits.setMaxSelectCount(2);
        limits.setMaxSelectVideoTime(SelectPhotoIntentBean.time_3s);
        Activity caller = DayKit.host();
        CustomAlbumActivity.startActivity(caller, 100, limits);
        Activity album = AppHost.next(2000);
        RecyclerView list = album.findViewById(R.id.rv_album);
        // The rows are listed only as the app clock runs, so the test waits up to 3000 ms for all
        // three.
        DayKit.until(() -> list.getAdapter().getItemCount() == 3, 3000);
        assertEquals(3, list.getAdapter().getItemCount());

        // Row 2 is c.mp4, a video; with the 3-second limit its tap is refused with the
        // video-length toast.
        DayKit.tapItem(list, 2);
        assertEquals("视频不能超过3秒", ShadowToast.getTextOfLatestToast());
        DayKit.tapItem(list, 0);
        DayKit.tapItem(list, 1);
        // After a.png and b.png are picked, this third tap gets the count-limit toast instead.
        DayKit.tapItem(list, 2);
        assertEquals("最多选择2个", ShadowToast.getTextOfLatestToast());
        // The done button shows picked over maximum, here 2 of 2.
        assertTrue(AppHost.visibleTexts(album).contains("完成(2/2)"));
        album.findViewById(R.id.tv_done).performClick();

        // No caller receives the result here, so it is read straight from the album's shadow.
        List<AlbumPhotoInfoBean> picked = CustomAlbumActivity.obtainPathResult(Shadows.shadowOf(album).getResultIntent());
        assertEquals(2, picked.size());
        assertTrue(picked.get(0).getPath().endsWith("a.png"));
        // The first pick is a.png, a photo, and comes back with media type 1, the same type the
        // preview test gives its photo beans.
        assertEquals(1, picked.get(0).getMediaType());
    }

    @Test
    public void aPreviewPagesThroughThePhotosFromTheChosenOne() throws Exception {
        PreViewPhotoBean bean = new PreViewPhotoBean();
        AlbumPhotoInfoBean first = new AlbumPhotoInfoBean(1, 1L);
        first.setPath(TestGallery.media("p1.png").getPath());
        AlbumPhotoInfoBean second = new AlbumPhotoInfoBean(1, 1L);
        second.setPath(TestGallery.media("p2.png").getPath());
        bean.setList(new ArrayList<>(Arrays.asList(first, second)));
        // Position 1 is the second of two photos, so the counter reads the 1-based "2/2".
        bean.setPosition(1);
        PreViewPhotoActivity.startActivity(DayKit.host(), bean);
        Activity preview = AppHost.next(2000);
        assertTrue(AppHost.visibleTexts(preview).contains("2/2"));
    }
}
