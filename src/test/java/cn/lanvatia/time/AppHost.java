package cn.lanvatia.time;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import cn.lanvatia.time.bean.LoginBean;
import cn.lanvatia.time.http.RequestUrlUtils;
import cn.lanvatia.time.utils.UserUtils;
import java.util.HashMap;
import java.util.Map;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Runs the app in its host for tests and the start command: backend, launches, hops, the looper. */
public final class AppHost {

    private AppHost() {
    }

    /**
     * The application seen last. A different one means a new test has begun.
     */
    private static Application sLastApp;

    /**
     * Starts the backend replacement (once per JVM); it points timeapp.base.url at itself. Like
     * app(), it readies a new test.
     */
    public static BackendServer backend() {
        // app() runs first, so the EventBus reset happens before the backend or any screen can
        // register subscribers.
        app();
        return BackendServer.start();
    }

    /**
     * The test's application. A new one (the next test) also gets a new default EventBus, as a new
     * process would: Robolectric keeps statics and never destroys earlier tests' screens, whose
     * subscribers (each Past tab restarting the day sync) would otherwise take this test's events.
     */
    public static Application app() {
        Application app = RuntimeEnvironment.getApplication();
        if (app != sLastApp) {
            sLastApp = app;
            try {
                // Clearing the static default instance makes the next EventBus.getDefault() build
                // a new bus.
                Field bus = EventBus.class.getDeclaredField("defaultInstance");
                bus.setAccessible(true);
                bus.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return app;
    }

    /** Lets background work (HTTP on Rx's io threads) finish while the main looper runs, until done. */
    /** A finger drawn upwards over the view. */
    public static void swipeUp(View view) {
        long t = SystemClock.uptimeMillis();
        // All three events share down time t, so they form one gesture: from y 400 through 250 to
        // 100, 50 ms apart.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 250, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 100, 0));
    }

    /**
     * Idles the main looper and then tests the condition, so it is tested at least once even with
     * a timeout of 0. The 20 ms sleeps let Rx io threads finish and post their results. Returns
     * false on timeout or interrupt, with the interrupt flag restored.
     */
    public static boolean waitUntil(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Runs the main looper for up to ms of app time in steps, letting background work run too. */
    public static void run(long ms) {
        // Runs in 100 ms steps, so a time that is not a multiple of 100 rounds up: run(150)
        // advances 200 ms.
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // A zero-timeout wait that always succeeds idles once more, picking up what background
            // threads posted during the clock advance.
            waitUntil(() -> true, 0);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // setup() drives the activity through create, start, resume and visible, as a real start
        // would.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The launcher activity of the manifest, started as the system starts it. */
    public static Activity launchApp() throws ClassNotFoundException {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return launch(cls, intent);
    }

    /**
     * Runs the app up to ms of app time, drawing the shown screen's frames as a device would (view
     * animations advance as they are drawn), until it starts another screen; that one, or null.
     */
    public static Activity next(Activity shown, long ms) throws ClassNotFoundException {
        // A started screen is checked before each step, and the bound is inclusive. So next(0)
        // still checks once and runs 100 ms before returning null.
        for (long t = 0; t <= ms; t += 100) {
            Intent intent = shadowOf(app()).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null) {
                Class<? extends Activity> cls =
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                return launch(cls, intent);
            }
            if (shown != null) {
                View root = shown.getWindow().getDecorView();
                // Bitmap.createBitmap rejects a zero width or height, and the window can be
                // unmeasured, so each side is at least 1.
                root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()),
                        Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888)));
            }
            run(100);
        }
        return null;
    }

    /** Runs the app up to ms of app time until it starts another screen; that one, or null. */
    public static Activity next(long ms) throws ClassNotFoundException {
        return next(null, ms);
    }

    /** Follows the screens the app opens by itself, each given up to ms of app time; the last one shown. */
    public static Activity settle(Activity shown, long ms) throws ClassNotFoundException {
        Activity next;
        while ((next = next(shown, ms)) != null) {
            shown = next;
        }
        return shown;
    }

    /** The texts a user sees on the activity's window. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void clearEndedAnimations(View view) {
        // Only ended animations are cleared. Running ones are left to advance.
        if (view.getAnimation() != null && view.getAnimation().hasEnded()) {
            view.clearAnimation();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clearEndedAnimations(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void collect(View view, List<String> texts) {
        // isShown is false when this view or any ancestor is not visible, so hidden subtrees add
        // nothing.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Texts are trimmed, and blank ones are skipped.
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * Draws the activity's window into a PNG (needs @GraphicsMode(NATIVE)). The host's canvas draws
     * no view that holds a view animation, so views whose animation has ended are drawn plain.
     */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        clearEndedAnimations(root);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory; the folder is created if absent.
        File png = new File("target/screenshots/" + name + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    /**
     * Signs a user in by phone through the app's own requests and storage (as PhoneLoginBindActivity
     * does after its checks); with a finished profile (sex and birthday) the app routes to the main
     * screen. Returns the user id.
     */
    public static int signIn(String phone, boolean profileDone) throws Exception {
        BackendServer backend = backend();
        // Asks the backend to send a code first, so smsCode(phone) has one to return.
        new OkHttpClient().newCall(new Request.Builder().url(backend.url() + "stub/sms/send")
                .post(new FormBody.Builder().add("phone", phone).build()).build()).execute().close();
        RequestUrlUtils requests = new RequestUrlUtils();
        LoginBean[] login = new LoginBean[1];
        // Errors are only printed. If login fails, login[0] stays null after the 10 s wait and the
        // next line throws NullPointerException.
        requests.phoneNumLogin(phone, backend.smsCode(phone)).subscribe(bean -> login[0] = bean, Throwable::printStackTrace);
        waitUntil(() -> login[0] != null, 10000);
        UserUtils.saveUserId(app(), String.valueOf(login[0].getUser_id()));
        UserUtils.saveUserToken(app(), login[0].getToken());
        if (profileDone) {
            Map<String, Object> profile = new HashMap<>();
            profile.put("sex", 1);
            profile.put("birthday", "1990-01-01");
            boolean[] revised = new boolean[1];
            requests.reviseUserInfo(profile).subscribe(bean -> revised[0] = true, Throwable::printStackTrace);
            waitUntil(() -> revised[0], 10000);
        }
        boolean[] cached = new boolean[1];
        // Waits for the user info request to answer, so the fetched user is in place before any
        // screen starts.
        UserUtils.getInstance().requestGetUserInfoUrl(app(), bean -> cached[0] = true);
        waitUntil(() -> cached[0], 10000);
        return login[0].getUser_id();
    }
}
