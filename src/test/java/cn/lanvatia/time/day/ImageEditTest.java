/*
 * Runs the image editor on one wide gallery photo. It crops the photo to 1:1, rotates it, picks a
 * motion mode, previews it in the streaming engine, then saves. The saved file is checked by
 * decoding only its bounds, which must be 48 by 48. The returned bean must carry both a start and
 * an end rectangle for the motion.
 */
package cn.lanvatia.time.day;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.BitmapFactory;

import com.meicam.sdk.NvsStreamingContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import cn.lanvatia.time.AppHost;
import cn.lanvatia.time.TestGallery;
import cn.lanvatia.time.R;
import cn.lanvatia.time.bean.EditImageIntentBean;
import cn.lanvatia.time.ui.activity.ImageEditActivity;

@RunWith(RobolectricTestRunner.class)
public class ImageEditTest {

    @After
    public void tearDown() {
        NvsStreamingContext.setLicensedForTest(false);
        NvsStreamingContext.close();
    }

    @Test
    public void aPhotoIsCroppedSquareRotatedGivenAMotionAndReturned() throws Exception {
        // Preview plays through the streaming engine, so the test licence is on and tearDown
        // resets it.
        NvsStreamingContext.setLicensedForTest(true);
        EditImageIntentBean bean = new EditImageIntentBean();
        bean.setImagePath(TestGallery.media("wide.png").getPath());
        ImageEditActivity.startActivity(DayKit.host(), 103, bean);
        Activity edit = AppHost.next(2000);
        // Lets the editor load the photo before the ratio and rotate buttons are used.
        AppHost.run(500);
        edit.findViewById(R.id.rb_scale_11).performClick();
        edit.findViewById(R.id.tv_rotate).performClick();

        edit.findViewById(R.id.rb_image_sport_locus).performClick();
        AppHost.run(500);
        edit.findViewById(R.id.rb_mode2).performClick();
        AppHost.run(300);
        // After preview, the shared engine from init reports the playback state.
        edit.findViewById(R.id.tv_preview).performClick();
        AppHost.run(300);
        assertEquals(NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK,
                NvsStreamingContext.init(edit, null).getStreamingEngineState());
        edit.findViewById(R.id.tv_toolbar_save).performClick();
        // Saving sets the result and finishes, so the test waits until the editor is finishing
        // before reading the result.
        DayKit.until(edit::isFinishing, 3000);

        EditImageIntentBean result = ImageEditActivity.obtainPathResult(Shadows.shadowOf(edit).getResultIntent());
        BitmapFactory.Options size = new BitmapFactory.Options();
        // With inJustDecodeBounds only the width and height are filled in and no bitmap is built.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(result.getImagePath(), size);
        assertTrue(result.getImagePath().endsWith("crop.png"));
        // The square ratio gives equal sides, 48 by 48.
        assertEquals(48, size.outWidth);
        assertEquals(48, size.outHeight);
        assertNotNull(result.getRectFBean().getStartRectF());
        assertNotNull(result.getRectFBean().getEndRectF());
    }
}
