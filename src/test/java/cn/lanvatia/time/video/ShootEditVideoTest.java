/*
 * Exercises the shooting screen and the clip editor, with the video engine licensed in setup and
 * unlicensed and closed afterward. The shooter is started from a plain host screen with a boolean.
 * With true it returns the recorded path as its own result; with false it opens the editor and
 * forwards the editor's result. Recording is simulated by holding the shoot button for a span of
 * app time. The editor test walks through trim, filter, music, rotate, playback and save, reading
 * the engine timeline through a private field. The last test shows both screens failing without
 * the licence.
 */
package cn.lanvatia.time.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.lanvatia.time.AppHost;
import cn.lanvatia.time.R;
import cn.lanvatia.time.adapter.EditVideoMusicAdapter;
import cn.lanvatia.time.bean.CutDoneDataBean;
import cn.lanvatia.time.bean.EditVideoIntentBean;
import cn.lanvatia.time.ui.activity.EditVideoActivity;
import cn.lanvatia.time.ui.activity.ShootVideoActivity;
import cn.lanvatia.time.utils.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class ShootEditVideoTest {

    @Before
    public void licensed() {
        NvsStreamingContext.setLicensedForTest(true);
    }

    @After
    public void unlicensed() {
        NvsStreamingContext.setLicensedForTest(false);
        NvsStreamingContext.close();
    }

    @Test
    public void shootSwitchesCameraAndFlashDropsAOneSecondClipAndReturnsTheNextPath() throws Exception {
        AppHost.signIn("13970001001", true);
        ShootVideoActivity.startActivity(VideoSupport.host(), true);
        Activity shoot = AppHost.next(1000);
        View camera = shoot.findViewById(R.id.iv_change_camera);
        View flash = shoot.findViewById(R.id.iv_change_flash_lamp);
        camera.performClick();
        // Switching the camera once hides the flash control; switching back shows it again, and
        // one click turns it on.
        assertEquals(View.GONE, flash.getVisibility());
        camera.performClick();
        flash.performClick();
        assertTrue(flash.isShown() && flash.isActivated());

        View button = shoot.findViewById(R.id.shoot_button);
        // A 1200 ms hold still counts as too short: the shooter shows the one-second minimum toast
        // and stays open.
        VideoSupport.press(button, 1200);
        AppHost.run(200);
        assertEquals("请最少录制1秒钟~", ShadowToast.getTextOfLatestToast());
        assertTrue(!shoot.isFinishing());

        // A 2500 ms hold ends the recording, and the shooter sets RESULT_OK with the path of a
        // written file.
        VideoSupport.press(button, 2500);
        assertEquals(Activity.RESULT_OK, shadowOf(shoot).getResultCode());
        assertTrue(new File(ShootVideoActivity.obtainPathResult(shadowOf(shoot).getResultIntent())).isFile());
    }

    @Test
    public void aShotClipIsEditedTrimmedFilteredScoredRotatedPlayedAndSavedBackToTheShooter() throws Exception {
        AppHost.signIn("13970001002", true);
        ShootVideoActivity.startActivity(VideoSupport.host(), false);
        Activity shoot = AppHost.next(1000);
        VideoSupport.press(shoot.findViewById(R.id.shoot_button), 3000);
        // Peeking leaves the editor intent queued for AppHost.next, and the same intent is reused
        // below as the request intent when the editor's result is fed back.
        Intent toEditor = shadowOf(shoot).peekNextStartedActivity();
        EditVideoActivity edit = (EditVideoActivity) AppHost.next(1000);
        View cut = edit.findViewById(R.id.cut_video_time_view);
        assertTrue(!cut.isShown() && !edit.findViewById(R.id.recyclerView_music).isShown());

        edit.findViewById(R.id.rb_trim).performClick();
        assertTrue(cut.isShown());
        String range = ((TextView) edit.findViewById(R.id.tv_selected_time)).getText().toString();
        // Dragging the cut bar from x 1 to x 200 must change the selected-time text.
        VideoSupport.touch(cut, MotionEvent.ACTION_DOWN, 1);
        VideoSupport.touch(cut, MotionEvent.ACTION_MOVE, 200);
        VideoSupport.touch(cut, MotionEvent.ACTION_UP, 200);
        assertTrue(!range.equals(((TextView) edit.findViewById(R.id.tv_selected_time)).getText().toString()));

        edit.findViewById(R.id.rb_filter).performClick();
        RecyclerView filters = edit.findViewById(R.id.recyclerView_filter);
        assertEquals(11, filters.getAdapter().getItemCount());
        VideoSupport.item(filters, 2).performClick();
        assertTrue(VideoSupport.item(filters, 2).findViewById(R.id.tv_filter_name).isSelected());

        edit.findViewById(R.id.rb_music).performClick();
        RecyclerView music = edit.findViewById(R.id.recyclerView_music);
        // The music list fills asynchronously with three tracks. The first click on item 1
        // downloads it to music1.mp3 and moves its down state to 2; only a second click selects
        // it.
        assertTrue(AppHost.waitUntil(() -> music.getAdapter().getItemCount() == 3, 10000));
        VideoSupport.item(music, 1).performClick();
        File track = new File(FileUtils.getSdMusicSavePath() + "music1.mp3");
        assertTrue(AppHost.waitUntil(() -> track.isFile()
                && ((EditVideoMusicAdapter) music.getAdapter()).getItem(1).getDownState() == 2, 10000));
        VideoSupport.item(music, 1).performClick();
        assertTrue(VideoSupport.item(music, 1).findViewById(R.id.tv_music_name).isSelected());

        edit.findViewById(R.id.tv_video_rotate).performClick();
        assertEquals(1, timeline(edit).getVideoTrackByIndex(0).getClipByIndex(0).getExtraVideoRotation());

        NvsStreamingContext engine = edit.getNvsStreamingContext();
        // If playback is already running, one click pauses it, so the next click always starts
        // playback.
        if (engine.getStreamingEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
            edit.findViewById(R.id.rl_play).performClick();
        }
        edit.findViewById(R.id.rl_play).performClick();
        assertEquals(NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK, engine.getStreamingEngineState());
        SeekBar seekBar = edit.findViewById(R.id.seekBar);
        // The listener is called directly with fromUser true, and the engine's position must equal
        // the progress value, 2000000.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 2000000, true);
        assertEquals(2000000, engine.getTimelineCurrentPosition(timeline(edit)));

        edit.findViewById(R.id.tv_toolbar_save).performClick();
        AppHost.run(1500);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        CutDoneDataBean cut1 = EditVideoActivity.obtainPathResult(shadowOf(edit).getResultIntent());
        assertTrue(new File(cut1.getVideoPath()).isFile() && new File(cut1.getImgPath()).isFile());

        // Replaying the editor's result into the shooter makes it set RESULT_OK and pass the same
        // video path on under doneDataIntentExtra.
        shadowOf(shoot).receiveResult(toEditor, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(shoot).getResultCode());
        assertEquals(cut1.getVideoPath(), ((CutDoneDataBean) shadowOf(shoot).getResultIntent()
                .getSerializableExtra("doneDataIntentExtra")).getVideoPath());
    }

    @Test
    public void withoutTheVideoLicenceTheShooterSaysNoCameraAndTheEditorCannotSave() throws Exception {
        // The licence is dropped before any screen starts; @After still resets it.
        NvsStreamingContext.setLicensedForTest(false);
        AppHost.signIn("13970001003", true);
        Activity host = VideoSupport.host();
        ShootVideoActivity.startActivity(host, true);
        Activity shoot = AppHost.next(1000);
        assertEquals("无法识别摄像头", ShadowToast.getTextOfLatestToast());
        assertTrue(shoot.isFinishing());

        EditVideoActivity.startActivity(host, new EditVideoIntentBean(
                new EditVideoIntentBean.VideoInfo(VideoSupport.clip("a.mp4"), ""), EditVideoIntentBean.time_1s));
        Activity edit = AppHost.next(1000);
        edit.findViewById(R.id.tv_toolbar_save).performClick();
        AppHost.run(500);
        // The editor opens with a one-clip bean, but saving fails with the retry toast and the
        // screen stays open.
        assertEquals("保存失败,请重试~", ShadowToast.getTextOfLatestToast());
        assertTrue(!edit.isFinishing());
    }

    /**
     * Reads the editor's private timeline so tests can check clip rotation and playback position
     * on the engine.
     */
    private static NvsTimeline timeline(EditVideoActivity edit) throws Exception {
        Field field = EditVideoActivity.class.getDeclaredField("mTimeLine");
        field.setAccessible(true);
        return (NvsTimeline) field.get(edit);
    }
}
