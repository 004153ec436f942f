// Stand-in for the Meishe video SDK (com.meicam.sdk): keeps the timeline model, renders nothing; licence treated as missing unless a test marks it licensed.
package com.meicam.sdk;

import android.graphics.Bitmap;

/** Gives a solid grey frame shaped like the video; null without a licence or a readable file. */
public class NvsVideoFrameRetriever {
    private static final int[] HEIGHTS = {360, 480, 720, 1080};
    private final String mPath;

    NvsVideoFrameRetriever(String path) {
        mPath = path;
    }

    /**
     * Time is ignored here; the SDK decodes the frame at that time.
     */
    public Bitmap getFrameAtTime(long time, int videoFrameHeightGrade) {
        NvsAVFileInfo info = NvsStreamingContext.licensed() ? NvsAVFileInfo.read(mPath) : null;
        if (info == null) {
            return null;
        }
        NvsSize size = info.getVideoStreamDimension(0);
        int w = size.width;
        int h = size.height;
        if (info.getVideoStreamRotation(0) % 2 == 1) {
            w = size.height;
            h = size.width;
        }
        int height = HEIGHTS[Math.max(0, Math.min(HEIGHTS.length - 1, videoFrameHeightGrade))];
        int width = w > 0 && h > 0 ? Math.max(1, height * w / h) : height * 9 / 16;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF607080);
        return bitmap;
    }

    /** Holds no decoder, so there is nothing to free. */
    public void release() {
    }
}
