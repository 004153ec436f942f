/*
 * Gives the bottom tabs a colour list that draws a checked tab dark grey and the rest light grey.
 */
package cn.lanvatia.time.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.widget.RadioButton;

import cn.lanvatia.time.http.RequestUrlUtils;

/** Look of the four bottom tabs: a checked tab is drawn dark, the others grey. */
public class BottomNavigationSelectorUtils {
    /**
     * ColorStateList takes the first matching state set, so the empty set must come last as the
     * fallback for unchecked tabs.
     */
    private static final ColorStateList TAB_COLORS = new ColorStateList(
            new int[][]{{android.R.attr.state_checked}, {}},
            new int[]{Color.parseColor("#333333"), Color.parseColor("#999999")});

    public static void tab1AndTab2(Context context, RadioButton tab1, RadioButton tab2, RequestUrlUtils requestUrlUtils) {
        tab1.setTextColor(TAB_COLORS);
        tab2.setTextColor(TAB_COLORS);
    }

    public static void tab3(Context context, RadioButton tab3, RequestUrlUtils requestUrlUtils) {
        tab3.setTextColor(TAB_COLORS);
    }

    public static void tab4(Context context, RadioButton tab4) {
        tab4.setTextColor(TAB_COLORS);
    }
}
