package cn.lanvatia.time.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.lanvatia.time.AppHost;
import cn.lanvatia.time.R;
import cn.lanvatia.time.ui.activity.LoginActivity;
import cn.lanvatia.time.utils.UserUtils;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Small user actions shared by the account tests. */
final class Ui {

    private Ui() {
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits until the latest toast says text; returns the latest toast either way. */
    static String toast(String text) {
        AppHost.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 8000);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Lays the list out and taps the row at the adapter position. */
    static void clickItem(RecyclerView list, int position) {
        // View holders exist only after layout. The exact 1080×4000 size has to cover the tapped
        // position. Otherwise the holder lookup returns null and the click throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The screen the activity started for a result, waiting up to ms of app time. */
    static ShadowActivity.IntentForResult nextForResult(Activity a, long ms) {
        ShadowActivity.IntentForResult r = null;
        // Checks at 0, 100 … ms. With ms 0 it checks once. Returns null if nothing was started.
        for (long t = 0; t <= ms && r == null; t += 100) {
            r = shadowOf(a).getNextStartedActivityForResult();
            if (r == null) {
                AppHost.run(100);
            }
        }
        // Clears the application's queue as well, so this start is not picked up by a later scan
        // of that queue.
        shadowOf(AppHost.app()).clearNextStartedActivities();
        return r;
    }

    static Activity launch(Class<? extends Activity> cls) {
        return AppHost.launch(cls, new Intent(AppHost.app(), cls));
    }

    /** Signs in on the login screen with WeChat as openid; returns the screen the app opens next. */
    static Activity weChatSignIn(String openid) throws Exception {
        // Every WeChat login gets this fake identity until it is cleared after the next screen
        // opens.
        ShareSDK.setSignInIdentity(Wechat.NAME, openid, "tok-" + openid, "微信" + openid, "");
        Activity login = launch(LoginActivity.class);
        click(login, R.id.ll_wx_login);
        Activity next = AppHost.next(8000);
        ShareSDK.clearSignInIdentities();
        return next;
    }

    /** Runs one of the app's requests to its answer (the main looper keeps running meanwhile). */
    static <T> T await(Observable<T> request) {
        // Keeps only the first emission. An error is only printed, so nothing is added and the
        // wait runs its full 8 s.
        List<T> answer = new ArrayList<>();
        request.subscribe(answer::add, Throwable::printStackTrace);
        AppHost.waitUntil(() -> !answer.isEmpty(), 8000);
        return answer.get(0);
    }

    static int userId() {
        // The user id is stored as a string. An empty id, meaning no one is signed in, makes
        // parseInt throw.
        return Integer.parseInt(UserUtils.getUserId(AppHost.app()));
    }
}
