package cn.lanvatia.time.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;
import cn.lanvatia.time.AppHost;
import cn.lanvatia.time.base.FragmentFactory;
import cn.lanvatia.time.http.RequestUrlUtils;
import cn.lanvatia.time.ui.activity.MainActivity;
import cn.lanvatia.time.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Shared steps of the main-screen tests. */
final class MainHost {

    private MainHost() {
    }

    /** Signs a user in with a finished profile and starts the app from the launcher, as a later launch does. */
    static MainActivity openMain(String phone) throws Exception {
        AppHost.signIn(phone, true);
        return launchMain();
    }

    /** Runs the app (its clock too) until done holds, up to ms of app time. */
    static boolean runUntil(BooleanSupplier done, long ms) {
        // Steps of 100 ms, checking before each step and once at the end: 3000 ms is at most 30
        // steps. With ms of 0 it only checks.
        for (long t = 0; t < ms; t += 100) {
            if (done.getAsBoolean()) {
                return true;
            }
            AppHost.run(100);
        }
        return done.getAsBoolean();
    }

    /** The view under root showing exactly text, or null. */
    static View withText(View root, String text) {
        // Exact match, depth first; the first match in child order wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Stores a day on the server on the user's default time line, as an upload from another device would. */
    static void serverDay(int userId, String date, String diary, String desire, String tags) {
        Map<String, Object> day = new HashMap<>();
        // The user's first time line is taken as the default one; the user must have at least one.
        day.put("time_id", BackendServer.start().items(userId, "times").get(0).get("time_id"));
        day.put("date", date);
        day.put("image_path", "static/day.png");
        day.put("video_path", "static/day.mp4");
        day.put("diary", diary);
        day.put("desire", desire);
        day.put("tags", tags);
        boolean[] done = new boolean[1];
        // Errors are only printed, so a failed request leaves done false until the 5-second wait
        // ends.
        new RequestUrlUtils().editTimeLineItemData(day).subscribe(b -> done[0] = true, Throwable::printStackTrace);
        AppHost.waitUntil(() -> done[0], 5000);
    }

    /** Starts the app from the launcher for the signed-in user; the tabs of an earlier test's main screen are let go first. */
    static MainActivity launchMain() throws Exception {
        FragmentFactory.getInstance().onDestroy();
        SPUtils.saveBoolean(AppHost.app(), "SPKEY10019", true);
        // Waits up to 2 seconds for the launch to settle, then runs 1.5 seconds more so the tabs
        // load.
        MainActivity main = (MainActivity) AppHost.settle(AppHost.launchApp(), 2000);
        AppHost.run(1500);
        return main;
    }
}
