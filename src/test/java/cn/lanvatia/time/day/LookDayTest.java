package cn.lanvatia.time.day;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.meicam.sdk.NvsStreamingContext;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.lanvatia.time.AppHost;
import cn.lanvatia.time.TestGallery;
import cn.lanvatia.time.R;
import cn.lanvatia.time.base.FragmentFactory;
import cn.lanvatia.time.bean.AddVideoActBean;
import cn.lanvatia.time.bean.EditVideoIntentBean;
import cn.lanvatia.time.bean.IntentNvsVideoBean;
import cn.lanvatia.time.dao.HomeTimeItemDao;
import cn.lanvatia.time.ui.activity.AddVideoEditInfoActivity;
import cn.lanvatia.time.http.RequestUrlUtils;
import cn.lanvatia.time.ui.activity.ImportTimeVideoActivity;
import cn.lanvatia.time.ui.activity.LookVideoInfoActivity;
import cn.lanvatia.time.ui.activity.NvsVideoPlayActivity;
import cn.lanvatia.time.utils.DateUtils;
import cn.lanvatia.time.widget.EmptyControlVideo;

@RunWith(RobolectricTestRunner.class)
public class LookDayTest {

    @After
    public void tearDown() {
        FragmentFactory.getInstance().onDestroy();
        NvsStreamingContext.setLicensedForTest(false);
        NvsStreamingContext.close();
    }

    @Test
    public void aDayWithAMomentOpensInTheViewerThatPlaysItSharesItsCardAndEditsIt() throws Exception {
        Activity main = AddMomentTest.licensedMain("13960000011");
        DayKit.savedPhotoMoment(main, "13960000011", "A day at the sea").finish();
        AddVideoEditInfoActivity.startActivity(main,
                new AddVideoActBean(HomeTimeItemDao.queryCalendarOneDay(main, DateUtils.getDate())), null);
        Activity look = AppHost.next(2000);
        assertEquals(LookVideoInfoActivity.class, look.getClass());
        AppHost.run(500);
        assertTrue(AppHost.visibleTexts(look).contains("A day at the sea"));
        RecyclerView pages = look.findViewById(R.id.recyclerView);
        assertEquals(1, pages.getAdapter().getItemCount());
        EmptyControlVideo player = pages.findViewWithTag("LookDetailAdapter");
        assertSame(player, GSYVideoManager.instance().getCurrent());
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_PLAYING, player.getCurrentState());

        look.findViewById(R.id.iv_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        look.findViewById(R.id.iv_edit).performClick();
        Activity edit = AppHost.next(2000);
        assertEquals(AddVideoEditInfoActivity.class, edit.getClass());
        assertEquals("A day at the sea", ((EditText) edit.findViewById(R.id.et_input_diary)).getText().toString());
    }

    @Test
    public void theFullScreenPlayerPlaysAComposedVideo() throws Exception {
        NvsStreamingContext.setLicensedForTest(true);
        ArrayList<EditVideoIntentBean.VideoInfo> clips = new ArrayList<>();
        clips.add(new EditVideoIntentBean.VideoInfo(TestGallery.media("clip.mp4").getPath(), ""));
        NvsVideoPlayActivity.startActivity(DayKit.host(), new IntentNvsVideoBean(clips));
        Activity play = AppHost.next(2000);
        assertEquals(NvsVideoPlayActivity.class, play.getClass());
        assertTrue(AppHost.visibleTexts(play).contains("00:04"));
        AppHost.run(1500);
        assertEquals(NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK,
                NvsStreamingContext.init(play, null).getStreamingEngineState());
        assertTrue(AppHost.visibleTexts(play).contains("00:01"));
    }

    @Test
    public void aSavedMomentIsAddedToAWishAsTheDayItCameTrue() throws Exception {
        Activity main = AddMomentTest.licensedMain("13960000041");
        DayKit.savedPhotoMoment(main, "13960000041", "Wish day").finish();
        boolean[] made = new boolean[1];
        new RequestUrlUtils().createPlan("See the sea", "").subscribe(bean -> made[0] = true, Throwable::printStackTrace);
        DayKit.until(() -> made[0], 3000);
        int userId = AppHost.backend().userIdByMobile("13960000041");
        int wishId = (Integer) AppHost.backend().items(userId, "wishes").get(0).get("desire_id");
        ImportTimeVideoActivity.startActivity(main, wishId);
        Activity pick = AppHost.next(2000);
        RecyclerView moments = pick.findViewById(R.id.recyclerView);
        assertEquals(1, moments.getAdapter().getItemCount());
        DayKit.tapItem(moments, 0);
        pick.findViewById(R.id.bt_ok).performClick();
        DayKit.until(pick::isFinishing, 3000);
        assertEquals("心愿加入成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList(DateUtils.getDate()),
                AppHost.backend().items(userId, "wishes").get(0).get("done_dates"));
    }
}
