/*
 * Tests for time lines. create opens CreateNewTimeLineActivity, types a name and waits up to 3 s
 * for the screen to finish. A returned screen that is not finishing means the name was rejected.
 * The first test creates, renames and deletes a line through TimeLineManageActivity. It checks the
 * backend "times" items, the current line name, and that deleting a line removes its days and
 * their files. The second test checks the name length, uniqueness and count limits by their
 * toasts.
 */
package cn.lanvatia.time.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import backend.BackendServer;
import cn.lanvatia.time.AppHost;
import cn.lanvatia.time.R;
import cn.lanvatia.time.dao.HomeTimeItemDao;
import cn.lanvatia.time.db.AllTimeLineTable;
import cn.lanvatia.time.db.HomeItemTimeTable;
import cn.lanvatia.time.ui.activity.CreateNewTimeLineActivity;
import cn.lanvatia.time.ui.activity.MainActivity;
import cn.lanvatia.time.ui.activity.TimeLineManageActivity;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.UserUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TimeLineTest {

    /**
     * Returns the screen whether or not it finished; callers check isFinishing and the latest
     * toast to learn the outcome.
     */
    private static CreateNewTimeLineActivity create(String name) {
        CreateNewTimeLineActivity screen = AppHost.launch(CreateNewTimeLineActivity.class,
                new Intent(AppHost.app(), CreateNewTimeLineActivity.class));
        ((EditText) screen.findViewById(R.id.ed_input_new_time_name)).setText(name);
        screen.findViewById(R.id.bt_create_new_time).performClick();
        MainHost.runUntil(screen::isFinishing, 3000);
        return screen;
    }

    /**
     * Lets the list lay out for 200 ms, then returns the child view with the given id from the row
     * at that adapter position.
     */
    private static View row(TimeLineManageActivity screen, int position, int id) {
        RecyclerView rv = screen.findViewById(R.id.recyclerView);
        AppHost.run(200);
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void createsRenamesAndDeletesATimeLineWithItsDays() throws Exception {
        MainActivity main = MainHost.openMain("13940000301");
        int uid = BackendServer.start().userIdByMobile("13940000301");
        assertTrue(create("旅行").isFinishing());
        AppHost.run(1000);
        // A newly created line becomes the current one.
        assertEquals("旅行", CommonUtils.getCurrentTimesName(main));
        AllTimeLineTable line = LitePal.where("timesName = ?", "旅行").findFirst(AllTimeLineTable.class);
        // Saves a local day on the new line with one existing file as both image and video, so
        // deletion can be checked to remove that file.
        HomeItemTimeTable day = new HomeItemTimeTable(UserUtils.getUserId(main), 2020, 5, 1, "星期五", "1588262400", line.getId(), "旅行", 1);
        File image = new File(main.getFilesDir(), "trip.png");
        image.createNewFile();
        day.setImagePath(image.getPath());
        day.setVideoPath(image.getPath());
        day.save();

        TimeLineManageActivity screen = AppHost.launch(TimeLineManageActivity.class, new Intent(main, TimeLineManageActivity.class));
        // Row 0 holds the line whose delete button is hidden; row 1 is the line just created.
        assertEquals(View.GONE, row(screen, 0, R.id.iv_delete_time_line).getVisibility());
        row(screen, 1, R.id.iv_edit_time_line_name).performClick();
        MaterialDialog rename = (MaterialDialog) ShadowDialog.getLatestDialog();
        rename.getInputEditText().setText("我的时光");
        rename.getActionButton(DialogAction.POSITIVE).performClick();
        // Renaming to an existing line's name is refused with a toast, and the same dialog takes
        // the second attempt.
        assertEquals("当前名字已存在", ShadowToast.getTextOfLatestToast());
        rename.getInputEditText().setText("远方");
        rename.getActionButton(DialogAction.POSITIVE).performClick();
        // Index 1 of the backend times list is read, matching row 1 on screen.
        MainHost.runUntil(() -> "远方".equals(BackendServer.start().items(uid, "times").get(1).get("time_name")), 3000);
        AppHost.run(500);
        assertEquals("远方", CommonUtils.getCurrentTimesName(main));
        assertEquals(1, HomeTimeItemDao.queryTimeLineShowData(main).size());

        row(screen, 1, R.id.iv_delete_time_line).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // After confirming, the local row is removed asynchronously, so the test waits for it to
        // disappear.
        MainHost.runUntil(() -> LitePal.where("timesName = ?", "远方").findFirst(AllTimeLineTable.class) == null, 3000);
        AppHost.run(500);
        assertEquals(1, BackendServer.start().items(uid, "times").size());
        assertNull(LitePal.find(HomeItemTimeTable.class, day.getId()));
        assertFalse(image.exists());
        // With the current line deleted, the current name falls back to 我的时光.
        assertEquals("我的时光", CommonUtils.getCurrentTimesName(main));
    }

    @Test
    public void aNewTimeLineNeedsAShortUniqueNameAndAtMostThreeAreAdded() throws Exception {
        MainHost.openMain("13940000302");
        // Seven characters exceed the six-character limit.
        assertFalse(create("一二三四五六七").isFinishing());
        assertEquals("最多不超过6个字~", ShadowToast.getTextOfLatestToast());
        assertFalse(create("我的时光").isFinishing());
        assertEquals("当前时光名字已存在~", ShadowToast.getTextOfLatestToast());
        // Three additions succeed, and the fourth added line is refused.
        create("甲");
        create("乙");
        create("丙");
        assertFalse(create("丁").isFinishing());
        assertEquals("最多新增3个时间轴~", ShadowToast.getTextOfLatestToast());
    }
}
