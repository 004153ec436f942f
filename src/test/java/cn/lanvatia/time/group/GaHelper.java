package cn.lanvatia.time.group;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.lanvatia.time.AppHost;
import cn.lanvatia.time.R;
import cn.lanvatia.time.http.RequestUrlUtils;
import cn.lanvatia.time.ui.activity.UserGroupAlbumListActivity;

import io.reactivex.Observable;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** Group album test helpers: the app's own requests run to their answer, files, swipes, popups. */
final class GaHelper {
    /**
     * The bytes written into every test file; uploads, downloads and edited clips are compared
     * against them byte for byte.
     */
    static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR4nGOYt/0iVsQwtCQArSOJgdye2EIAAAAASUVORK5CYII=");

    /**
     * Static helpers only; never instantiated.
     */
    private GaHelper() {
    }

    @SuppressWarnings("unchecked")
    static <T> T await(Observable<T> request) {
        // A one-slot array, because the lambda can only capture an effectively final local; the
        // subscriber writes the value into it.
        Object[] box = new Object[1];
        request.subscribe(v -> box[0] = v, Throwable::printStackTrace);
        // Waits for the first value only. An error is just printed, so a failed request leaves the
        // slot null until the 10-second wait ends.
        AppHost.waitUntil(() -> box[0] != null, 10000);
        return (T) box[0];
    }

    /** Creates an album for the signed-in user with the app's request; its gid. */
    static int album(String name) {
        return await(new RequestUrlUtils().createGroupAlbum(name, "static/group1.png")).getGid();
    }

    /** Posts to an album as the signed-in user with the app's request; its id. */
    static int post(int gid, String content, int fileType, String... keys) {
        // With no keys the post carries an empty file list, a text-only post that adds nothing to
        // the album's photo count.
        Map<String, Object> params = new HashMap<>();
        params.put("gid", gid);
        params.put("content", content);
        params.put("file_type", fileType);
        return await(new RequestUrlUtils().upLoadGaImageTextInfo(params, Arrays.asList(keys))).getId();
    }

    static String file(String name) throws Exception {
        // A fixed name in the cache dir, so calling again with the same name overwrites the
        // earlier file.
        File f = new File(AppHost.app().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(PNG);
        }
        return f.getPath();
    }

    /** Opens an album's feed as the user does: from the list of their albums, the row at position. */
    static Activity openFeed(int position) throws Exception {
        Activity albums = AppHost.launch(UserGroupAlbumListActivity.class, null);
        RecyclerView list = albums.findViewById(R.id.recyclerView);
        // getChildAt counts laid-out rows, not adapter items, so position must be among the rows
        // on screen.
        AppHost.waitUntil(() -> list.getChildCount() > position, 5000);
        list.getChildAt(position).performClick();
        Activity feed = AppHost.next(1000);
        // Lets the feed load its first page before the caller looks at it.
        AppHost.run(1000);
        return feed;
    }

    static int rows(RecyclerView list) {
        // Every item the adapter holds, including rows scrolled out of view.
        return list.getAdapter().getItemCount();
    }

    /** A view in the popup window shown last. */
    static View popup(int id) {
        // Only the latest popup; one opened earlier can no longer be reached here.
        return shadowOf(AppHost.app()).getLatestPopupWindow().getContentView().findViewById(id);
    }
}
