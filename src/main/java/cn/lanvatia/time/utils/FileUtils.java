/*
 * Builds the app's folder paths and does small file jobs: existence checks, delete, rename, name
 * parts, size text and saving a download. Each folder getter creates its folder first and returns
 * a path ending in "/", so callers append a file name. Files under internal() go to the app's
 * private files dir. Files under external() go to its external files dir, or the private one when
 * that is missing.
 */
package cn.lanvatia.time.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;

import cn.lanvatia.time.application.MyApplication;
import cn.lanvatia.time.bean.AlbumFolderBean;
import okhttp3.ResponseBody;

/**
 * Files and the app's folders (each path ends with "/"): day clips and covers in the app's own
 * storage, caches, shots, music and shared images in its external storage.
 */
public class FileUtils {

    /**
     * mkdirs runs on every call and its result is not checked. It is a no-op when the folder
     * already exists.
     */
    private static String dir(File root, String name) {
        File dir = new File(root, name);
        dir.mkdirs();
        return dir.getPath() + "/";
    }

    private static File internal() {
        return MyApplication.mContext.getFilesDir();
    }

    private static File external() {
        Context context = MyApplication.mContext;
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, so the private
        // files dir is used instead.
        return dir != null ? dir : context.getFilesDir();
    }

    public static String getImageSavePath() {
        return dir(internal(), "image");
    }

    public static String getVideoSavePath() {
        return dir(internal(), "video");
    }

    public static String getSdImageSavePath() {
        return dir(external(), "image");
    }

    public static String getSdAppVideoCacheSavePath() {
        return dir(external(), "video_cache");
    }

    public static String getSdAppVideoShootSavePath() {
        return dir(external(), "video_shoot");
    }

    public static String getSdMusicSavePath() {
        return dir(external(), "music");
    }

    public static String getSdGaRootPath() {
        return dir(external(), "group_album");
    }

    public static boolean isFileAndExists(String path) {
        // null and "" are rejected before a File is built.
        return path != null && !path.isEmpty() && isFileAndExists(new File(path));
    }

    public static boolean isFileAndExists(File file) {
        // isFile is false for folders and missing paths, so both count as not existing.
        return file != null && file.isFile();
    }

    public static boolean deleteFile(String path) {
        // Returns false for missing files and folders without trying to delete.
        return isFileAndExists(path) && new File(path).delete();
    }

    public static boolean renameFile(String oldPath, String newPath) {
        // Only an existing file is renamed; the result is renameTo's.
        return isFileAndExists(oldPath) && new File(oldPath).renameTo(new File(newPath));
    }

    /** File name without folder and extension; "" for no path. */
    public static String getFileName(String path) {
        String name = path == null ? "" : new File(path).getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps names like ".nomedia" whole. "a.b.mp4" becomes "a.b".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static String getParentFolderName(String path) {
        File parent = new File(path).getParentFile();
        // A path with no folder part, such as "x.jpg", gives "".
        return parent == null ? "" : parent.getName();
    }

    /** Index of the folder with that name, or -1. */
    public static int isExistAlbumDir(ArrayList<AlbumFolderBean> folders, String name) {
        for (int i = 0; i < folders.size(); i++) {
            // Linear scan that returns the first folder whose name matches exactly.
            if (folders.get(i).getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /** Bytes as B, KB, MB or GB. */
    public static String fileSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        // 1536 gives 1.5 and prints "1.50KB". 5242880 is divided once more and prints "5.00MB".
        double value = size / 1024.0;
        int i = 0;
        // Stops at TB, so larger sizes are shown as many TB.
        while (value >= 1024 && i < units.length - 1) {
            value /= 1024;
            i++;
        }
        return String.format(Locale.CHINA, "%.2f%s", value, units[i]);
    }

    /** Writes the body to path; returns path, or "" on failure. */
    public static String saveDownFile(ResponseBody body, String path) {
        if (body == null) {
            return "";
        }
        File file = new File(path);
        // Creates missing parent folders so FileOutputStream can open the file.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        // try-with-resources closes both streams whether the copy succeeds or fails.
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read returns -1 at the end of the body.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return path;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
