package cn.lanvatia.time;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.Robolectric;

/** The device gallery of the tests: media files on external storage and the media store that lists them. */
public final class TestGallery {
    private TestGallery() {
    }

    /** A small file on external storage: a PNG photo for names ending .png, else a few bytes. */
    public static File media(String name) throws Exception {
        // The file goes under DCIM on external storage, with its folders created as needed.
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (name.endsWith(".png")) {
                // A 64 x 48 image in one opaque colour, so it decodes as a real PNG.
                Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(0xFF3366CC);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } else {
                // Any other name gets eight bytes, so its size in the store is 8.
                out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
            }
        }
        return file;
    }

    /** Fills the device gallery (the media store's provider) with rows {file, secondsAdded}. */
    public static void rows(Object[]... rows) {
        // The rows are static and shared by every Store instance. Each call replaces them and
        // registers a new provider for the media store authority, so set the rows first.
        Store.rows = rows;
        Robolectric.setupContentProvider(Store.class, MediaStore.AUTHORITY);
    }

    /** The media store: answers every query with the rows a test set, newest first as given. */
    public static class Store extends ContentProvider {
        /**
         * Until a test sets rows, every query returns an empty cursor.
         */
        static Object[][] rows = new Object[0][];

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            String[] columns = {MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.DISPLAY_NAME,
                    MediaStore.Files.FileColumns.DATE_ADDED, MediaStore.Files.FileColumns.DATE_MODIFIED,
                    MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Images.Media.MIME_TYPE,
                    MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns._ID,
                    MediaStore.Video.VideoColumns.DURATION, MediaStore.Files.FileColumns.PARENT};
            MatrixCursor cursor = new MatrixCursor(columns);
            int id = 1;
            for (Object[] row : rows) {
                File file = (File) row[0];
                // Any name not ending .png counts as a video: video media type, video/mp4 and a
                // duration of 5000.
                boolean video = !file.getName().endsWith(".png");
                // row[1] fills both the added and modified dates. Ids count from 1 in row order,
                // and the parent is 0.
                cursor.addRow(new Object[]{file.getPath(), file.getName(), row[1], row[1],
                        video ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO : MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE,
                        video ? "video/mp4" : "image/png", file.length(), id++, video ? 5000 : 0, 0});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Seconds since the epoch, days before now. */
    public static long daysAgo(int days) {
        // The long factor keeps days * 86400 from overflowing int. daysAgo(30) is now minus
        // 2,592,000 seconds.
        return System.currentTimeMillis() / 1000 - days * 86400L;
    }

}
