/*
 * Robolectric tests drive the main screen through MainHost and AppHost. They open it for a
 * signed-in mobile, click tabs and menu items, and advance the looper with AppHost.run. Then they
 * check visible texts, view and fragment visibility, and which activity was started. Two helpers
 * read shared Robolectric state: shownWith scans the dialogs recorded as shown, and started pops
 * the next started-activity intent. Each started() call therefore consumes one intent, so
 * assertions must follow the clicks in the same order.
 */
package cn.lanvatia.time.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.lanvatia.time.AppHost;
import cn.lanvatia.time.R;
import cn.lanvatia.time.base.FragmentFactory;
import cn.lanvatia.time.ui.activity.BatchImportActivity;
import cn.lanvatia.time.ui.activity.MainActivity;
import cn.lanvatia.time.ui.activity.SelectVideoCreateActivity;
import cn.lanvatia.time.ui.activity.WebViewActivity;
import cn.lanvatia.time.utils.SPUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Returns the first recorded dialog that is still showing and contains the given view id, or
     * null when none does; callers use the result directly.
     */
    private static Dialog shownWith(int viewId) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(viewId) != null) {
                return d;
            }
        }
        return null;
    }

    /**
     * Takes the next intent from the application's started-activity queue and returns its
     * component class name, or null when the queue is empty or the intent has no explicit
     * component.
     */
    private static String started() {
        Intent intent = shadowOf(AppHost.app()).getNextStartedActivity();
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void futureTabShowsTheServerAdsAndATapOpensOne() throws Exception {
        MainActivity main = MainHost.openMain("13940000002");
        main.findViewById(R.id.rb_tab3).performClick();
        // Waits 1500 ms so the future tab's ad list, loaded from the backend, is in place before
        // texts are read.
        AppHost.run(1500);
        assertTrue(AppHost.visibleTexts(main).containsAll(Arrays.asList("推荐", "记录每一天")));
        // Fragment index 2 belongs to the third tab; its adapter is expected to hold three data
        // rows plus one header view.
        RecyclerView list = FragmentFactory.getInstance().getFragment(2, null).getView().findViewById(R.id.recyclerView);
        assertEquals(3, ((BaseQuickAdapter) list.getAdapter()).getData().size());
        assertEquals(1, ((BaseQuickAdapter) list.getAdapter()).getHeaderLayoutCount());
        ((View) MainHost.withText(main.getWindow().getDecorView(), "记录每一天").getParent()).performClick();
        assertEquals(WebViewActivity.class.getName(), started());
    }

    @Test
    public void tabsDotsAdsMenuAndBack() throws Exception {
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = MainHost.openMain("13940000001");
        List<String> texts = AppHost.visibleTexts(main);
        assertTrue(texts.containsAll(Arrays.asList("过去", "此刻", "未来", "我的")));
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_red_dot3).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.view_red_dot1).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_top_banner).getVisibility());

        // The ad dialog is found by its info icon rather than by order, since several dialogs may
        // have been recorded.
        Dialog ad = shownWith(R.id.iv_info_icon);
        ad.findViewById(R.id.iv_info_icon).performClick();
        assertEquals(WebViewActivity.class.getName(), started());

        main.findViewById(R.id.rb_tab3).performClick();
        AppHost.run(300);
        assertTrue(FragmentFactory.getInstance().getFragment(2, null).isVisible());
        assertFalse(FragmentFactory.getInstance().getFragment(0, null).isVisible());
        assertEquals(View.GONE, main.findViewById(R.id.view_red_dot3).getVisibility());
        // Visiting tab 3 hides its red dot and stores a true flag under the key with suffix 3, so
        // the dot stays hidden afterwards.
        assertTrue(SPUtils.getBoolean_false(main, "SPKEY10009" + 3));
        assertEquals(View.GONE, main.findViewById(R.id.bottom_pop_menu).getVisibility());

        main.findViewById(R.id.rb_tab1).performClick();
        AppHost.run(300);
        // The floating button opens the bottom menu; the two menu clicks below each start one
        // activity, read back in click order.
        main.findViewById(R.id.default_fab_id).performClick();
        AppHost.run(300);
        main.findViewById(R.id.menu_create_video).performClick();
        assertEquals(SelectVideoCreateActivity.class.getName(), started());
        main.findViewById(R.id.menu_batch_import).performClick();
        assertEquals(BatchImportActivity.class.getName(), started());
        assertEquals(View.GONE, main.findViewById(R.id.menu_auto_import).getVisibility());

        // Back is consumed: the activity starts the home-category intent instead of finishing, so
        // it is not finishing afterwards.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(shadowOf(AppHost.app()).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(main.isFinishing());
    }
}
