// Stand-in for the Meishe video SDK (com.meicam.sdk): keeps the timeline model, renders nothing; licence treated as missing unless a test marks it licensed.
package com.meicam.sdk;

public class NvsAudioTrack extends NvsTrack {
    NvsAudioTrack() {
    }

    /** Returns null when the file can't be read. */
    public NvsAudioClip appendClip(String filePath) {
        NvsAVFileInfo info = NvsAVFileInfo.read(filePath);
        return info == null ? null : add(new NvsAudioClip(filePath, info, 0, info.mDuration));
    }
}
