/*
 * Robolectric tests of the template grid fragment, the template video screen, the per-wish screen
 * and the wish setup screen. Each is started from a bare FragmentActivity given by caller(),
 * through its own static startActivity or a fragment transaction. AppHost.next(500) is taken as
 * the screen each step opens. Results are checked on the server through onServer and
 * AppHost.backend, and on screen through AppHost.visibleTexts and the latest toast.
 */
package cn.lanvatia.time.wish;

import static cn.lanvatia.time.wish.Wishes.await;
import static cn.lanvatia.time.wish.Wishes.click;
import static cn.lanvatia.time.wish.Wishes.onServer;
import static cn.lanvatia.time.wish.Wishes.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import cn.lanvatia.time.AppHost;
import cn.lanvatia.time.R;
import cn.lanvatia.time.ui.activity.CreateNewPlanActivity;
import cn.lanvatia.time.ui.activity.PlanDetailListActivity;
import cn.lanvatia.time.ui.activity.PlanTemplateVideoActivity;
import cn.lanvatia.time.ui.fragment.AllTemplatePlanFragment;
import cn.lanvatia.time.widget.StringScrollPicker;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OlderWishScreensTest {

    /** A plain screen standing for the callers (adapters of screens that are no longer in the app). */
    private static FragmentActivity caller() {
        // setup takes the activity through to resumed, so it can host a fragment and start the
        // screens under test.
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void aTemplateFromTheCategoryGridOpensItsScreenWhichAddsItAsAWish() throws Exception {
        int user = AppHost.signIn("13915000401", true);
        FragmentActivity host = caller();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, AllTemplatePlanFragment.getInstance(2)).commitNow();
        RecyclerView grid = host.findViewById(R.id.recyclerView);
        // This category holds a single template.
        await(() -> grid.getAdapter().getItemCount() == 1);

        row(grid, 0).performClick();
        Activity template = AppHost.next(500);
        assertEquals(PlanTemplateVideoActivity.class, template.getClass());
        assertTrue(AppHost.visibleTexts(template).containsAll(Arrays.asList("读完一本书", "阅读")));
        click(template.findViewById(R.id.bt_add_plan));
        assertEquals("添加成功~", ShadowToast.getTextOfLatestToast());
        // The wish keeps the template's image path.
        assertEquals("static/wish3.png", onServer(user, "读完一本书").get("image_path"));
        // The template screen closes itself once the wish is added.
        assertTrue(template.isFinishing());
    }

    @Test
    public void theWishScreenMarksDoneRenamesAndDeletesItsWish() throws Exception {
        int user = AppHost.signIn("13915000402", true);
        int id = Wishes.create("学会游泳", "");
        // The screen is given the wish's name and server id.
        PlanDetailListActivity.startActivity(caller(), "学会游泳", id);
        Activity screen = AppHost.next(500);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Waiting for the adapter lets row(list, 0) find a laid-out row.
        await(() -> list.getAdapter() != null);

        click(row(list, 0).findViewById(R.id.iv_edit));
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_plan_name)).setText("学会自由泳");
        click(edit.findViewById(R.id.bt_create_plan));
        // The renamed wish shows on this screen without reopening it.
        assertTrue(AppHost.visibleTexts(screen).contains("学会自由泳"));

        click(row(list, 0).findViewById(R.id.iv_select));
        assertEquals("心愿已完成", ShadowToast.getTextOfLatestToast());
        // Ticking marks it done (status 1) under its new name, which also shows the rename reached
        // the server.
        assertEquals(1, onServer(user, "学会自由泳").get("status"));

        int sunrise = Wishes.create("看一次日出", "");
        PlanDetailListActivity.startActivity(caller(), "看一次日出", sunrise);
        Activity other = AppHost.next(500);
        RecyclerView otherList = other.findViewById(R.id.recyclerView);
        await(() -> otherList.getAdapter() != null);
        click(row(otherList, 0).findViewById(R.id.iv_edit));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete_plan));
        assertNull(onServer(user, "看一次日出"));
        // Deleting the wish closes its screen.
        assertTrue(other.isFinishing());
    }

    @Test
    public void aWishConfiguredFromATemplateIsCreatedAndItsScreenOpens() throws Exception {
        int user = AppHost.signIn("13915000404", true);
        // Wishes.template(1, 1) is the second template of category 1, as its first page lists it.
        CreateNewPlanActivity.startActivity(caller(), Wishes.template(1, 1), null);
        Activity create = AppHost.next(500);
        // The setup screen starts filled in from the template: name, cycle unit, weekday and
        // count.
        assertTrue(AppHost.visibleTexts(create).containsAll(Arrays.asList("每周做一次饭", "周", "周一", "4")));
        EditText name = create.findViewById(R.id.et_plan_name);
        // One character is below the allowed length, so the save is refused and the server still
        // holds no wish.
        name.setText("饭");
        click(create.findViewById(R.id.bt_create_plan));
        assertEquals("名字范围为2-10个字", ShadowToast.getTextOfLatestToast());
        assertEquals(0, AppHost.backend().items(user, "wishes").size());

        name.setText("每周做两次饭");
        click(create.findViewById(R.id.bt_create_plan));
        // A wish set up from a template keeps the template's image path.
        assertEquals("static/wish2.png", onServer(user, "每周做两次饭").get("image_path"));
        // After saving, the new wish's own screen opens.
        Activity wish = AppHost.next(500);
        assertEquals(PlanDetailListActivity.class, wish.getClass());
        await(() -> AppHost.visibleTexts(wish).contains("每周做两次饭"));
    }

    @Test
    public void theCycleCountAndAStartDateNotBeforeTodayAreChosenInPickers() throws Exception {
        AppHost.signIn("13915000405", true);
        // Template 0 of category 1.
        CreateNewPlanActivity.startActivity(caller(), Wishes.template(1, 0), null);
        Activity create = AppHost.next(500);
        // Read before the picks, because the accepted date is built from it.
        int year = Calendar.getInstance().get(Calendar.YEAR);

        click(create.findViewById(R.id.rl_plan_start_time));
        Dialog dates = ShadowDialog.getLatestDialog();
        // All three pickers at position 0 give a date the screen refuses as earlier than today.
        pick(dates, R.id.scroll_picker1, 0);
        pick(dates, R.id.scroll_picker2, 0);
        pick(dates, R.id.scroll_picker3, 0);
        click(dates.findViewById(R.id.tv_select));
        assertEquals("选择的时间不能小于当天日期", ShadowToast.getTextOfLatestToast());
        // Moving only the year picker to position 1 gives (year + 1)-01-01, since position 0 of
        // the month and day pickers is 01.
        pick(dates, R.id.scroll_picker1, 1);
        click(dates.findViewById(R.id.tv_select));
        assertTrue(AppHost.visibleTexts(create).contains((year + 1) + "-01-01"));

        click(create.findViewById(R.id.rl_hint_cycle));
        Dialog cycle = ShadowDialog.getLatestDialog();
        // Position 2 on the first cycle picker and 30 on the second give the unit and day texts
        // checked below; position 9 on the count picker shows 10, one more than the position.
        pick(cycle, R.id.scroll_picker1, 2);
        pick(cycle, R.id.scroll_picker2, 30);
        click(cycle.findViewById(R.id.tv_select));
        click(create.findViewById(R.id.rl_hint_count));
        Dialog count = ShadowDialog.getLatestDialog();
        pick(count, R.id.scroll_picker, 9);
        click(count.findViewById(R.id.tv_select));
        List<String> shown = AppHost.visibleTexts(create);
        assertTrue(shown.containsAll(Arrays.asList("月", "最后第一天", "10")));
        // After these picks the start-date row is no longer shown.
        assertFalse(create.findViewById(R.id.rl_plan_start_time).isShown());
    }

    /**
     * Sets the position directly on the picker; no scroll gesture is simulated and nothing waits
     * afterwards.
     */
    private static void pick(Dialog dialog, int picker, int position) {
        ((StringScrollPicker) dialog.findViewById(picker)).setSelectedPosition(position);
    }

    @Test
    public void anUnknownWishIsReported() throws Exception {
        AppHost.signIn("13915000403", true);
        // No wish was created with this id.
        PlanDetailListActivity.startActivity(caller(), "学会游泳", 99999);
        AppHost.next(500);
        // The error arrives as a toast after the screen's request, so await polls for it.
        await(() -> "心愿不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
