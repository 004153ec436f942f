// Stand-in for Baidu location SDK (LocationClient): after start() it reports, on the main thread,
// the location a run or test set with setTestLocation, else a location with no fix.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private static BDLocation testLocation;

    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private boolean started;

    public LocationClient(Context context) {
    }

    /** Sets the location every client reports from now on. */
    public static synchronized void setTestLocation(String province, String city, String district, double lat, double lng) {
        testLocation = new BDLocation(province, city, district, lat, lng, BDLocation.TypeNetWorkLocation);
    }

    public static synchronized void clearTestLocation() {
        testLocation = null;
    }

    private static synchronized BDLocation current() {
        return testLocation != null ? testLocation : new BDLocation(null, null, null, 0, 0, BDLocation.TypeNone);
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    /**
     * Reports once per call, while Baidu's client repeats at any scan span of 1000 ms or more.
     */
    public void start() {
        started = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!started) return;
            BDLocation location = current();
            for (BDAbstractLocationListener l : listeners) l.onReceiveLocation(location);
        });
    }

    public void stop() {
        started = false;
    }
}
