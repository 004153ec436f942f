/*
 * Builds and shows dialogs. Material Dialogs loading, progress, item-list and confirm dialogs come
 * from a shared instance or static calls. Plain Dialogs are built from a layout resource and shown
 * full width at the bottom, full screen, or with default sizing. Every method shows its dialog
 * before returning it, so the caller keeps the reference to update or dismiss it, and clicks
 * return through the two listener interfaces at the end.
 */
package cn.lanvatia.time.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import cn.lanvatia.time.R;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class LoadDialogUtils {

    private static LoadDialogUtils sDialogUtils;

    /**
     * Creates the shared instance lazily; because the method itself is synchronized, creation
     * happens only once.
     */
    public static synchronized LoadDialogUtils getInstance() {
        if (sDialogUtils == null) {
            synchronized (LoadDialogUtils.class) {
                if (sDialogUtils == null) {
                    sDialogUtils = new LoadDialogUtils();
                }
            }
        }
        return sDialogUtils;
    }


    private MaterialDialog sDialog_O;  //加载中

    /**
     * @param context
     * @param loadText
     * @discription 弹出系统的加载中dialog
     */
    public MaterialDialog showLoadDialog_O(Context context, String loadText) {

        // When CommonUtils.StringHasVluse rejects loadText, the default loading text is used. The
        // spinner is indeterminate and neither back nor outside taps close the dialog, so the
        // caller must dismiss the returned dialog.
        if (!CommonUtils.StringHasVluse(loadText)) {
            loadText = "加载中...";
        }
        MaterialDialog sDialog_O = new MaterialDialog.Builder(context)
                .canceledOnTouchOutside(false)
                .title("提示")
                .content(loadText)
                .cancelable(false)
                .progress(true, 0).show();

        return sDialog_O;
    }

    public MaterialDialog showLoadDialog_O(Context context) {

        // The empty text selects the default from the method above.
        return showLoadDialog_O(context, "");
    }


    /**
     * Shows a determinate bar with a maximum of 100 that cannot be cancelled; the caller sets its
     * progress and dismisses it.
     */
    public static MaterialDialog showNoCancelProgressDialog(Context context, String title) {
        MaterialDialog sDialog_O = new MaterialDialog.Builder(context)
                .canceledOnTouchOutside(false)
                .cancelable(false)
                .title(title)
                .progress(false, 100)
                .show();

        return sDialog_O;
    }

    /**
     * @param context  上下文
     * @param title    标题
     * @param listener
     * @param items    元素集合
     * @return
     */
    public MaterialDialog itemListDialog(Context context, String title, ItemDialogClickListener listener, CharSequence... items) {
        // The items are passed on as a CharSequence[]. A tap calls the listener with the dialog,
        // the row view, the index and the text; with a null listener, taps do nothing.
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(title)
                .items((CharSequence[]) items)
                .itemsCallback((dialog1, itemView, position, text) -> {
                    if (listener != null) {
                        listener.dialogItemClick(dialog1, itemView, position, text);
                    }
                }).show();

        return dialog;
    }

    public MaterialDialog commonHintDialog(Context context, String title, String content, ConfirmClickListener listener) {

        // Empty button texts select the default confirm and cancel labels.
        return commonHintDialog(context, title, content, "", "", listener);

    }

    public MaterialDialog commonHintDialog(Context context, String content, ConfirmClickListener listener) {

        // Uses the default title 提示 together with the default button labels.
        return commonHintDialog(context, "提示", content, "", "", listener);

    }

    public MaterialDialog commonHintDialog(Context context, String title, String content, String positiveText, String negativeText, final ConfirmClickListener listener) {

        // Blank positive and negative texts are replaced with 确定 and 取消. Only the positive button
        // reaches the listener, because the negative button has no handler here.
        String contentText = positiveText;
        String myNegativeText = negativeText;
        if (!CommonUtils.StringHasVluse(positiveText)) {
            contentText = "确定";
        }

        if (!CommonUtils.StringHasVluse(negativeText)) {
            myNegativeText = "取消";
        }


        MaterialDialog commonDialog = new MaterialDialog.Builder(context).title(title)
                .content(content)
                .positiveText(contentText)
                .negativeText(myNegativeText)
                .onPositive((materialDialog, dialogAction) -> {
                    if (listener != null) {
                        listener.dialogConfirmClick(materialDialog, dialogAction);
                    }
                })
                .show();

        return commonDialog;
    }


    /**
     * Inflates layoutRes with no parent, so the root view's own layout_* attributes are ignored.
     * The layout is shown in a transparent window that spans the width, wraps its height and sits
     * at the bottom with the bottom_dialog_in_and_out animation. Outside taps cancel it.
     */
    public static Dialog CreateBottomListDialogAndShow(Context mContext, int layoutRes) {
        // 创建自定义样式dialog
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(layoutRes, null);// 得到加载view
        Dialog dialog = new Dialog(mContext, R.style.theme_dialog_no_title);
        Window window = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(true);

        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.windowAnimations = R.style.bottom_dialog_in_and_out;
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        dialog.show();

        if (v != null) {
            // The content view is set only after show(); a null view leaves the dialog empty.
            window.setContentView(v);
        }

        return dialog;
    }


    /**
     * Works like the bottom dialog, except the window fills the screen in both directions and is
     * anchored at the top.
     */
    public static Dialog CreateFullDialogAndShow(Context context, int layoutId) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(layoutId, null);

        Dialog dialog = new Dialog(context, R.style.theme_dialog_no_title);
        Window window = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(true);

        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        layoutParams.windowAnimations = R.style.bottom_dialog_in_and_out;
        layoutParams.gravity = Gravity.TOP;
        window.setAttributes(layoutParams);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        dialog.show();

        if (view != null) {
            window.setContentView(view);
        }

        return dialog;
    }

    /**
     * Shows the layout in a theme_dialog_no_title dialog and leaves the window's size, gravity and
     * background unchanged.
     */
    public static Dialog CreateDialogAndShow(Context mContext, int layoutRes) {
        // 创建自定义样式dialog
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(layoutRes, null);// 得到加载view
        Dialog dialog = new Dialog(mContext, R.style.theme_dialog_no_title);
        Window window = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(true);

        dialog.show();

        if (v != null) {
            window.setContentView(v);
        }

        return dialog;
    }

    /**
     * Receives the tapped row of itemListDialog.
     */
    public interface ItemDialogClickListener {
        void dialogItemClick(MaterialDialog dialog, View itemView, int position, CharSequence text);
    }

    /**
     * Receives only the positive-button click of commonHintDialog.
     */
    public interface ConfirmClickListener {
        void dialogConfirmClick(MaterialDialog dialog, DialogAction which);
    }
}
