// Stand-in for Qiniu Android SDK (AutoZone): a marker; uploads go to the backend replacement.
package com.qiniu.android.common;

public class AutoZone {
    public static final AutoZone autoZone = new AutoZone();
}
