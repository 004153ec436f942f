/*
 * Tests the big-day manager, which has a pending list of suggestions and a list of the user's own
 * days, each on its own tab fragment. Robolectric records started activities without launching
 * them. So add takes the intent the manager started, launches the add screen from it, and fills in
 * the name and date. It then saves, and only if the screen finished does it hand the result back
 * to the manager. The test adds an unnamed entry, which is refused, and a named undated one, which
 * joins the pending list. It then dates a suggestion, which moves it to the user's list and the
 * backend, and adds a dated named day that opens in the day editor.
 */
package cn.lanvatia.time.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ToggleButton;

import backend.BackendServer;
import cn.lanvatia.time.AppHost;
import cn.lanvatia.time.R;
import cn.lanvatia.time.db.BigDayDataTable;
import cn.lanvatia.time.ui.activity.AddBigDayActivity;
import cn.lanvatia.time.ui.activity.AddVideoEditInfoActivity;
import cn.lanvatia.time.ui.activity.BigDayManagerActivity;
import cn.lanvatia.time.ui.fragment.MyBigDayFragment;
import cn.lanvatia.time.ui.fragment.SystemBigDayFragment;
import cn.lanvatia.time.utils.DateUtils;
import cn.lanvatia.time.widget.StringScrollPicker;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BigDayTest {

    /**
     * Finds a tab's root view by fragment class among the manager's fragments. Returns null when
     * none matches, so list would then throw.
     */
    private static View page(BigDayManagerActivity manager, Class<?> tab) {
        for (Fragment f : manager.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return f.getView();
            }
        }
        return null;
    }

    private static BaseQuickAdapter list(BigDayManagerActivity manager, Class<?> tab) {
        return (BaseQuickAdapter) ((RecyclerView) page(manager, tab).findViewById(R.id.recyclerView)).getAdapter();
    }

    /** Saves on the add screen the manager opened and hands its result back, as the system does. */
    private static AddBigDayActivity add(BigDayManagerActivity manager, String name, String date) throws Exception {
        Intent opened = shadowOf(AppHost.app()).getNextStartedActivity();
        AddBigDayActivity add = AppHost.launch(AddBigDayActivity.class, opened);
        if (name != null) {
            ((EditText) add.findViewById(R.id.et_event_name)).setText(name);
        }
        if (date != null) {
            add.findViewById(R.id.ll_select_date).performClick();
            Dialog picker = ShadowDialog.getLatestDialog();
            String[] ymd = date.split("-");
            int[] ids = {R.id.scroll_picker1, R.id.scroll_picker2, R.id.scroll_picker3};
            for (int i = 0; i < 3; i++) {
                ((StringScrollPicker) picker.findViewById(ids[i])).setSelectedPosition(Integer.parseInt(ymd[i]) - (i == 0 ? 1970 : 1));
            }
            picker.findViewById(R.id.tv_select).performClick();
        }
        add.findViewById(R.id.tv_toolbar_done).performClick();
        // Polls in 100 ms steps for up to 3000 ms. A refused save leaves the screen open, so no
        // result is handed back.
        MainHost.runUntil(add::isFinishing, 3000);
        if (add.isFinishing()) {
            shadowOf(manager).receiveResult(opened, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        }
        return add;
    }

    @Test
    public void addsDatedAndPendingBigDaysAndRecordsASuggestion() throws Exception {
        MainHost.openMain("13940000501").findViewById(R.id.rb_tab2).performClick();
        int uid = BackendServer.start().userIdByMobile("13940000501");
        BigDayManagerActivity manager = AppHost.launch(BigDayManagerActivity.class, new Intent(AppHost.app(), BigDayManagerActivity.class));
        AppHost.run(1500);
        BaseQuickAdapter pending = list(manager, SystemBigDayFragment.class);
        // Three suggestions. A swipe up neither loads more nor leaves the layout refreshing.
        assertEquals(3, pending.getData().size());
        SmartRefreshLayout pendingLayout = page(manager, SystemBigDayFragment.class).findViewById(R.id.smartRefreshLayout);
        AppHost.swipeUp(pendingLayout);
        AppHost.run(500);
        assertEquals(RefreshState.None, pendingLayout.getState());
        assertEquals(3, pending.getData().size());

        manager.findViewById(R.id.iv_toolbar_add).performClick();
        // An empty name keeps the add screen open and shows the enter-name toast.
        assertFalse(add(manager, "", null).isFinishing());
        assertEquals("请输入大事记名称", ShadowToast.getTextOfLatestToast());
        manager.findViewById(R.id.iv_toolbar_add).performClick();
        add(manager, "毕业", null);
        // A named day with no date joins the pending list, which now holds 4.
        assertEquals(4, pending.getData().size());

        // Clicking pending item 0 starts the add screen for that suggestion. Its title is read
        // first to check the prefilled name field.
        pending.getOnItemClickListener().onItemClick(pending, null, 0);
        String title = ((BigDayDataTable) pending.getItem(0)).getTitle();
        // Saving with today's date from DateUtils.getDate lets the stored day be compared with the
        // same call.
        AddBigDayActivity picked = add(manager, null, DateUtils.getDate());
        assertEquals(title, ((EditText) picked.findViewById(R.id.et_event_name)).getText().toString());
        List<java.util.Map<String, Object>> mine = BackendServer.start().items(uid, "bigdays");
        assertEquals(title, mine.get(0).get("name"));
        assertEquals(DateUtils.getDate(), mine.get(0).get("day"));
        // The dated suggestion leaves the pending list, which is back to 3. It appears first in
        // the user's own list and on the backend.
        assertEquals(3, pending.getData().size());
        BaseQuickAdapter my = list(manager, MyBigDayFragment.class);
        assertEquals(title, ((BigDayDataTable) my.getItem(0)).getName());
        my.getOnItemClickListener().onItemClick(my, null, 0);
        // Clicking a day in the user's own list starts the video info screen.
        assertEquals(AddVideoEditInfoActivity.class.getName(), shadowOf(AppHost.app()).getNextStartedActivity().getComponent().getClassName());

        manager.findViewById(R.id.iv_toolbar_add).performClick();
        add(manager, "搬进新家", "2025-08-16");
        // The last row of the user's list is the new dated day. It opens a screen whose diary
        // field holds its name and whose toggle is on.
        my.getOnItemClickListener().onItemClick(my, null, my.getData().size() - 1);
        Activity day = AppHost.next(2000);
        assertEquals("搬进新家", ((EditText) day.findViewById(R.id.et_input_diary)).getText().toString());
        assertTrue(((ToggleButton) day.findViewById(R.id.toggle_button)).isChecked());
    }
}
