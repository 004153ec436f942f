/*
 * Tests for the "past" tab. A day seeded on the backend must sync into the local LitePal table,
 * show in the list and open its record. Switching to calendar mode and pulling to refresh must
 * then add rows, and an empty day opens the add screen. Helpers compute dates and fire the refresh
 * listener directly. Before a click they scroll to the adapter item so that its view holder
 * exists.
 */
package cn.lanvatia.time.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import cn.lanvatia.time.AppHost;
import cn.lanvatia.time.R;
import cn.lanvatia.time.adapter.HomeTimeLineAdapter;
import cn.lanvatia.time.base.FragmentFactory;
import cn.lanvatia.time.db.HomeItemTimeTable;
import cn.lanvatia.time.ui.activity.AddVideoEditInfoActivity;
import cn.lanvatia.time.ui.activity.LookVideoInfoActivity;
import cn.lanvatia.time.ui.activity.MainActivity;
import cn.lanvatia.time.ui.fragment.FormerlyFragment;
import cn.lanvatia.time.utils.CommonUtils;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.litepal.LitePal;

@RunWith(RobolectricTestRunner.class)
public class PastTabTest {

    /**
     * Formats today minus n days as yyyy-MM-dd in the default time zone; for n = 2 on 2020-05-03
     * it returns "2020-05-01".
     */
    private static String daysAgo(int n) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -n);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /**
     * Reads SwipeRefreshLayout's private mListener by reflection and calls onRefresh, running the
     * refresh path without simulating a pull gesture.
     */
    private static void pull(MainActivity main) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.smartRefreshLayout))).onRefresh();
    }

    private static void click(MainActivity main, HomeTimeLineAdapter adapter, HomeItemTimeTable day) {
        RecyclerView rv = main.findViewById(R.id.recyclerView);
        // The position must be scrolled to and laid out before findViewHolderForAdapterPosition
        // returns a holder for it.
        int pos = adapter.getItemPosition(day);
        rv.scrollToPosition(pos);
        AppHost.run(300);
        rv.findViewHolderForAdapterPosition(pos).itemView.performClick();
    }

    private static String started() {
        return shadowOf(AppHost.app()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void serverDaysAreSyncedAndShownInBothModesAndOpenTheirRecord() throws Exception {
        int uid = AppHost.signIn("13940000201", true);
        MainHost.serverDay(uid, daysAgo(2), "海边", "早起", "");
        MainActivity main = MainHost.launchMain();
        HomeTimeLineAdapter adapter = ((FormerlyFragment) FragmentFactory.getInstance().getFragment(0, null)).getDateAdapter();
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(main).contains("海边"), 5000));
        HomeItemTimeTable day = LitePal.where("videoDiary = ?", "海边").findFirst(HomeItemTimeTable.class);
        // getDesire holds a list, so its string form is bracketed.
        assertEquals("[早起]", String.valueOf(day.getDesire()));
        assertEquals(1, adapter.getItemCount());
        click(main, adapter, day);
        assertEquals(LookVideoInfoActivity.class.getName(), started());

        // The toolbar icon switches the list to the calendar mode, which must reach more than 60
        // rows.
        main.findViewById(R.id.iv_toolbar_right_icon1).performClick();
        assertTrue(AppHost.waitUntil(() -> adapter.getItemCount() > 60, 20000));
        int months = adapter.getItemCount();
        pull(main);
        // A refresh must add more than 60 further rows on top of the count taken before it.
        assertTrue(MainHost.runUntil(() -> adapter.getItemCount() > months + 60, 20000));
        // A row with dataType 1 and date 1 is used as the empty day; clicking it opens
        // AddVideoEditInfoActivity instead of the record viewer.
        HomeItemTimeTable empty = LitePal.where("dataType = ? and date = ?", "1", "1").findFirst(HomeItemTimeTable.class);
        click(main, adapter, adapter.getItem(adapter.getItemPosition(empty)));
        assertEquals(AddVideoEditInfoActivity.class.getName(), started());

        MainActivity again = MainHost.launchMain();
        // A fresh MainActivity reports show mode 0, and its adapter again fills to more than 60
        // rows.
        assertEquals(0, CommonUtils.getCurrentShowMode(again));
        HomeTimeLineAdapter calendar = ((FormerlyFragment) FragmentFactory.getInstance().getFragment(0, null)).getDateAdapter();
        assertTrue(AppHost.waitUntil(() -> calendar.getItemCount() > 60, 20000));
    }
}
