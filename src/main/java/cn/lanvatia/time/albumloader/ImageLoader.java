/*
 * Loads every image on external storage through a CursorLoader and groups the rows into albums for
 * a picker. onCreateLoader builds the query, and onLoadFinished walks the resulting cursor. It
 * keeps rows whose file exists and is non-empty, and adds each kept image both to an all-pictures
 * album and to an album named after its parent folder. The finished list goes to the
 * AlbumLoadDataCallback, with the all-pictures album always first.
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

public class ImageLoader implements LoaderManager.LoaderCallbacks {
    Context context;
    AlbumLoadDataCallback callback;

    String[] PROJECT = {MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media._ID};

    public ImageLoader(android.content.Context context, AlbumLoadDataCallback callback) {
        this.context = context;
        this.callback = callback;
    }


    @Override
    public android.content.Loader onCreateLoader(int id, Bundle args) {
        Uri QUERY_URL = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // No selection, so all external images are returned, newest DATE_ADDED first. Every album
        // keeps that order because rows are appended as read.
        return new CursorLoader(context, QUERY_URL, PROJECT, null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
    }

    @Override
    public void onLoadFinished(android.content.Loader loader, Object data) {
        ArrayList<AlbumFolderBean> mFolderList = new ArrayList<>();
        AlbumFolderBean allMediaAlbum = new AlbumFolderBean("所有图片");
        // The all-pictures album sits at index 0 and receives every kept row, in addition to the
        // row's own folder album.
        mFolderList.add(allMediaAlbum);

        // The cursor is owned by the loader and may be handed over again, so it is read from its
        // start each time; the callback must not keep it.
        ((Cursor) data).moveToPosition(-1);
        while (((Cursor) data).moveToNext()) {
            String path = ((Cursor) data).getString(((Cursor) data).getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            String name = ((Cursor) data).getString(((Cursor) data).getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
            long dateTime = ((Cursor) data).getLong(((Cursor) data).getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED));
            // Every row of this image query is a picture.
            int type = MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
            long size = ((Cursor) data).getLong(((Cursor) data).getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
            int id = ((Cursor) data).getInt(((Cursor) data).getColumnIndexOrThrow(MediaStore.Images.Media._ID));
            // A row is dropped from every album if its path is not an existing file or its size is
            // below 1 byte.
            if (FileUtils.isFileAndExists(path) && size >= 1) {
                String folderName = FileUtils.getParentFolderName(path);
                AlbumPhotoInfoBean albumPhotoInfoBean = new AlbumPhotoInfoBean(path, name, dateTime, type, size, id, folderName, 1);
                allMediaAlbum.addMedias(albumPhotoInfoBean);
                // isExistAlbumDir gives the index of a matching album or -1. For example, kept
                // rows in folders a, b, a give [all(3), a(2), b(1)], with folders in order of
                // first appearance.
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
        // The list is built fresh on each load, so every delivery to the callback is a new list.
        callback.onData(mFolderList);
    }

    /**
     * No cursor reference is kept by this class, so there is nothing to release here.
     */
    @Override
    public void onLoaderReset(android.content.Loader loader) {

    }
}
