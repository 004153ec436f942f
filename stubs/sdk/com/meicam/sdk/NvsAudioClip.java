// Stand-in for the Meishe video SDK (com.meicam.sdk): keeps the timeline model, renders nothing; licence treated as missing unless a test marks it licensed.
package com.meicam.sdk;

public class NvsAudioClip extends NvsClip {
    NvsAudioClip(String path, NvsAVFileInfo info, long trimIn, long trimOut) {
        super(path, info, trimIn, trimOut);
    }
}
