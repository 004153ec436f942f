/*
 * Tests making a video from album media. Two PNGs are uploaded through the app's Qiniu helper and
 * posted to a new album. From the feed, the user selects all media, which is downloaded into the
 * video edit screen and then saved. The result is recorded on the backend as one video whose name
 * starts with the album's name. Setup marks the streaming SDK licensed for the test, grants
 * storage permissions, creates the downloader's provider and registers free disk space. Teardown
 * clears the licence and calls close on the SDK's streaming context.
 */
package cn.lanvatia.time.group;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import cn.lanvatia.time.AppHost;
import cn.lanvatia.time.R;
import cn.lanvatia.time.bean.EditVideoIntentBean;
import cn.lanvatia.time.bean.QnyUpLoadTokenBean;
import cn.lanvatia.time.http.RequestUrlUtils;
import cn.lanvatia.time.ui.activity.EditVideoActivity;
import cn.lanvatia.time.ui.activity.GaSelectCreateVideoActivity;
import cn.lanvatia.time.ui.activity.SaveCreateVideoActivity;
import cn.lanvatia.time.utils.QiNiuUpLoadUtils;

import com.liulishuo.okdownload.OkDownloadProvider;
import com.meicam.sdk.NvsStreamingContext;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GaVideoTest {

    @Before
    public void licensed() {
        NvsStreamingContext.setLicensedForTest(true);
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The downloader's provider (declared by its manifest) gets its context at start on a device;
        // Robolectric creates no manifest providers, so the test does as the system would.
        Robolectric.setupContentProvider(OkDownloadProvider.class, "cn.lanvatia.time.com.liulishuo.okdownload");
        // the host reports no free disk space; a phone has some (16 GB of 4 KB blocks, half free)
        ShadowStatFs.registerStats("/", 4_000_000, 2_000_000, 2_000_000);
    }

    /**
     * Runs after each test: clears the test licence and closes the SDK's streaming context.
     */
    @After
    public void unlicensed() {
        NvsStreamingContext.setLicensedForTest(false);
        NvsStreamingContext.close();
    }

    /** A file uploaded through the app's Qiniu helper; its key. */
    private static String uploaded(String name) throws Exception {
        // Requests an upload token with argument 1 through the app's request and blocks on it with
        // GaHelper.await.
        QnyUpLoadTokenBean token = GaHelper.await(new RequestUrlUtils().getQnyUpLoadToken(1));
        String[] key = new String[1];
        // The completion callback receives the key first. It stores the key in a one-element array
        // so the lambda can write it, and the wait below polls up to 10000 ms for it.
        QiNiuUpLoadUtils.upLoadFilePath(GaHelper.file(name), token.getUp_token(), (k, info, res) -> key[0] = k);
        AppHost.waitUntil(() -> key[0] != null, 10000);
        return key[0];
    }

    @Test
    public void albumMediaDownloadedEditedAndSavedAsVideo() throws Exception {
        int me = AppHost.signIn("13980000031", true);
        int gid = GaHelper.album("春游相册");
        // The post uses keys from real uploads, so the media downloaded later can be compared byte
        // for byte with the PNG.
        GaHelper.post(gid, "春游", 1, uploaded("a.png"), uploaded("b.png"));
        Activity feed = GaHelper.openFeed(0);
        feed.findViewById(R.id.tv_create_video).performClick();
        Activity select = AppHost.next(3000);
        assertEquals(GaSelectCreateVideoActivity.class, select.getClass());
        select.findViewById(R.id.tv_all_select).performClick();
        // Select-all picks both files, and the header text counts two images and videos.
        assertTrue(AppHost.visibleTexts(select).contains("已选择2个图片和视频，长按可调整顺序"));
        select.findViewById(R.id.tv_done).performClick();
        // The wait is 10000 ms because the media is downloaded before the edit screen opens. The
        // "下载完成~" toast confirms the download.
        Activity edit = AppHost.next(10000);
        assertEquals("下载完成~", ShadowToast.getTextOfLatestToast());
        assertEquals(EditVideoActivity.class, edit.getClass());
        List<EditVideoIntentBean.VideoInfo> clips = ((EditVideoIntentBean) edit.getIntent().getSerializableExtra("cutInfoBeanExtra")).getVideoInfoList();
        assertEquals(2, clips.size());
        // Each clip in the edit screen's intent points at a downloaded file whose bytes equal the
        // uploaded PNG.
        for (EditVideoIntentBean.VideoInfo clip : clips) assertArrayEquals(GaHelper.PNG, Files.readAllBytes(Paths.get(clip.getVideoPath())));
        AppHost.run(1000);
        edit.findViewById(R.id.tv_toolbar_save).performClick();
        Activity save = AppHost.next(3000);
        assertEquals(SaveCreateVideoActivity.class, save.getClass());
        save.findViewById(R.id.bt_done).performClick();
        // The returned screen is unused. The wait only gives the save time to reach the backend
        // before it is checked.
        AppHost.next(5000);
        List<Map<String, Object>> videos = AppHost.backend().items(me, "videos");
        assertEquals(1, videos.size());
        // The single saved video is named starting with the album's name "春游相册".
        assertTrue(videos.get(0).get("name").toString().startsWith("春游相册"));
    }
}
