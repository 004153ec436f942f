/*
 * Serializable bundle of an image path, a preview time and an optional pair of rectangles. The
 * nested RectFBean stores each android.graphics.RectF as four plain floats rather than holding the
 * RectF objects. Its getters build a new RectF from those floats on every call.
 */
package cn.lanvatia.time.bean;

import android.graphics.RectF;

import java.io.Serializable;

public class EditImageIntentBean implements Serializable {

    private String imagePath = "";
    private RectFBean mRectFBean = null;
    /**
     * Defaults to 1,000,000, the same value as the time_1s constants in AutoCutVideoBean and
     * EditVideoIntentBean.
     */
    private long preViewTime = 1000000L;

    public String getImagePath() {
        return imagePath;
    }

    public long getPreViewTime() {
        return preViewTime;
    }

    public void setPreViewTime(long preViewTime) {
        this.preViewTime = preViewTime;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public RectFBean getRectFBean() {
        return mRectFBean;
    }

    public void setRectFBean(RectFBean rectFBean) {
        mRectFBean = rectFBean;
    }

    public static class RectFBean implements Serializable {
        private float start_left = 0;
        private float start_right = 0;
        private float start_top = 0;
        private float start_bottom = 0;
        private float end_left = 0;
        private float end_right = 0;
        private float end_top = 0;
        private float end_bottom = 0;

        public RectFBean(RectF startRectF, RectF endRectF) {
            // A null rectangle leaves its four floats at 0, and the getters below read that back
            // as null.
            if (startRectF != null){
                start_left = startRectF.left;
                start_top = startRectF.top;
                start_right = startRectF.right;
                start_bottom = startRectF.bottom;
            }

            if (endRectF != null){
                end_left = endRectF.left;
                end_top = endRectF.top;
                end_right = endRectF.right;
                end_bottom = endRectF.bottom;
            }
        }

        public RectF getStartRectF() {
            // All four sides at 0 marks a missing rectangle, so a real RectF(0,0,0,0) also comes
            // back as null. Any non-zero side yields a fresh RectF on each call.
            if (start_left == 0 && start_right == 0 && start_top == 0 && start_bottom == 0)
                return null;
            return new RectF(start_left,start_top,start_right,start_bottom);
        }

        public RectF getEndRectF() {
            if (end_left == 0 && end_right == 0 && end_top == 0 && end_bottom == 0)
                return null;
            return new RectF(end_left,end_top,end_right,end_bottom);
        }
    }
}
