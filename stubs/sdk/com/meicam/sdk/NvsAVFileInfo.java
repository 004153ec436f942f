// Stand-in for the Meishe video SDK (com.meicam.sdk): keeps the timeline model, renders nothing; licence treated as missing unless a test marks it licensed.
package com.meicam.sdk;

import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * What the platform tells about a media file (durations in microseconds). Files this stand-in
 * wrote keep the length it gave them; otherwise 4 s when the platform can't say.
 */
public class NvsAVFileInfo {
    static final long DEFAULT_DURATION = 4000000L;
    private static final Map<String, Long> sWritten = new HashMap<>();

    final boolean mImage;
    final long mDuration;
    private final int mWidth;
    private final int mHeight;
    private final int mRotation;

    private NvsAVFileInfo(boolean image, long duration, int width, int height, int rotation) {
        mImage = image;
        mDuration = duration;
        mWidth = width;
        mHeight = height;
        mRotation = rotation;
    }

    public NvsSize getVideoStreamDimension(int streamIndex) {
        return new NvsSize(mWidth, mHeight);
    }

    /** Quarter turns 0..3. */
    public int getVideoStreamRotation(int streamIndex) {
        return mRotation;
    }

    static synchronized void remember(String path, long duration) {
        sWritten.put(path, duration);
    }

    /** Null when the file can't be read. */
    static NvsAVFileInfo read(String path) {
        if (path == null) {
            return null;
        }
        // This stub does not open asset paths. They always count as a 4 s non-image with size 0 x
        // 0.
        if (path.startsWith("assets:/")) {
            return new NvsAVFileInfo(false, DEFAULT_DURATION, 0, 0, 0);
        }
        if (!new File(path).isFile()) {
            return null;
        }
        String lower = path.toLowerCase(Locale.ROOT);
        if (lower.matches(".*\\.(jpe?g|png|webp|gif|bmp|heic)$")) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            return new NvsAVFileInfo(true, DEFAULT_DURATION, Math.max(0, options.outWidth), Math.max(0, options.outHeight), 0);
        }
        Long written;
        synchronized (NvsAVFileInfo.class) {
            written = sWritten.get(path);
        }
        // A length this stub wrote itself wins over what the file's metadata says.
        long duration = written != null ? written : DEFAULT_DURATION;
        int width = 0;
        int height = 0;
        int rotation = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (written == null && ms != null && Long.parseLong(ms) > 0) {
                duration = Long.parseLong(ms) * 1000;
            }
            width = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            rotation = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)) / 90 % 4;
        } catch (RuntimeException e) {
            // the platform can't read it: keep the defaults
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return new NvsAVFileInfo(false, duration, width, height, rotation);
    }

    private static int parse(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
