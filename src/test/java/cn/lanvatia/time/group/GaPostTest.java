/*
 * Checks the whole path of posting eight photos with a caption to an album the user owns. The
 * feed's add button opens a dialog, and its photo item starts the picker for a result. pick stands
 * in for the picker by handing back eight cached PNG files, after which the feed starts the edit
 * screen for a result. The test builds that edit screen from the same intent, types a caption and
 * uploads, then hands the edit screen's result back to the feed. The upload is checked by its
 * toast, the stored post and files, and the feed's text.
 */
package cn.lanvatia.time.group;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import cn.lanvatia.time.AppHost;
import cn.lanvatia.time.R;
import cn.lanvatia.time.bean.AlbumPhotoInfoBean;
import cn.lanvatia.time.ui.activity.CustomAlbumActivity;
import cn.lanvatia.time.ui.activity.GaUploadEditActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GaPostTest {

    /** Picks files the way CustomAlbumActivity hands them back, for the screen that asked. */
    private static void pick(Activity caller, List<String> paths) {
        // The next activity started for a result must be the picker, or the assertion fails. So
        // pick has to follow the click that opens the picker.
        IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(CustomAlbumActivity.class.getName(), asked.intent.getComponent().getClassName());
        ArrayList<AlbumPhotoInfoBean> picked = new ArrayList<>();
        // Each path fills both path fields of the bean. The remaining constructor arguments are
        // fixed test values.
        for (String p : paths) picked.add(new AlbumPhotoInfoBean(p, p, 0, 1, 1, 0, "test", 1));
        // The result goes back under the original request intent with RESULT_OK, carrying the list
        // under the "select_photo_result" extra.
        shadowOf(caller).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("select_photo_result", picked));
    }

    @Test
    public void eightPhotosWithCaptionUploadAndShowInFeed() throws Exception {
        int me = AppHost.signIn("13980000011", true);
        GaHelper.album("家庭相册");
        Activity feed = GaHelper.openFeed(0);
        // Both storage permissions are granted before the add click, so the add path runs with
        // them already held.
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        feed.findViewById(R.id.iv_add_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_add_photo).performClick();
        List<String> photos = new ArrayList<>();
        for (int i = 0; i < 8; i++) photos.add(GaHelper.file("p" + i + ".png"));
        pick(feed, photos);

        // Robolectric records started activities instead of launching them, so the edit screen is
        // built here from the intent the feed sent.
        IntentForResult toEdit = shadowOf(feed).getNextStartedActivityForResult();
        Activity edit = Robolectric.buildActivity(GaUploadEditActivity.class, toEdit.intent).setup().get();
        // Nine rows for eight picked photos, one row more than the photos.
        assertEquals(9, GaHelper.rows((RecyclerView) edit.findViewById(R.id.recyclerView)));
        ((EditText) edit.findViewById(R.id.et_content)).setText("周末野餐");
        edit.findViewById(R.id.tv_toolbar_upload).performClick();
        assertTrue(edit.isFinishing());
        // The edit screen's result code and intent go back to the feed under the request it made.
        shadowOf(feed).receiveResult(toEdit.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());

        // The upload finishes asynchronously, so the test polls up to 10000 ms for the success
        // toast.
        AppHost.waitUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        List<Map<String, Object>> posts = (List<Map<String, Object>>) AppHost.backend().groups(me).get(0).get("posts");
        assertEquals("周末野餐", posts.get(0).get("content"));
        List<Map<String, Object>> files = (List<Map<String, Object>>) posts.get(0).get("file_paths");
        assertEquals(8, files.size());
        // The stored bytes of the eighth file equal the PNG that GaHelper.file wrote.
        assertArrayEquals(GaHelper.PNG, AppHost.backend().file((String) files.get(7).get("path")));
        AppHost.run(500);
        List<String> texts = AppHost.visibleTexts(feed);
        // After 500 ms of app time, the feed header reads "1人  |  8张": one member and eight
        // photos.
        assertTrue(texts.toString(), texts.contains("周末野餐") && texts.contains("1人  |  8张"));
    }
}
