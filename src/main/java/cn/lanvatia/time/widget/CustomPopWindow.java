/*
 * Wraps a PopupWindow whose view, size, focus and outside-touch settings are gathered by a nested
 * builder and applied once, when create builds the wrapper. The window is made in the private
 * constructor, so the builder is the only way to get one. The show methods return the wrapper, so
 * a caller can create, show and keep it in one chain. The remaining methods query or close that
 * window.
 */
package cn.lanvatia.time.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/** A PopupWindow made through PopupWindowBuilder; showAsDropDown returns itself for chaining. */
public class CustomPopWindow {
    private final PopupWindow mPopupWindow;

    private CustomPopWindow(PopupWindowBuilder builder) {
        // The builder's view becomes the window's content. Width and height default to
        // wrap-content when size is not called.
        mPopupWindow = new PopupWindow(builder.view, builder.width, builder.height, builder.focusable);
        // A transparent background is set so the content view supplies all of the visible styling.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(builder.outsideTouchable);
    }

    public CustomPopWindow showAsDropDown(View anchor) {
        mPopupWindow.showAsDropDown(anchor);
        return this;
    }

    public CustomPopWindow showAsDropDown(View anchor, int xOff, int yOff) {
        mPopupWindow.showAsDropDown(anchor, xOff, yOff);
        return this;
    }

    public boolean isShow() {
        return mPopupWindow.isShowing();
    }

    public void dissmiss() {
        mPopupWindow.dismiss();
    }

    /**
     * Mutable settings holder; each setter returns the builder for chaining. Each create call
     * makes a new window from the current settings.
     */
    public static class PopupWindowBuilder {
        private View view;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        /**
         * Both flags default to false when their setters are not called.
         */
        private boolean focusable;
        private boolean outsideTouchable;

        public PopupWindowBuilder(Context context) {
        }

        public PopupWindowBuilder setView(View view) {
            this.view = view;
            return this;
        }

        public PopupWindowBuilder size(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public PopupWindowBuilder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public PopupWindowBuilder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        public CustomPopWindow create() {
            return new CustomPopWindow(this);
        }
    }
}
