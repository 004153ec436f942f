package cn.lanvatia.time.wish;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lanvatia.time.AppHost;
import cn.lanvatia.time.R;
import cn.lanvatia.time.bean.BaseRespondBean;
import cn.lanvatia.time.bean.CreatePlanDoneBean;
import cn.lanvatia.time.bean.PlanTemplateBean;
import cn.lanvatia.time.http.RequestUrlUtils;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;

/** Shared steps of the wish tests. */
final class Wishes {
    private Wishes() {
    }

    /** Creates a wish for the signed-in user through the app's own request; returns its id. */
    static int create(String name, String imagePath) {
        // A one-element array lets the lambda hand back the response; it stays null until the
        // response arrives.
        CreatePlanDoneBean[] done = new CreatePlanDoneBean[1];
        new RequestUrlUtils().createPlan(name, imagePath).subscribe(b -> done[0] = b, Throwable::printStackTrace);
        AppHost.waitUntil(() -> done[0] != null, 10000);
        // If no response came in time, done[0] is still null and this throws NullPointerException,
        // failing the test.
        return done[0].getDesire_id();
    }

    /** Template i of a category, as the server lists it. */
    static PlanTemplateBean.DataBean template(int categoryId, int i) {
        PlanTemplateBean[] list = new PlanTemplateBean[1];
        // Only page 1 of the category is fetched, so i must fall within that page.
        new RequestUrlUtils().getPlanTemplate(categoryId, 1).subscribe(b -> list[0] = b, Throwable::printStackTrace);
        AppHost.waitUntil(() -> list[0] != null, 10000);
        return list[0].getData().get(i);
    }

    /** Marks a wish done on the server, as another device would. */
    static void markDone(int id) {
        BaseRespondBean[] done = new BaseRespondBean[1];
        // The request takes an array of ids as strings; one id is sent.
        new RequestUrlUtils().donePlan(new String[]{id + ""}).subscribe(b -> done[0] = b, Throwable::printStackTrace);
        AppHost.waitUntil(() -> done[0] != null, 10000);
    }

    static void delete(int id) {
        BaseRespondBean[] done = new BaseRespondBean[1];
        new RequestUrlUtils().deletePlan(id).subscribe(b -> done[0] = b, Throwable::printStackTrace);
        AppHost.waitUntil(() -> done[0] != null, 10000);
    }

    /** The user's wish on the server with that name, or null. */
    static Map<String, Object> onServer(int user, String name) {
        // Returns the first match, so the tests keep wish names unique per user.
        for (Map<String, Object> w : AppHost.backend().items(user, "wishes")) {
            if (name.equals(w.get("name"))) {
                return w;
            }
        }
        return null;
    }

    /** The fragment shown on page i of the activity's pager. */
    static Fragment page(FragmentActivity activity, int i) {
        List<Fragment> pages = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Only the app's own fragments count as pages, in the order getFragments gives; any
            // others the manager holds would shift the indexes.
            if (f.getClass().getName().startsWith("cn.lanvatia")) {
                pages.add(f);
            }
        }
        // Throws IndexOutOfBoundsException when fewer pages are loaded.
        return pages.get(i);
    }

    static RecyclerView list(Fragment fragment) {
        return fragment.getView().findViewById(R.id.recyclerView);
    }

    /** Row i of a list, laid out. */
    static View row(RecyclerView list, int i) {
        // Lets layout run first; a row that is not laid out has no holder, and the next line then
        // throws NullPointerException.
        AppHost.run(200);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Clicks a view, then waits while a loading dialog shows (a request is on its way). */
    static void click(View view) {
        view.performClick();
        AppHost.waitUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // A showing MaterialDialog is taken as the loading dialog; the wait ends when none
                // shows or time runs out, and its result is not checked here.
                if (d instanceof MaterialDialog && d.isShowing()) {
                    return false;
                }
            }
            return true;
        }, 10000);
        // Gives the response's UI updates time to run after the dialog closes.
        AppHost.run(300);
    }

    /** Waits for what a request without a loading dialog brings. */
    static void await(BooleanSupplier shown) {
        // Unlike click(), a condition not met in time fails the test here.
        assertTrue(AppHost.waitUntil(shown, 10000));
    }

    /** The texts shown inside a view. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Hidden views and all their children are left out.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, so blank labels don't appear in the list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
