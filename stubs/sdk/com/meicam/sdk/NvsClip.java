// Stand-in for the Meishe video SDK (com.meicam.sdk): keeps the timeline model, renders nothing; licence treated as missing unless a test marks it licensed.
package com.meicam.sdk;

/** Times are microseconds: trim in/out within the file, in/out points on the timeline. */
public class NvsClip {
    final String mPath;
    final boolean mImage;
    final long mFileDuration;
    long mTrimIn;
    long mTrimOut;
    long mInPoint;
    long mOutPoint;
    NvsTrack mTrack;

    NvsClip(String path, NvsAVFileInfo info, long trimIn, long trimOut) {
        mPath = path;
        mImage = info.mImage;
        mFileDuration = info.mDuration;
        mTrimIn = trimIn;
        mTrimOut = trimOut;
    }

    public String getFilePath() {
        return mPath;
    }

    public long getTrimIn() {
        return mTrimIn;
    }

    public long getTrimOut() {
        return mTrimOut;
    }

    public long getInPoint() {
        return mInPoint;
    }

    public long getOutPoint() {
        return mOutPoint;
    }

    /** Later clips on the track always move along. */
    public long changeTrimInPoint(long newTrimInPoint, boolean affectSibling) {
        mTrimIn = Math.max(0, Math.min(newTrimInPoint, mTrimOut - 1));
        mTrack.relayout();
        return mTrimIn;
    }

    public long changeTrimOutPoint(long newTrimOutPoint, boolean affectSibling) {
        long max = mImage ? Long.MAX_VALUE : mFileDuration;
        mTrimOut = Math.min(max, Math.max(newTrimOutPoint, mTrimIn + 1));
        mTrack.relayout();
        return mTrimOut;
    }
}
