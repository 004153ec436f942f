// Stand-in for the Meishe video SDK (com.meicam.sdk): keeps the timeline model, renders nothing; licence treated as missing unless a test marks it licensed.
package com.meicam.sdk;

import java.util.ArrayList;
import java.util.List;

/** A track lays its clips end to end from 0; its length is the out point of the last clip. */
public class NvsTrack {
    final List<NvsClip> mClips = new ArrayList<>();

    NvsTrack() {
    }

    public int getClipCount() {
        return mClips.size();
    }

    public long getDuration() {
        return mClips.isEmpty() ? 0 : mClips.get(mClips.size() - 1).mOutPoint;
    }

    public boolean removeAllClips() {
        mClips.clear();
        return true;
    }

    <C extends NvsClip> C add(C clip) {
        clip.mTrack = this;
        mClips.add(clip);
        relayout();
        return clip;
    }

    void relayout() {
        long at = 0;
        for (NvsClip clip : mClips) {
            clip.mInPoint = at;
            at += clip.mTrimOut - clip.mTrimIn;
            clip.mOutPoint = at;
        }
    }
}
