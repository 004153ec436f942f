/*
 * Robolectric tests of MyPlanActivity, whose pager shows open wishes on page 0 and done wishes on
 * page 1. Each test signs in, seeds wishes through the Wishes helpers, and then opens the screen
 * with open(). The helpers send the app's own requests and wait for each reply. Actions go through
 * Wishes.click, which waits until no loading MaterialDialog is showing. That lets the next asserts
 * read the server side through onServer and the rows through texts straight away.
 */
package cn.lanvatia.time.wish;

import static cn.lanvatia.time.wish.Wishes.await;
import static cn.lanvatia.time.wish.Wishes.click;
import static cn.lanvatia.time.wish.Wishes.list;
import static cn.lanvatia.time.wish.Wishes.onServer;
import static cn.lanvatia.time.wish.Wishes.page;
import static cn.lanvatia.time.wish.Wishes.row;
import static cn.lanvatia.time.wish.Wishes.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import cn.lanvatia.time.AppHost;
import cn.lanvatia.time.R;
import cn.lanvatia.time.ui.activity.MyPlanActivity;
import cn.lanvatia.time.ui.activity.PlanTemplateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyWishesTest {

    /** Opens my wishes as the Now tab does, once both lists have loaded (open ones: at least one). */
    private static MyPlanActivity open() {
        MyPlanActivity activity = AppHost.launch(MyPlanActivity.class, new Intent(AppHost.app(), MyPlanActivity.class));
        // Both pages load on their own, so waiting on both counts keeps the asserts from reading a
        // half-loaded screen. If either count stays at zero for the await's 10 seconds, the test
        // fails here.
        await(() -> list(page(activity, 0)).getAdapter().getItemCount() > 0
                && list(page(activity, 1)).getAdapter().getItemCount() > 0);
        return activity;
    }

    @Test
    public void openAndDoneWishesAreListedAndTickingOneMarksItDone() throws Exception {
        int user = AppHost.signIn("13915000101", true);
        Wishes.create("学会游泳", "");
        // Marked done on the server before the screen opens, so it starts on the done page.
        Wishes.markDone(Wishes.create("看一次日出", ""));
        MyPlanActivity activity = open();
        RecyclerView open = list(page(activity, 0));
        RecyclerView done = list(page(activity, 1));
        // texts keeps every visible, non-empty TextView under the list in layout order, so a
        // one-element list means each row shows just its name.
        assertEquals("[学会游泳]", texts(open).toString());
        assertEquals("[看一次日出]", texts(done).toString());

        click(row(open, 0).findViewById(R.id.iv_select));

        // Status 1 is done on the server; a wish that is only renamed stays at 0, as the next test
        // checks.
        assertEquals(1, onServer(user, "学会游泳").get("status"));
        // The done page adds the ticked wish after the one already there, without the screen being
        // reopened.
        assertEquals("[看一次日出, 学会游泳]", texts(done).toString());
    }

    @Test
    public void theEditDialogRenamesRefusesAnEmptyNameAndDeletes() throws Exception {
        int user = AppHost.signIn("13915000102", true);
        Wishes.create("学会游泳", "");
        RecyclerView open = list(page(open(), 0));

        click(row(open, 0).findViewById(R.id.iv_edit));
        Dialog edit = ShadowDialog.getLatestDialog();
        EditText name = edit.findViewById(R.id.et_plan_name);
        // Spaces alone count as an empty name.
        name.setText("  ");
        click(edit.findViewById(R.id.bt_create_plan));
        assertEquals("请输入心愿名称", ShadowToast.getTextOfLatestToast());
        name.setText("学会自由泳");
        click(edit.findViewById(R.id.bt_create_plan));
        assertEquals("心愿已修改", ShadowToast.getTextOfLatestToast());
        // Renaming leaves the wish open.
        assertEquals(0, onServer(user, "学会自由泳").get("status"));
        assertEquals("[学会自由泳]", texts(open).toString());

        click(row(open, 0).findViewById(R.id.iv_edit));
        // The delete link sits in the same edit dialog, and no confirmation is clicked before the
        // server check.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete_plan));
        assertNull(onServer(user, "学会自由泳"));
        assertTrue(texts(open).isEmpty());
    }

    @Test
    public void aRenameOfAWishDeletedElsewhereShowsTheServerMessageAndKeepsTheDialog() throws Exception {
        AppHost.signIn("13915000103", true);
        int id = Wishes.create("学会游泳", "");
        RecyclerView open = list(page(open(), 0));
        // Deleted after the list loaded, so the row still shows a wish the server no longer has.
        Wishes.delete(id);
        click(row(open, 0).findViewById(R.id.iv_edit));
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_plan_name)).setText("学会自由泳");
        click(edit.findViewById(R.id.bt_create_plan));
        assertEquals("心愿不存在", ShadowToast.getTextOfLatestToast());
        // A failed rename leaves the dialog open for another try.
        assertTrue(edit.isShowing());
    }

    @Test
    public void scrollingToTheEndOfAFullPageLoadsTheNext() throws Exception {
        AppHost.signIn("13915000105", true);
        // 21 wishes are one more than the 20 the first load brings, so exactly one row must come
        // from a second load.
        for (int i = 0; i < 21; i++) {
            Wishes.create("心愿" + i, "");
        }
        RecyclerView open = list(page(open(), 0));
        assertEquals(20, open.getAdapter().getItemCount());
        // Scrolling far past the last row reaches the end of the list, which starts the next load.
        open.scrollBy(0, 100000);
        await(() -> open.getAdapter().getItemCount() == 21);
    }

    @Test
    public void theEmptyListAndThePlusButtonOpenTheTemplates() throws Exception {
        AppHost.signIn("13915000104", true);
        MyPlanActivity activity = open();
        // With no wishes, page 0 shows its own create button, which leads to the same template
        // screen as the toolbar plus.
        click(page(activity, 0).getView().findViewById(R.id.bt_create_plan));
        assertEquals(PlanTemplateActivity.class, AppHost.next(500).getClass());
        click(activity.findViewById(R.id.iv_toolbar_add));
        assertEquals(PlanTemplateActivity.class, AppHost.next(500).getClass());
    }
}
