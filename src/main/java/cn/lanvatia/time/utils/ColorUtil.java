/*
 * Blends two packed ARGB colours channel by channel, each in a straight line by a fraction that is
 * first clamped to the range 0 to 1.
 */
package cn.lanvatia.time.utils;

import android.graphics.Color;

public class ColorUtil {
    /**
     * 根据fraction值来计算当前的颜色。
     */
    public static int computeGradientColor(int startValue, int endValue, float fraction) {
        if (fraction < 0f) {
            fraction = 0f;
        }
        if (fraction > 1f) {
            fraction = 1f;
        }
        int startA = Color.alpha(startValue);
        int startR = Color.red(startValue);
        int startG = Color.green(startValue);
        int startB = Color.blue(startValue);
        // These hold the signed change per channel (end minus start), so a channel can decrease.
        int endA = Color.alpha(endValue) - startA;
        int endR = Color.red(endValue) - startR;
        int endG = Color.green(endValue) - startG;
        int endB = Color.blue(endValue) - startB;
        // With alpha going from 0 to 255 and fraction 0.5, 0 + 255 × 0.5 = 127.5, which rounds to
        // 128.
        int currentA = Math.round(startA + endA * fraction);
        int currentR = Math.round(startR + endR * fraction);
        int currentG = Math.round(startG + endG * fraction);
        int currentB = Math.round(startB + endB * fraction);
        return Color.argb(currentA, currentR, currentG, currentB);
    }

}
