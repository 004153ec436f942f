/*
 * Tests for the "now" tab. The first signs in with a fixed test location and a group album created
 * through the request layer, then records a day's video by feeding a shooting result back into
 * MainActivity. It checks the local day record, the backend sign entry and the share dialog. The
 * second walks the create-group-album dialog from category choice to the invite screen. Async work
 * is awaited with AppHost.run for fixed delays, or with AppHost.waitUntil for a condition with a
 * timeout.
 */
package cn.lanvatia.time.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import backend.BackendServer;
import cn.lanvatia.time.AppHost;
import cn.lanvatia.time.R;
import cn.lanvatia.time.base.FragmentFactory;
import cn.lanvatia.time.bean.CutDoneDataBean;
import cn.lanvatia.time.dao.HomeTimeItemDao;
import cn.lanvatia.time.http.RequestUrlUtils;
import cn.lanvatia.time.ui.activity.LookVideoInfoActivity;
import cn.lanvatia.time.ui.activity.EditVideoActivity;
import cn.lanvatia.time.ui.activity.GaInviteActivity;
import cn.lanvatia.time.ui.activity.ShootVideoActivity;
import cn.lanvatia.time.utils.DateUtils;

import com.baidu.location.LocationClient;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import cn.lanvatia.time.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NowTabTest {

    /**
     * Package-private lookup: the first still-showing recorded dialog that contains the view id,
     * else null.
     */
    static Dialog shownWith(int viewId) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(viewId) != null) {
                return d;
            }
        }
        return null;
    }

    /**
     * Writes an 8x8 ARGB PNG into the app's files directory, so code reading the cover gets a
     * decodable image; an existing file of that name is overwritten.
     */
    private static File png(String name) throws Exception {
        File f = new File(AppHost.app().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    @Test
    public void nowTabShowsTodayAndRecordsAShotThenSharesTheCard() throws Exception {
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The location is set before the tab loads and cleared at the end of the test, so later
        // tests don't inherit it.
        LocationClient.setTestLocation("浙江省", "杭州市", "西湖区", 30.2, 120.1);
        AppHost.signIn("13940000102", true);
        boolean[] made = new boolean[1];
        // The album must exist on the backend before MainActivity launches for the tab's album
        // list to show one entry; the one-element array lets the lambda set a flag the wait can
        // read.
        new RequestUrlUtils().createGroupAlbum("旅行相册", "").subscribe(b -> made[0] = true, Throwable::printStackTrace);
        AppHost.waitUntil(() -> made[0], 5000);
        MainActivity main = MainHost.launchMain();
        main.findViewById(R.id.rb_tab2).performClick();
        AppHost.run(1500);
        List<String> texts = AppHost.visibleTexts(main);
        assertTrue(texts.contains("晴"));
        assertTrue(texts.contains("21天记录生活挑战"));
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.rv_group_album)).getAdapter().getItemCount());

        main.findViewById(R.id.iv_shoot).performClick();
        AppHost.run(300);
        // The shoot button opens a chooser dialog whose first row starts ShootVideoActivity.
        RecyclerView choices = shownWith(R.id.recyclerView).findViewById(R.id.recyclerView);
        choices.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent shoot = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(ShootVideoActivity.class.getName(), shoot.getComponent().getClassName());
        File video = new File(AppHost.app().getFilesDir(), "today.mp4");
        video.createNewFile();
        // Builds the result the shooting flow hands back: a CutDoneDataBean naming a real PNG
        // cover and an empty mp4 file, both present on disk.
        Intent done = new Intent().putExtra(EditVideoActivity.doneDataIntentExtra,
                new CutDoneDataBean(png("today.png").getPath(), video.getPath()));
        // receiveResult is matched against the intent that was actually started, which is why that
        // intent was taken from the queue above.
        shadowOf(main).receiveResult(shoot, Activity.RESULT_OK, done);
        AppHost.run(1500);
        assertEquals(LookVideoInfoActivity.class.getName(), shadowOf(AppHost.app()).getNextStartedActivity().getComponent().getClassName());
        // Today's local day now points at the recorded video, and the backend must end up with
        // exactly one sign entry for this user.
        assertEquals(video.getPath(), HomeTimeItemDao.queryCalendarOneDay(main, DateUtils.getDate()).getVideoPath());
        int uid = BackendServer.start().userIdByMobile("13940000102");
        assertTrue(AppHost.waitUntil(() -> BackendServer.start().items(uid, "signs").size() == 1, 5000));

        // Switching away and back reloads the now tab, so its toolbar share icon reflects the new
        // record.
        main.findViewById(R.id.rb_tab1).performClick();
        main.findViewById(R.id.rb_tab2).performClick();
        AppHost.run(500);
        FragmentFactory.getInstance().getFragment(1, null).getView().findViewById(R.id.iv_toolbar_right_icon1).performClick();
        AppHost.run(500);
        assertTrue(shownWith(R.id.ll_share_wx) != null);
        LocationClient.clearTestLocation();
    }

    @Test
    public void createsAGroupAlbumFromTheNowTab() throws Exception {
        MainActivity main = MainHost.openMain("13940000101");
        main.findViewById(R.id.rb_tab2).performClick();
        AppHost.run(1500);
        main.findViewById(R.id.tv_create_group_album).performClick();
        AppHost.run(500);
        Dialog dialog = shownWith(R.id.bt_create_album);
        RecyclerView rv = dialog.findViewById(R.id.recyclerView);
        assertEquals(2, rv.getAdapter().getItemCount());
        dialog.findViewById(R.id.bt_create_album).performClick();
        // Pressing create with no category chosen only shows a toast and leaves the dialog open.
        assertEquals("请选择相册分类~", ShadowToast.getTextOfLatestToast());
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        EditText name = dialog.findViewById(R.id.et_name);
        // Choosing the first category fills the name field with that category's default name.
        assertEquals("家庭相册", name.getText().toString());
        dialog.findViewById(R.id.bt_create_album).performClick();
        Intent next = null;
        // Polls up to 50 rounds of 100 ms, because the album is created on the backend before the
        // invite screen is started.
        for (int i = 0; i < 50 && next == null; i++) {
            AppHost.run(100);
            next = shadowOf(AppHost.app()).getNextStartedActivity();
        }
        assertEquals(GaInviteActivity.class.getName(), next.getComponent().getClassName());
        int uid = BackendServer.start().userIdByMobile("13940000101");
        assertEquals("家庭相册", BackendServer.start().groups(uid).get(0).get("name"));
    }
}
