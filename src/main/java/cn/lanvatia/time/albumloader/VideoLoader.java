/*
 * Loads video rows from the external MediaStore files table through a CursorLoader and groups them
 * into albums the same way as the image loader. The constructor fixes a duration threshold.
 * onCreateLoader restricts the query to video media, and onLoadFinished keeps rows that exist, are
 * non-empty and reach the threshold. Each kept video goes into an all-videos album at index 0 and
 * into an album per parent folder, and the list is handed to the AlbumLoadDataCallback.
 */
package cn.lanvatia.time.albumloader;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import cn.lanvatia.time.bean.AlbumFolderBean;
import cn.lanvatia.time.bean.AlbumPhotoInfoBean;
import cn.lanvatia.time.listener.AlbumLoadDataCallback;
import cn.lanvatia.time.utils.FileUtils;

import java.util.ArrayList;

public class VideoLoader implements LoaderManager.LoaderCallbacks {
    /**
     * The value compared with each row's DURATION column; it is set only in the constructor.
     */
    private long mVideoLeastDuration;
    Context context;
    AlbumLoadDataCallback callback;
    String[] PROJECT = {MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.DISPLAY_NAME,    //是个完整名称  xxxxx.mp4
            MediaStore.Files.FileColumns.DATE_ADDED,
            MediaStore.Files.FileColumns.DATE_MODIFIED,
            MediaStore.Files.FileColumns.MEDIA_TYPE,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns._ID,
            MediaStore.Video.VideoColumns.DURATION,
            MediaStore.Files.FileColumns.PARENT
    };

    public VideoLoader(Context context, long videoLeastDuration, AlbumLoadDataCallback callback) {
        this.context = context;
        this.callback = callback;
        // Integer division truncates the argument. For example, 3000 gives 3 and 2999 gives 2, and
        // any argument below 1000 gives 0, so every non-negative duration then passes.
        this.mVideoLeastDuration = videoLeastDuration / 1000;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        Uri QUERY_URL = MediaStore.Files.getContentUri("external");
        // Restricts the files table to rows whose MEDIA_TYPE is video, so the type read for each
        // row below is always the video constant.
        String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
        return new CursorLoader(context, QUERY_URL, PROJECT, selection, null, MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        ArrayList<AlbumFolderBean> mFolderList = new ArrayList<>();
        AlbumFolderBean allMediaAlbum = new AlbumFolderBean("所有视频");
        mFolderList.add(allMediaAlbum);

        ((Cursor) data).moveToPosition(-1);
        while (((Cursor) data).moveToNext()) {
            // Image column constants are used here, but they name the same shared media columns
            // that the projection lists from FileColumns.
            String path = ((Cursor) data).getString(((Cursor) data).getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            String name = ((Cursor) data).getString(((Cursor) data).getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));//此name是文件名，不是全路径名
            long dateTime = ((Cursor) data).getLong(((Cursor) data).getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED));
            int type = ((Cursor) data).getInt(((Cursor) data).getColumnIndexOrThrow(MediaStore.Files.FileColumns.MEDIA_TYPE));
            long size = ((Cursor) data).getLong(((Cursor) data).getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
            int id = ((Cursor) data).getInt(((Cursor) data).getColumnIndexOrThrow(MediaStore.Images.Media._ID));
            long duration = ((Cursor) data).getLong(((Cursor) data).getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION));

            // A row is kept only if its file exists, its size is at least 1 and its duration
            // reaches the threshold. For example, with a threshold of 3, a row with duration 2 is
            // dropped.
            if (FileUtils.isFileAndExists(path) && size >= 1 && (duration >= mVideoLeastDuration && size >= 1)) {
                String folderName = FileUtils.getParentFolderName(path);
                AlbumPhotoInfoBean albumPhotoInfoBean = new AlbumPhotoInfoBean(path, name, dateTime, type, size, id, folderName, 1);
                albumPhotoInfoBean.setDuration(duration);
                // Every kept video joins the all-videos album and then its folder's album, which
                // is created the first time that folder name is seen.
                allMediaAlbum.addMedias(albumPhotoInfoBean);
                int position = FileUtils.isExistAlbumDir(mFolderList, folderName);
                if (position != -1) {
                    mFolderList.get(position).addMedias(albumPhotoInfoBean);
                } else {
                    AlbumFolderBean folder = new AlbumFolderBean(folderName);
                    folder.addMedias(albumPhotoInfoBean);
                    mFolderList.add(folder);
                }
            }
        }
        callback.onData(mFolderList);
    }

    /**
     * As in the image loader, no cursor is held, so there is nothing to clear on reset.
     */
    @Override
    public void onLoaderReset(Loader loader) {

    }
}
