/*
 * Tests for EditVideoTagActivity. Current tags come from typing, from a history flow filled from
 * tags synced off the backend, and from a recommendation flow. A count label tracks them against a
 * cap of six. Receiver sits on the default EventBus to capture the EBusNewTags posted when the
 * user presses done. The second test checks the length, duplicate and count limits by their
 * toasts.
 */
package cn.lanvatia.time.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;
import cn.lanvatia.time.AppHost;
import cn.lanvatia.time.R;
import cn.lanvatia.time.bean.EBusNewTags;
import cn.lanvatia.time.db.AllVideoTagTable;
import cn.lanvatia.time.db.HomeItemTimeTable;
import cn.lanvatia.time.db.VideoTagTable;
import cn.lanvatia.time.ui.activity.EditVideoTagActivity;
import cn.lanvatia.time.ui.activity.MainActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoTagTest {

    /** Receives the tags the screen hands back to the day. */
    public static class Receiver {
        /**
         * Last list received; stays null until an event arrives.
         */
        List<VideoTagTable> tags;

        @Subscribe
        public void onTags(EBusNewTags newTags) {
            tags = newTags.getNewTag();
        }
    }

    /**
     * Starts the tag screen for the day with an empty current list, takes the started activity
     * within 2 s, then waits 1 s for its flows to fill.
     */
    private static Activity editTags(MainActivity main, HomeItemTimeTable day) throws Exception {
        EditVideoTagActivity.startActivity(main, day, new ArrayList<VideoTagTable>());
        Activity screen = AppHost.next(2000);
        AppHost.run(1000);
        return screen;
    }

    /**
     * Types a tag and presses add; a rejected tag only produces a toast.
     */
    private static void type(Activity screen, String tag) {
        ((EditText) screen.findViewById(R.id.et_input_tag)).setText(tag);
        screen.findViewById(R.id.bt_add_tag).performClick();
    }

    private static String count(Activity screen) {
        return ((TextView) screen.findViewById(R.id.tv_current_tag_count)).getText().toString();
    }

    /**
     * Finds the chip labelled "#" plus the tag inside the given flow and clicks the view with
     * viewId in the label's parent, either the chip item or its remove icon.
     */
    private static void chip(Activity screen, int flowId, String tag, int viewId) {
        View text = MainHost.withText(screen.findViewById(flowId), "#" + tag);
        ((View) text.getParent()).findViewById(viewId).performClick();
    }

    @Test
    public void editsADaysTagsFromTypingHistoryAndRecommendationsAndDeletesAHistoryTag() throws Exception {
        int uid = AppHost.signIn("13940000401", true);
        MainHost.serverDay(uid, "2020-05-01", "老友聚会", "", "老友");
        MainActivity main = MainHost.launchMain();
        // Waits until the backend tag is stored in the local history table, so the history flow
        // shows it when the screen opens.
        assertTrue(MainHost.runUntil(() -> LitePal.where("videoTag = ?", "老友").findFirst(AllVideoTagTable.class) != null, 5000));
        Receiver receiver = new Receiver();
        EventBus.getDefault().register(receiver);
        Activity screen = editTags(main, LitePal.where("videoDiary = ?", "老友聚会").findFirst(HomeItemTimeTable.class));

        type(screen, "家人");
        chip(screen, R.id.tag_flow_layout_history, "老友", R.id.ll_tag_item);
        chip(screen, R.id.tag_flow_layout_recom, "日常", R.id.ll_tag_item);
        // One typed, one from history and one recommended make three current tags.
        assertEquals("3/6  (当前标签)", count(screen));
        // Removing a chip from the current flow lowers the count at once, with no dialog.
        chip(screen, R.id.tag_flow_layout, "家人", R.id.iv_remove_tag);
        assertEquals("2/6  (当前标签)", count(screen));

        // Removing a history tag asks for confirmation; then it is deleted locally and on the
        // backend and also leaves the current tags, so one remains.
        chip(screen, R.id.tag_flow_layout_history, "老友", R.id.iv_remove_tag);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(MainHost.runUntil(() -> "1/6  (当前标签)".equals(count(screen)), 5000));
        assertNull(LitePal.where("videoTag = ?", "老友").findFirst(AllVideoTagTable.class));
        for (Object t : BackendServer.start().items(uid, "tags")) assertFalse(t.toString().contains("老友"));

        // Done posts the remaining tags and finishes; the receiver is unregistered only after the
        // post, so its list is kept.
        screen.findViewById(R.id.tv_toolbar_done).performClick();
        AppHost.run(200);
        EventBus.getDefault().unregister(receiver);
        assertTrue(screen.isFinishing());
        assertEquals("日常", receiver.tags.get(0).getVideoTag());
    }

    @Test
    public void aTagIsAtMostFiveCharactersNotRepeatedAndADayHoldsAtMostSix() throws Exception {
        MainActivity main = MainHost.openMain("13940000402");
        HomeItemTimeTable day = new HomeItemTimeTable(cn.lanvatia.time.utils.UserUtils.getUserId(main), 2020, 5, 2, "星期六", "1588348800", 1, "我的时光", 1);
        day.save();
        Activity screen = editTags(main, day);
        // Six characters exceed the five-character limit.
        type(screen, "一二三四五六");
        assertEquals("标签最多5个字~", ShadowToast.getTextOfLatestToast());
        type(screen, "甲");
        type(screen, "甲");
        assertEquals("当前标签已存在,不可重复添加", ShadowToast.getTextOfLatestToast());
        // 甲 plus the first five of these fill the six slots, so 庚 is refused and the count stays
        // 6/6.
        for (String t : new String[]{"乙", "丙", "丁", "戊", "己", "庚"}) type(screen, t);
        assertEquals("标签最多支持6个~", ShadowToast.getTextOfLatestToast());
        assertEquals("6/6  (当前标签)", count(screen));
    }
}
