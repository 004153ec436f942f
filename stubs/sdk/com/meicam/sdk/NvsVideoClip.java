// Stand-in for the Meishe video SDK (com.meicam.sdk): keeps the timeline model, renders nothing; licence treated as missing unless a test marks it licensed.
package com.meicam.sdk;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/** Keeps rotation (quarter turns 0..3), effects, background mode and image motion; draws none. */
public class NvsVideoClip extends NvsClip {
    private int mRotation;
    private int mBackgroundMode;
    private final List<String> mFx = new ArrayList<>();
    private boolean mMotionEnabled;
    private int mMotionMode;
    // Normalized: x -1..1 left to right, y 1..-1 top to bottom; the default zooms in a little.
    private final RectF mStartROI = new RectF(-1f, 1f, 1f, -1f);
    private final RectF mEndROI = new RectF(-0.8f, 0.8f, 0.8f, -0.8f);

    NvsVideoClip(String path, NvsAVFileInfo info, long trimIn, long trimOut) {
        super(path, info, trimIn, trimOut);
    }

    public int getExtraVideoRotation() {
        return mRotation;
    }

    public void setExtraVideoRotation(int rotation) {
        mRotation = rotation;
    }

    public void setSourceBackgroundMode(int mode) {
        mBackgroundMode = mode;
    }

    public void appendPackagedFx(String fxPackageId) {
        mFx.add(fxPackageId);
    }

    public void removeAllFx() {
        mFx.clear();
    }

    public void setImageMotionAnimationEnabled(boolean enabled) {
        mMotionEnabled = enabled;
    }

    public void setImageMotionMode(int mode) {
        mMotionMode = mode;
    }

    public void setImageMotionROI(RectF startROI, RectF endROI) {
        mStartROI.set(startROI);
        mEndROI.set(endROI);
    }

    public RectF getStartROI() {
        return new RectF(mStartROI);
    }

    public RectF getEndROI() {
        return new RectF(mEndROI);
    }
}
