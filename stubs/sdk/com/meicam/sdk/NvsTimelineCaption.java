// Stand-in for the Meishe video SDK (com.meicam.sdk): keeps the timeline model, renders nothing; licence treated as missing unless a test marks it licensed.
package com.meicam.sdk;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/** Keeps text, time and position; its box is estimated from the text length and font size. */
public class NvsTimelineCaption {
    private final String mText;
    private final long mInPoint;
    private final long mDuration;
    private float mFontSize = 40f;
    private String mFontPath;
    private final PointF mTranslation = new PointF();

    NvsTimelineCaption(String text, long inPoint, long duration) {
        mText = text == null ? "" : text;
        mInPoint = inPoint;
        mDuration = duration;
    }

    /**
     * The font file is kept but never loaded and does not change the estimated box; the SDK draws
     * the caption in that font.
     */
    public void setFontByFilePath(String fontFilePath) {
        mFontPath = fontFilePath;
    }

    public void setFontSize(float fontSize) {
        mFontSize = fontSize;
    }

    public void translateCaption(PointF offset) {
        mTranslation.offset(offset.x, offset.y);
    }

    /** Four corners in timeline coordinates (origin at the centre, y up). */
    public List<PointF> getBoundingRectangleVertices() {
        float halfW = mFontSize * 0.6f * mText.length() / 2;
        float halfH = mFontSize * 0.6f;
        float x = mTranslation.x;
        float y = mTranslation.y;
        List<PointF> list = new ArrayList<>();
        list.add(new PointF(x - halfW, y + halfH));
        list.add(new PointF(x - halfW, y - halfH));
        list.add(new PointF(x + halfW, y - halfH));
        list.add(new PointF(x + halfW, y + halfH));
        return list;
    }
}
