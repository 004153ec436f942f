// Stand-in for the Meishe video SDK (com.meicam.sdk): keeps the timeline model, renders nothing; licence treated as missing unless a test marks it licensed.
package com.meicam.sdk;

import java.util.ArrayList;
import java.util.List;

/** Duration is the longest video track; audio past it adds no length. */
public class NvsTimeline {
    private final NvsVideoResolution mVideoRes;
    private final List<NvsVideoTrack> mVideoTracks = new ArrayList<>();
    private final List<NvsAudioTrack> mAudioTracks = new ArrayList<>();
    private final List<NvsTimelineCaption> mCaptions = new ArrayList<>();
    private String mWatermarkPath;
    long mPosition;

    NvsTimeline(NvsVideoResolution videoRes) {
        mVideoRes = videoRes;
    }

    public NvsVideoResolution getVideoRes() {
        return mVideoRes;
    }

    public NvsVideoTrack appendVideoTrack() {
        NvsVideoTrack track = new NvsVideoTrack();
        mVideoTracks.add(track);
        return track;
    }

    public NvsAudioTrack appendAudioTrack() {
        NvsAudioTrack track = new NvsAudioTrack();
        mAudioTracks.add(track);
        return track;
    }

    public NvsVideoTrack getVideoTrackByIndex(int index) {
        return index >= 0 && index < mVideoTracks.size() ? mVideoTracks.get(index) : null;
    }

    public long getDuration() {
        long duration = 0;
        for (NvsVideoTrack track : mVideoTracks) {
            duration = Math.max(duration, track.getDuration());
        }
        return duration;
    }

    /**
     * The caption style package id is ignored and no caption is drawn, while the SDK applies the
     * style package to the caption it renders.
     */
    public NvsTimelineCaption addCaption(String text, long inPoint, long duration, String captionStylePackageId) {
        NvsTimelineCaption caption = new NvsTimelineCaption(text, inPoint, duration);
        mCaptions.add(caption);
        return caption;
    }

    public NvsTimelineCaption getFirstCaption() {
        return mCaptions.isEmpty() ? null : mCaptions.get(0);
    }

    /**
     * Only the path is kept; size, opacity, position and margins are ignored and nothing is drawn,
     * while the SDK overlays the image on the output.
     */
    public boolean addWatermark(String watermarkFilePath, int displayWidth, int displayHeight, float opacity,
                                int position, int marginX, int marginY) {
        mWatermarkPath = watermarkFilePath;
        return true;
    }

    String firstClipPath() {
        for (NvsVideoTrack track : mVideoTracks) {
            if (track.getClipCount() > 0) {
                return track.getClipByIndex(0).getFilePath();
            }
        }
        return null;
    }
}
