/*
 * Tests PlanTemplateActivity. Tapping a template on a category page adds it as a wish once, and
 * the custom-wish dialog adds a named wish or refuses an empty one. The first test opens
 * MyPlanActivity first and reaches the templates from its toolbar. That way it can check that My
 * wishes shows the new wish and that renaming it there keeps the template's image.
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
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import cn.lanvatia.time.AppHost;
import cn.lanvatia.time.R;
import cn.lanvatia.time.ui.activity.MyPlanActivity;
import cn.lanvatia.time.ui.activity.PlanTemplateActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlanTemplateTest {

    @Test
    public void aTemplateTappedInItsCategoryBecomesAWishOnceAndShowsInMyWishes() throws Exception {
        int user = AppHost.signIn("13915000201", true);
        // Kept open behind the template screen; its page 0 list is read again at the end.
        MyPlanActivity mine = AppHost.launch(MyPlanActivity.class, new Intent(AppHost.app(), MyPlanActivity.class));
        click(mine.findViewById(R.id.iv_toolbar_add));
        PlanTemplateActivity templates = (PlanTemplateActivity) AppHost.next(500);
        // The category tabs show first; page 0 is the first category.
        await(() -> AppHost.visibleTexts(templates).containsAll(Arrays.asList("生活", "成长")));
        RecyclerView life = list(page(templates, 0));
        await(() -> life.getAdapter().getItemCount() == 2);
        assertTrue(texts(life).containsAll(Arrays.asList("每天喝八杯水", "每周做一次饭")));

        // The first tap adds the template as a wish and marks the row as added.
        click(row(life, 0));
        assertEquals("添加成功~", ShadowToast.getTextOfLatestToast());
        assertTrue(row(life, 0).findViewById(R.id.tv_done_add).isShown());
        // A second tap on the same row adds nothing, so the server still holds one wish.
        click(row(life, 0));
        assertEquals(1, AppHost.backend().items(user, "wishes").size());
        assertEquals("static/wish1.png", onServer(user, "每天喝八杯水").get("image_path"));
        // My wishes was updated while the template screen was in front.
        assertEquals("[每天喝八杯水]", texts(list(page(mine, 0))).toString());

        click(row(list(page(mine, 0)), 0).findViewById(R.id.iv_edit));
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_plan_name)).setText("每天喝十杯水");
        click(edit.findViewById(R.id.bt_create_plan));
        // Renaming keeps the image path that came from the template.
        assertEquals("static/wish1.png", onServer(user, "每天喝十杯水").get("image_path"));
    }

    @Test
    public void aCustomWishIsAddedAndAnEmptyOneRefused() throws Exception {
        int user = AppHost.signIn("13915000202", true);
        PlanTemplateActivity templates = AppHost.launch(PlanTemplateActivity.class, new Intent(AppHost.app(), PlanTemplateActivity.class));
        click(templates.findViewById(R.id.rl_add_custom));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Nothing has been typed yet.
        click(dialog.findViewById(R.id.bt_create_plan));
        assertEquals("请输入心愿名称", ShadowToast.getTextOfLatestToast());
        assertEquals(0, AppHost.backend().items(user, "wishes").size());

        ((EditText) dialog.findViewById(R.id.et_plan_name)).setText(" 去一次西藏 ");
        // The padded name is stored trimmed, since the exact-name lookup below finds it without
        // spaces; a custom wish gets no template image path.
        click(dialog.findViewById(R.id.bt_create_plan));
        assertEquals("自定义小心愿添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", onServer(user, "去一次西藏").get("image_path"));
    }
}
