// Stand-in for the Meishe video SDK (com.meicam.sdk): keeps the timeline model, renders nothing; licence treated as missing unless a test marks it licensed.
package com.meicam.sdk;

public class NvsVideoTrack extends NvsTrack {
    NvsVideoTrack() {
    }

    /** Returns null when the file can't be read. */
    public NvsVideoClip appendClip(String filePath) {
        NvsAVFileInfo info = NvsAVFileInfo.read(filePath);
        return info == null ? null : add(new NvsVideoClip(filePath, info, 0, info.mDuration));
    }

    /** Trim points in microseconds; an image clip lasts trimOut - trimIn. */
    public NvsVideoClip appendClip(String filePath, long trimIn, long trimOut) {
        NvsAVFileInfo info = NvsAVFileInfo.read(filePath);
        if (info == null) {
            return null;
        }
        long out = info.mImage ? trimOut : Math.min(trimOut, info.mDuration);
        long in = Math.max(0, trimIn);
        return in < out ? add(new NvsVideoClip(filePath, info, in, out)) : null;
    }

    public NvsVideoClip getClipByIndex(int index) {
        return index >= 0 && index < mClips.size() ? (NvsVideoClip) mClips.get(index) : null;
    }

    /** Transitions are not rendered. */
    public void setBuiltinTransition(int srcClipIndex, String transitionName) {
    }
}
