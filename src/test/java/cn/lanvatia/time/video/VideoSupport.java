package cn.lanvatia.time.video;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.Robolectric;

import cn.lanvatia.time.AppHost;

/** Shared steps of the video tests: a caller screen, small media files, touches, list items. */
final class VideoSupport {

    /**
     * Holds static helpers only.
     */
    private VideoSupport() {
    }

    /** A plain screen standing in for the caller that starts a video screen for its result. */
    static Activity host() {
        // A plain, fully set-up activity, so the screen under test has a caller to return its
        // result to.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A small file the tests use as a clip (the engine stand-in reads no pictures). */
    static String clip(String name) throws Exception {
        File file = new File(AppHost.app().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Twelve fixed bytes, written afresh on each call, so the same name always gives the
            // same file.
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        }
        return file.getPath();
    }

    static void touch(View view, int action, float x) {
        // Down time and event time are both now, and y is fixed at 10. The event is recycled once
        // dispatched.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 10, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Holds a finger on the view for holdMs of app time. */
    static void press(View view, long holdMs) {
        touch(view, MotionEvent.ACTION_DOWN, 10);
        AppHost.run(holdMs);
        touch(view, MotionEvent.ACTION_UP, 10);
    }

    /** A private field of an app object (a popup the screen keeps, its window). */
    static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The item view at a list position, laid out as on a phone screen. */
    static View item(RecyclerView list, int position) {
        // Lays the list out at 1080 wide and at most 1920 high. The first layout lets the scroll
        // act; the second lays out the items at the new position. A position that is not laid out
        // has no view holder, and the call below would fail.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
