// Stand-in for the Meishe video SDK (com.meicam.sdk): keeps the timeline model, renders nothing; licence treated as missing unless a test marks it licensed.
package com.meicam.sdk;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/** A black box where the SDK would draw the preview. */
public class NvsLiveWindow extends View {
    private int mFillMode;

    public NvsLiveWindow(Context context) {
        this(context, null);
    }

    public NvsLiveWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setFillMode(int fillMode) {
        mFillMode = fillMode;
    }
}
