/*
 * Reads an installed package's version name and code through one PackageManager lookup, which
 * gives null when the package is not found.
 */
package cn.lanvatia.time.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

/** Version of an installed package (the app's own when packageName is null). */
public class PackageUtil {
    private static PackageInfo info(Context context, String packageName) {
        try {
            // Any lookup failure, such as an unknown package name, gives null.
            return context.getPackageManager().getPackageInfo(packageName == null ? context.getPackageName() : packageName, 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getVersionName(Context context, String packageName) {
        PackageInfo info = info(context, packageName);
        // "" stands in for a missing package or a missing version name.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context, String packageName) {
        PackageInfo info = info(context, packageName);
        // 0 when the package cannot be read.
        return info == null ? 0 : info.versionCode;
    }
}
