/*
 * Holds the app's custom Android permission names as string constants in a nested permission
 * class, so other code can refer to them by name.
 */
package cn.lanvatia.time;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "cn.lanvatia.time.permission.C2D_MESSAGE";
        public static final String JPUSH_MESSAGE = "cn.lanvatia.time.permission.JPUSH_MESSAGE";
        public static final String MESSAGE = "cn.lanvatia.time.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE = "cn.lanvatia.time.permission.MIPUSH_RECEIVE";
    }
}
