/*
 * Shows a one-off text hint in a popup just above the bottom bar. Both public methods pass their
 * text to show. show builds the popup, then waits until the bar has been laid out before placing
 * it, and a tap on the hint or outside it closes the popup.
 */
package cn.lanvatia.time.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/** One-time hints shown above the bottom tab bar; a tap closes them. */
public class GuidePopupwindowUtils {

    public static void showGuideClickNow(Context context, LinearLayout bottomBar) {
        show(context, bottomBar, "点击「此刻」，记录今天的生活");
    }

    public static void showImportDoneGuide(Context context, LinearLayout bottomBar) {
        show(context, bottomBar, "一键导入完成，去「过往」看看吧");
    }

    private static void show(Context context, LinearLayout bottomBar, String text) {
        // A finishing activity gets no popup.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        TextView hint = new TextView(context);
        hint.setText(text);
        hint.setTextColor(Color.WHITE);
        hint.setGravity(Gravity.CENTER);
        int pad = ScreenUtil.dip2px(context, 16);
        hint.setPadding(pad, pad, pad, pad);
        // true makes the popup focusable, so back and outside touches can dismiss it.
        PopupWindow popup = new PopupWindow(hint, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(0xCC000000));
        popup.setOutsideTouchable(true);
        hint.setOnClickListener(v -> popup.dismiss());
        // Posted so the bar is laid out, its height known and its window attached.
        bottomBar.post(() -> {
            if (bottomBar.getWindowToken() != null) {
                // With Gravity.BOTTOM, a y offset of the bar's height lifts the popup to sit just
                // above it.
                popup.showAtLocation(bottomBar, Gravity.BOTTOM, 0, bottomBar.getHeight());
            }
        });
    }
}
