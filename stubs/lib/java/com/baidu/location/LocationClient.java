// Stand-in for the Baidu Location SDK (com.baidu.location, not served by any registry).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * A location source without a device: its fix is read from the system properties
 * stub.location.lat and stub.location.lng (default 0, 0). start() and requestNotifyLocation()
 * each send one fix to the registered listeners, posted to the main looper, unless the client
 * has been stopped by then.
 */
public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        postFix();
    }

    public void stop() {
        started = false;
    }

    /** Returns 0 when a fix was requested, 1 when the client is not started. */
    public int requestNotifyLocation() {
        if (!started) {
            return 1;
        }
        postFix();
        return 0;
    }

    private void postFix() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation fix = new BDLocation(property("stub.location.lat"), property("stub.location.lng"), 0f);
                for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                    l.onReceiveLocation(fix);
                }
            }
        });
    }

    private static double property(String name) {
        try {
            return Double.parseDouble(System.getProperty(name, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
