/*
 * Wraps an integer event code and an optional payload for posting between screens; the static
 * constants are the known codes.
 */
package cn.lanvatia.time.data;

/**
 * 统一管理eventbus的handler what key
 */

public class EventBusHandlerCode {

    /**
     * Codes run from 1000 to 1010 with no repeats; a new code needs an unused value so handlers
     * can tell events apart.
     */
    public static final int EVENTBUS_KEY_REFRESH_USER_INFO = 1000;
    public static final int EVENTBUS_KEY_FINISH_MAINACT = 1001;
    public static final int EVENTBUS_KEY_CHANGE_NOW_FRAGMENT = 1002;
    public static final int EVENTBUS_KEY_REFRESH_NOW_FUTURE_UI = 1003;
    public static final int EVENTBUS_KEY_REFRESH_CREATE_VIDEO_LIST = 1004;
    public static final int EVENTBUS_KEY_FINISH_LOGINACT = 1005;
    public static final int EVENTBUS_KEY_GONE_NOW_FRAGMENT = 1006;
    public static final int EVENTBUS_KEY_FINISH_NEW_USER_GUIDE_ACT = 1007;
    public static final int EVENTBUS_KEY_GET_SYNC_DATA = 1008;
    public static final int EVENTBUS_KEY_ADDDATE_TO_MYBIGDAY = 1009;
    public static final int EVENTBUS_KEY_FINISH_SELECT_VIDEO = 1010;
    /**
     * The -1 default never survives construction, because the only constructor overwrites it.
     */
    public int codeType = -1;
    /**
     * The optional payload stays null unless it is set; the field is public, so it can also be set
     * without setObject.
     */
    public Object mObject;

    public EventBusHandlerCode(int codeType) {
        this.codeType = codeType;
    }

    public Object getObject() {
        return mObject;
    }

    public void setObject(Object mObject) {
        this.mObject = mObject;
    }
}
