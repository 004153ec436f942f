/*
 * Drives the video-composing flow end to end on Robolectric against the app host's test backend.
 * Two recorded days are seeded into the local tables and both clips are selected. The video is
 * then named, composed and uploaded, shared to four platforms, listed, opened, shared again with
 * an avatar, and deleted. A second test shows that the back key during the upload stops it only
 * after a dialog is confirmed. Each test starts with the video engine licensed and storage
 * permissions granted, and ends with the licence dropped and the engine closed. Share results are
 * read back from OnekeyShare log lines and from the image files written under the SD image path.
 */
package cn.lanvatia.time.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.meicam.sdk.NvsStreamingContext;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import cn.lanvatia.time.AppHost;
import cn.lanvatia.time.R;
import cn.lanvatia.time.bean.EditVideoIntentBean;
import cn.lanvatia.time.bean.IntentNvsVideoBean;
import cn.lanvatia.time.data.CommonURL;
import cn.lanvatia.time.db.AllTimeLineTable;
import cn.lanvatia.time.db.HomeItemTimeTable;
import cn.lanvatia.time.http.RequestUrlUtils;
import cn.lanvatia.time.ui.activity.AllCreateVideoActivity;
import cn.lanvatia.time.ui.activity.BigDayManagerActivity;
import cn.lanvatia.time.ui.activity.ComposeVideoDetailedActivity;
import cn.lanvatia.time.ui.activity.CreateVideoSuccessActivity;
import cn.lanvatia.time.ui.activity.SaveCreateVideoActivity;
import cn.lanvatia.time.ui.activity.SelectVideoCreateActivity;
import cn.lanvatia.time.utils.FileUtils;
import cn.lanvatia.time.utils.UserUtils;
import javax.imageio.ImageIO;
import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class ComposeShareVideoTest {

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

    /** Two days with clips on the user's time line, as the phone holds them after recording. */
    private static void twoRecordedDays(int userId) throws Exception {
        String user = String.valueOf(userId);
        AllTimeLineTable line = new AllTimeLineTable(user);
        line.setTimesName("我的时光");
        line.save();
        // The day-1 row gets no video or image path; only the rows for days 4 and 5 carry clips.
        new HomeItemTimeTable(user, 2024, 3, 1, "", "1709222400", 0, "我的时光", 0).save();
        for (int day = 4; day <= 5; day++) {
            // The time string is the day-1 value plus whole days: day 4 gives 1709222400 + 4 ×
            // 86400 = 1709568000, and day 5 gives 1709654400.
            HomeItemTimeTable row = new HomeItemTimeTable(user, 2024, 3, day, "", String.valueOf(1709222400L + day * 86400L), 0, "我的时光", 1);
            row.setVideoPath(VideoSupport.clip("day" + day + ".mp4"));
            row.setImagePath(VideoSupport.clip("day" + day + ".png"));
            row.save();
        }
    }

    /** The share image's downloaded parts (mini-program code, QR code, cover, avatar) hold what the server serves. */
    private static void assertParts(Map<String, Object> video, String... more) throws Exception {
        String id = "?id=" + video.get("id"), dir = FileUtils.getSdImageSavePath();
        // Order matters: the i-th URL is compared with share_item(i+1).png. The mini-program code
        // maps to share_item1, the QR code to share_item2, the cover to share_item3, and the first
        // extra URL (the avatar, in the second share) to share_item4.
        List<String> urls = new ArrayList<>(Arrays.asList(CommonURL.getShareXcxQrCodeImageUrl + id,
                CommonURL.getShareQrCodeImageUrl + id, AppHost.backend().url() + "files/" + video.get("pic_path")));
        Collections.addAll(urls, more);
        for (int i = 0; i < urls.size(); i++) {
            // Each part is fetched synchronously and must match the written file byte for byte;
            // the URL is the assertion message, so a failure names the part.
            byte[] served = new OkHttpClient().newCall(new Request.Builder().url(urls.get(i)).build()).execute().body().bytes();
            assertArrayEquals(urls.get(i), served, Files.readAllBytes(new File(dir + "share_item" + (i + 1) + ".png").toPath()));
        }
        // Beyond matching bytes, the QR image is decoded with ZXing and must encode the backend's
        // read URL for the same id.
        BufferedImage qr = ImageIO.read(new File(dir + "share_item2.png"));
        int[] pixels = qr.getRGB(0, 0, qr.getWidth(), qr.getHeight(), null, 0, qr.getWidth());
        assertEquals(AppHost.backend().url() + "api/day/video/read" + id, new QRCodeReader().decode(new BinaryBitmap(
                new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());
    }

    @Test
    public void chosenClipsAreComposedSavedSharedOpenedAndDeleted() throws Exception {
        // signIn returns the id used both to seed the tables and to query the backend's video
        // list.
        int userId = AppHost.signIn("13970002001", true);
        twoRecordedDays(userId);
        Activity select = AppHost.launch(SelectVideoCreateActivity.class, new Intent(AppHost.app(), SelectVideoCreateActivity.class));
        AppHost.run(1000);
        // With nothing selected the create button is hidden, yet performClick still fires its
        // handler, which rejects the choice with the at-least-two-videos toast.
        assertFalse(select.findViewById(R.id.bt_create_video).isShown());
        select.findViewById(R.id.bt_create_video).performClick();
        assertEquals("请最少选择两个视频~", ShadowToast.getTextOfLatestToast());
        // Select-all picks both seeded clips, which shows the button and flips the label to the
        // cancel-all text.
        select.findViewById(R.id.rl_all_select).performClick();
        assertTrue(select.findViewById(R.id.bt_create_video).isShown());
        assertEquals("取消全选", ((TextView) select.findViewById(R.id.tv_all_select)).getText().toString());
        select.findViewById(R.id.bt_create_video).performClick();

        SaveCreateVideoActivity save = (SaveCreateVideoActivity) AppHost.next(1000);
        save.findViewById(R.id.iv_edit_name).performClick();
        ((TextView) save.findViewById(R.id.et_video_name)).setText("一二三四五六七八九十一二三四五");
        // The name just typed has fifteen characters, one over the limit of 14, so done is
        // rejected with the length toast.
        save.findViewById(R.id.bt_revise_name).performClick();
        save.findViewById(R.id.bt_done).performClick();
        assertEquals("名称最多14个字", ShadowToast.getTextOfLatestToast());
        save.findViewById(R.id.iv_edit_name).performClick();
        ((TextView) save.findViewById(R.id.et_video_name)).setText("春天");
        save.findViewById(R.id.bt_revise_name).performClick();
        // A two-character name passes, and the success screen gets up to 5000 ms to appear while
        // the video is composed and uploaded.
        save.findViewById(R.id.bt_done).performClick();

        CreateVideoSuccessActivity success = (CreateVideoSuccessActivity) AppHost.next(5000);
        List<Map<String, Object>> videos = AppHost.backend().items(userId, "videos");
        assertEquals(1, videos.size());
        assertEquals("春天", videos.get(0).get("name"));
        assertTrue(AppHost.backend().file((String) videos.get(0).get("video_path")) != null);
        assertTrue(AppHost.visibleTexts(success).contains("春天"));

        // Snapshotting the OnekeyShare count before each click makes every pass wait for that
        // click's own log line, so the four shares run one after another.
        ShadowLog.clear();
        for (int id : new int[]{R.id.ll_share_wx, R.id.ll_share_wx_pyq, R.id.ll_share_qq, R.id.ll_share_qq_zone}) {
            int n = ShadowLog.getLogsForTag("OnekeyShare").size();
            success.findViewById(id).performClick();
            AppHost.waitUntil(() -> ShadowLog.getLogsForTag("OnekeyShare").size() > n, 10000);
        }
        String shared = ShadowLog.getLogsForTag("OnekeyShare").toString();
        for (String platform : new String[]{"Wechat:", "WechatMoments:", "QQ:", "QZone:"}) {
            assertTrue(shared, shared.contains("shared to " + platform));
        }
        // a phone user has no avatar: the composed image is shared all the same
        String image = "imagePath=" + FileUtils.getSdImageSavePath() + "share_video_" + videos.get(0).get("id");
        assertTrue(shared, shared.contains(image + "1.png") && shared.contains(image + "2.png"));
        assertParts(videos.get(0));
        // The big-day link is checked only through the recorded intent's class name; that screen
        // is not run.
        success.findViewById(R.id.tv_add_big_day).performClick();
        assertEquals(BigDayManagerActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());

        Activity all = AppHost.launch(AllCreateVideoActivity.class, new Intent(AppHost.app(), AllCreateVideoActivity.class));
        RecyclerView list = all.findViewById(R.id.recyclerView);
        assertTrue(AppHost.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1, 10000));
        // A touch down at y 400 and up at y 100 drags the refresh layout upward; with one video on
        // the server, the reply is the no-more-data toast.
        long t = SystemClock.uptimeMillis();
        all.findViewById(R.id.smartRefreshLayout).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
        all.findViewById(R.id.smartRefreshLayout).dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 100, 0));
        assertTrue(AppHost.waitUntil(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()), 10000));

        // A one-element array lets the lambda set the flag, since locals captured by a lambda must
        // be effectively final.
        boolean[] revised = new boolean[1];
        // Giving the user an avatar on the server makes the next share include a fourth downloaded
        // part.
        new RequestUrlUtils().reviseUserInfo(Collections.singletonMap("avatar", "static/avatar.png")).subscribe(b -> revised[0] = true);
        assertTrue(AppHost.waitUntil(() -> revised[0], 10000));

        success.findViewById(R.id.rl_photo).performClick();
        Activity detail = AppHost.next(1000);
        assertEquals(ComposeVideoDetailedActivity.class, detail.getClass());
        // Waiting until the local user info holds the new avatar keeps the detail share from
        // running without it.
        assertTrue(AppHost.waitUntil(() -> UserUtils.getUserInfo().getAvatar().endsWith("static/avatar.png"), 10000));
        ShadowLog.clear();
        detail.findViewById(R.id.iv_toolbar_share).performClick();
        assertTrue(AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_wx) != null, 10000));
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_wx).performClick();
        AppHost.run(500);
        assertTrue(ShadowLog.getLogsForTag("OnekeyShare").toString().contains(image + "1.png"));
        // The avatar URL becomes the fourth expected part, matched against share_item4.png.
        assertParts(videos.get(0), UserUtils.getUserInfo().getAvatar());
        detail.findViewById(R.id.iv_toolbar_more).performClick();
        AppHost.run(300);
        // The more-menu popup is reached through private fields: the screen's popup holder, then
        // its PopupWindow.
        android.widget.PopupWindow more = (android.widget.PopupWindow) VideoSupport.field(
                VideoSupport.field(detail, "mMoreFunctionPopWindow"), "mPopupWindow");
        more.getContentView().findViewById(R.id.ll_delete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(AppHost.waitUntil(() -> AppHost.backend().items(userId, "videos").isEmpty() && detail.isFinishing(), 10000));
        // The list captured earlier from the all-videos screen must drop to zero items.
        assertTrue(AppHost.waitUntil(() -> list.getAdapter().getItemCount() == 0, 10000));
    }

    @Test
    public void backDuringTheUploadAsksFirstAndStopsOnlyWhenConfirmed() throws Exception {
        AppHost.signIn("13970002002", true);
        // The saving screen is started directly with a two-clip bean, skipping clip selection.
        IntentNvsVideoBean bean = new IntentNvsVideoBean();
        bean.setVideoName("夏天");
        java.util.ArrayList<EditVideoIntentBean.VideoInfo> clips = new java.util.ArrayList<>();
        clips.add(new EditVideoIntentBean.VideoInfo(VideoSupport.clip("u1.mp4"), ""));
        clips.add(new EditVideoIntentBean.VideoInfo(VideoSupport.clip("u2.mp4"), ""));
        bean.setVideoInfoList(clips);
        SaveCreateVideoActivity.startActivity(VideoSupport.host(), bean);
        Activity save = AppHost.next(1000);
        save.findViewById(R.id.bt_done).performClick();
        save.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back during the upload only raises a confirmation dialog; the screen stays.
        assertTrue(!save.isFinishing());
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(save.isFinishing());
        // After confirming, even 3000 ms of app time starts no next screen, so no success screen
        // follows the stopped upload.
        AppHost.run(3000);
        assertEquals(null, shadowOf(save).getNextStartedActivity());
    }
}
