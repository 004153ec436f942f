/*
 * Queries the device's external media store for images and videos, newest first, and turns the
 * rows into album folders for a callback. onCreateLoader builds the CursorLoader. When its cursor
 * arrives, onLoadFinished walks the rows and drops missing, empty or too-short items. Each kept
 * item goes into the leading "all" folder and into the folder of its parent directory. Rows come
 * sorted by DATE_ADDED descending and items are only appended, so every folder keeps that
 * newest-first order.
 */
package cn.lanvatia.time.albumloader;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import cn.lanvatia.time.bean.AlbumFolderBean;
import cn.lanvatia.time.bean.AlbumPhotoInfoBean;
import cn.lanvatia.time.listener.AlbumLoadDataCallback;
import cn.lanvatia.time.utils.FileUtils;

import java.util.ArrayList;

/**
 * Images and videos of the device together, newest first: an "all" folder, then one folder per
 * parent directory. Videos shorter than the given duration (microseconds) are left out.
 */
public class ImageVideoLoader implements LoaderManager.LoaderCallbacks<Cursor> {
    private final Context context;
    /**
     * Minimum video length in milliseconds, the unit of the DURATION column; the constructor gets
     * it by integer division, so 3,000,000 becomes 3000 and a 2500 ms video is skipped.
     */
    private final long mVideoLeastDurationMs;
    private final AlbumLoadDataCallback callback;
    /**
     * Columns fetched for each row; onLoadFinished looks each one up by name with
     * getColumnIndexOrThrow, so removing one here makes that lookup throw.
     */
    private static final String[] PROJECT = {MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.DATE_ADDED,
            MediaStore.Files.FileColumns.MEDIA_TYPE,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns._ID,
            MediaStore.Video.VideoColumns.DURATION};

    public ImageVideoLoader(Context context, long videoLeastDuration, AlbumLoadDataCallback callback) {
        this.context = context;
        this.mVideoLeastDurationMs = videoLeastDuration / 1000;
        this.callback = callback;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Builds "media_type IN (image, video)" from the platform constants, so other kinds of
        // files in the Files table are not returned.
        String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + " IN ("
                + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + "," + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO + ")";
        return new CursorLoader(context, MediaStore.Files.getContentUri("external"), PROJECT, selection, null,
                MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        ArrayList<AlbumFolderBean> folders = new ArrayList<>();
        AlbumFolderBean all = new AlbumFolderBean("所有照片和视频");
        folders.add(all);
        if (cursor != null) {
            // Rewinds so the first moveToNext lands on row 0 even if the cursor was read before.
            cursor.moveToPosition(-1);
        }
        while (cursor != null && cursor.moveToNext()) {
            String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
            String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME));
            long dateTime = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_ADDED));
            int type = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MEDIA_TYPE));
            long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE));
            int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));
            long duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION));
            boolean isVideo = type == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
            // Skips a row whose file is not there, whose size is 0 or less, or which is a video
            // shorter than the minimum; images pass the duration test whatever their DURATION
            // value.
            if (!FileUtils.isFileAndExists(path) || size < 1 || (isVideo && duration < mVideoLeastDurationMs)) {
                continue;
            }
            String folderName = FileUtils.getParentFolderName(path);
            // The last argument 1 marks a media row, not a dataType 0 date head.
            AlbumPhotoInfoBean media = new AlbumPhotoInfoBean(path, name, dateTime, type, size, id, folderName, 1);
            if (isVideo) {
                media.setDuration(duration);
            }
            all.addMedias(media);
            // -1 means no folder of that name is in the list yet; new folders are appended, so
            // folders appear in the order of their newest item.
            int position = FileUtils.isExistAlbumDir(folders, folderName);
            if (position != -1) {
                folders.get(position).addMedias(media);
            } else {
                AlbumFolderBean folder = new AlbumFolderBean(folderName);
                folder.addMedias(media);
                folders.add(folder);
            }
        }
        // Also runs with a null or empty cursor, handing over a list that holds only the empty
        // "all" folder.
        callback.onData(folders);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
