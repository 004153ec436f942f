// Stand-in for Tencent Beacon (UserAction): events are only logged.
package com.tencent.beacon.event;

import android.util.Log;

import java.util.Map;

public class UserAction {
    /**
     * Only logs; the library sends the event to Beacon.
     */
    public static boolean onUserAction(String eventName, boolean success, long elapse, long size,
                                       Map<String, String> params, boolean realTime, boolean immediate) {
        Log.i("UserAction", "event " + eventName + " " + params);
        return true;
    }
}
