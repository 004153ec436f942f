/*
 * Drives MainActivity's Now tab end to end. The tab's single wish line follows wishes created
 * through the template screen and wishes done or deleted on MyPlanActivity. The main activity is
 * built through an ActivityController so the test can stop it while another screen is in front and
 * then bring it back. The tab's line and empty state are checked after that return.
 */
package cn.lanvatia.time.wish;

import static cn.lanvatia.time.wish.Wishes.await;
import static cn.lanvatia.time.wish.Wishes.click;
import static cn.lanvatia.time.wish.Wishes.list;
import static cn.lanvatia.time.wish.Wishes.page;
import static cn.lanvatia.time.wish.Wishes.row;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import cn.lanvatia.time.AppHost;
import cn.lanvatia.time.R;
import cn.lanvatia.time.ui.activity.MainActivity;
import cn.lanvatia.time.ui.activity.MyPlanActivity;
import cn.lanvatia.time.ui.activity.PlanTemplateActivity;
import cn.lanvatia.time.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NowTabWishesTest {

    @Test
    public void theNowTabShowsOpenWishesAsTheyAreCreatedDoneAndDeleted() throws Exception {
        SPUtils.saveBoolean(AppHost.app(), "SPKEY10019", true);
        AppHost.signIn("13915000301", true);
        Wishes.create("学会游泳", "");
        ActivityController<MainActivity> main =
                Robolectric.buildActivity(MainActivity.class, new Intent(AppHost.app(), MainActivity.class)).setup();
        click(main.get().findViewById(R.id.rb_tab2));
        TextView line = main.get().findViewById(R.id.tv_plan);
        // tv_plan shows the open wish names on one line; trim drops the padding around them.
        await(() -> line.getText().toString().trim().equals("学会游泳"));

        click(main.get().findViewById(R.id.tv_create_plan));
        PlanTemplateActivity templates = (PlanTemplateActivity) AppHost.next(500);
        click(templates.findViewById(R.id.rl_add_custom));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_plan_name)).setText("去一次西藏");
        click(dialog.findViewById(R.id.bt_create_plan));
        // The newest wish comes first and the names are joined by spaces; await is used because
        // this reload shows no loading dialog.
        await(() -> line.getText().toString().trim().equals("去一次西藏      学会游泳"));

        // Stopping main mimics it going to the background while MyPlanActivity is opened from the
        // line.
        main.pause().stop();
        click(line);
        MyPlanActivity mine = (MyPlanActivity) AppHost.next(500);
        RecyclerView open = list(page(mine, 0));
        await(() -> open.getAdapter().getItemCount() == 2);
        // Deleting row 0 moves the other wish up to row 0, which the next click ticks done,
        // leaving no open wish.
        click(row(open, 0).findViewById(R.id.iv_edit));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete_plan));
        click(row(open, 0).findViewById(R.id.iv_select));
        // Coming back to the foreground is what brings the tab up to date, with the empty state
        // replacing the line.
        main.restart().start().resume();
        await(() -> main.get().findViewById(R.id.rl_no_plan).isShown());
        assertFalse(line.isShown());
        // Destroys the activity built through the controller.
        main.pause().stop().destroy();
    }
}
