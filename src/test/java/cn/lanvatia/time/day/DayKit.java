package cn.lanvatia.time.day;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.meicam.sdk.NvsStreamingContext;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import cn.lanvatia.time.AppHost;
import cn.lanvatia.time.TestGallery;
import cn.lanvatia.time.R;
import cn.lanvatia.time.bean.AddVideoActBean;
import cn.lanvatia.time.dao.HomeTimeItemDao;
import cn.lanvatia.time.ui.activity.AddVideoEditInfoActivity;
import cn.lanvatia.time.utils.DateUtils;
import cn.lanvatia.time.utils.SPUtils;

/** Helpers for the day/media tests: a signed-in main screen, media files, the device gallery, results. */
final class DayKit {
    private DayKit() {
    }

    /** Signs the phone in with a finished profile and opens the app up to its main screen. */
    static Activity main(String phone) throws Exception {
        SPUtils.saveBoolean(AppHost.app(), "SPKEY10019", true);
        // the day viewer's swipe hint animates without end, which would keep the host's frame clock
        // busy in this test and the ones after it: the device has shown it already
        SPUtils.saveBoolean(AppHost.app(), "SPKEY10013", true);
        AppHost.signIn(phone, true);
        // The gallery and album screens read media only with storage access.
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return AppHost.settle(AppHost.launchApp(), 2000);
    }

    /** Hands the finished callee's result back to the caller that started it for a result. */
    static void returnResult(Activity caller, Activity callee) {
        // The callee's own intent tells Robolectric which of the caller's requests this result
        // answers. The 300 ms of app time then lets the caller handle it.
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(),
                shadowOf(callee).getResultIntent());
        AppHost.run(300);
    }

    /** The Now tab makes today's record; its editor opens on it as the tab's caller does. */
    static AddVideoEditInfoActivity openToday(Activity main, int handlerType) throws Exception {
        // The tab click creates today's record, which the query below reads. Without it there is
        // no record to open.
        main.findViewById(R.id.rb_tab2).performClick();
        AppHost.run(300);
        AddVideoActBean bean = new AddVideoActBean(HomeTimeItemDao.queryCalendarOneDay(main, DateUtils.getDate()));
        bean.setHandlerType(handlerType);
        AddVideoEditInfoActivity.startActivity(main, bean, null);
        return (AddVideoEditInfoActivity) AppHost.next(2000);
    }

    /** In the album the editor opened, picks the one gallery photo, then saves it unchanged in the image editor. */
    static void pickAndEditPhoto(AddVideoEditInfoActivity edit) throws Exception {
        Activity album = AppHost.next(2000);
        // The gallery holds one photo, so position 0 is that photo.
        tapItem(album.findViewById(R.id.rv_album), 0);
        album.findViewById(R.id.tv_done).performClick();
        // The album's result must reach the editor before the image editor is looked for.
        returnResult(edit, album);
        Activity imageEdit = AppHost.next(2000);
        // Gives the image editor 500 ms of app time to load the photo before saving.
        AppHost.run(500);
        imageEdit.findViewById(R.id.tv_toolbar_save).performClick();
        until(imageEdit::isFinishing, 5000);
        returnResult(edit, imageEdit);
    }

    /** A bare screen to start others from, as their callers do. */
    static Activity host() {
        // setup() brings it to resumed, so it can start other screens.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Adds today's photo moment with the diary and saves it; the editor is left open. */
    static AddVideoEditInfoActivity savedPhotoMoment(Activity main, String phone, String diary) throws Exception {
        TestGallery.rows(new Object[]{TestGallery.media("today.png"), TestGallery.daysAgo(0)});
        AddVideoEditInfoActivity edit = openToday(main, 0);
        pickAndEditPhoto(edit);
        // The record is saved only once the picked photo shows in the editor.
        until(() -> edit.findViewById(R.id.iv_have_photo).isShown(), 10000);
        ((EditText) edit.findViewById(R.id.et_input_diary)).setText(diary);
        edit.findViewById(R.id.tv_toolbar_done).performClick();
        // A server id above zero means the record reached the backend.
        until(() -> HomeTimeItemDao.queryCalendarOneDay(main, DateUtils.getDate()).getServer_id() > 0, 10000);
        return edit;
    }

    /** Runs the app (its clock too) until the condition holds or ms of app time pass. */
    static boolean until(BooleanSupplier done, long ms) {
        // Checks every 100 ms of app time, so 3000 ms gives at most 30 runs plus one last check.
        // It returns false on timeout instead of failing, so callers must assert for themselves.
        for (long t = 0; t < ms; t += 100) {
            if (done.getAsBoolean()) {
                return true;
            }
            AppHost.run(100);
        }
        return done.getAsBoolean();
    }

    /** Scrolls the list to the item at position, as a swipe does, and taps it. */
    static void tapItem(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // The row must be bound within 3 s of app time. Otherwise the lookup below returns null
        // and the click throws.
        until(() -> list.findViewHolderForAdapterPosition(position) != null, 3000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

}
