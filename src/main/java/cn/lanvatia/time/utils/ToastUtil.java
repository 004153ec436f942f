/*
 * Shows Toasty-styled toasts of five kinds from any thread: each method shows the toast directly
 * when called on the main thread, and otherwise posts the same call to a Handler bound to the main
 * looper.
 */
package cn.lanvatia.time.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

/**
 土司提示管理类
 */
public class ToastUtil {
    /**
     * The handler is created with the main looper explicitly, whichever thread first loads the
     * class, so posts from worker threads always run on the UI thread.
     */
    private static Handler handler=new Handler(Looper.getMainLooper());

    /**
     * 普通提示
     * @param context 上下文环境
     * @param msg 显示内容
     */
    public static void showToast(Context context,String msg){
        // Comparing loopers detects the main thread; a thread without a looper gets null from
        // myLooper and takes the posting path.
        if(Looper.myLooper() == Looper.getMainLooper()){
            Toasty.normal(context,msg).show();
        }else{
            handler.post(() -> Toasty.normal(context,msg).show());
        }
    }

    /**
     * 正确样式的提示
     * @param context 上下文环境
     * @param msg 显示内容
     */
    public static void showSuccessToast(Context context,String msg) {
        if(Looper.myLooper() == Looper.getMainLooper()){
            // Duration 0 is the value of Toast.LENGTH_SHORT, and the trailing true asks Toasty to
            // show its icon.
            Toasty.success(context, msg, 0, true).show();
        }else{
            handler.post(() -> Toasty.success(context, msg, 0, true).show());
        }
    }

    /**
     *错误提示
     * @param context 上下文环境
     * @param msg 显示内容
     */
    public static void showErrorToast(Context context,String msg) {
        if(Looper.myLooper() == Looper.getMainLooper()){
            Toasty.error(context, msg,0, true).show();
        }else{
            handler.post(() -> Toasty.error(context, msg,0, true).show());
        }
    }

    /**
     *信息提示
     * @param context 上下文环境
     * @param msg 显示内容
     */
    public static void showInfoToast(Context context,String msg) {
        if(Looper.myLooper() == Looper.getMainLooper()){
            Toasty.info(context, msg,0, true).show();
        }else{
            handler.post(() -> Toasty.info(context, msg,0, true).show());
        }
    }

    /**
     * 警告提示
     * @param context 上下文环境
     * @param msg 显示内容
     */
    public static void showWarningToast(Context context,String msg) {
        if(Looper.myLooper() == Looper.getMainLooper()){
            Toasty.warning(context, msg, Toast.LENGTH_SHORT, true).show();
        }else{
            handler.post(() -> Toasty.warning(context, msg, Toast.LENGTH_SHORT, true).show());
        }
   	}
}
