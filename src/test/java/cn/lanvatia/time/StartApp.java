package cn.lanvatia.time;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (mvn -B test -Dtest=StartApp): runs the app in Robolectric against the backend
 * replacement, a fresh install and then a second launch, and prints what each shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // backend() also readies a new application and event bus.
        System.out.println("backend: " + AppHost.backend().url());
        // Nothing is stored yet, so this is a fresh install. Each screen the app opens by itself
        // gets up to 2000 ms.
        show("first-launch", AppHost.settle(AppHost.launchApp(), 2000));
        // Same application and storage as the first launch, so what that launch stored decides
        // where this one goes.
        show("second-launch", AppHost.settle(AppHost.launchApp(), 2000));
    }

    private static void show(String name, Activity activity) throws Exception {
        System.out.println(name + ": " + activity.getClass().getName());
        System.out.println("  texts: " + AppHost.visibleTexts(activity));
        System.out.println("  screenshot: " + AppHost.screenshot(activity, name).getAbsolutePath());
    }
}
