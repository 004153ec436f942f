/*
 * Requests runtime permissions for an activity through XXPermissions and forwards both results to
 * the caller's listener unchanged, dropping them when the listener is null.
 */
package cn.lanvatia.time.utils;

import android.app.Activity;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;

import java.util.List;

public class XXPermissionsUtils {

    public interface ApplyPermissionsListener {
        /**
         * Receives the granted permissions; all is the library's flag passed through as is.
         */
        void hasPermission(List<String> granted, boolean all);
        void noPermission(List<String> denied, boolean never);
    }

    /**
     * The permission names are passed to the library exactly as given.
     */
    public static void applyPermissions(Activity activity, final ApplyPermissionsListener listener, String... permission) {
        XXPermissions.with(activity)
                .permission(permission)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        if (listener != null) {
                            listener.hasPermission(granted, isAll);
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        if (listener != null) {
                            listener.noPermission(denied, quick);
                        }
                    }
                });
    }
}
