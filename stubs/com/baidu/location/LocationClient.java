// Stand-in for the Baidu Location SDK's LocationClient (a device; not rebuilt): delivers the fix set through setLocation to the started clients' listeners.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class LocationClient {

    /** The device's current fix; null while it has none, and then nothing is delivered. */
    private static BDLocation location;
    private static final List<LocationClient> started = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean isStarted;

    public LocationClient(Context context) {
    }

    /** Sets the device's fix (null: none) and delivers it to every started client. */
    public static void setLocation(BDLocation fix) {
        location = fix;
        for (LocationClient client : new ArrayList<>(started)) {
            client.deliver();
        }
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void start() {
        if (!isStarted) {
            isStarted = true;
            started.add(this);
        }
        deliver();
    }

    public void stop() {
        isStarted = false;
        started.remove(this);
    }

    public boolean isStarted() {
        return isStarted;
    }

    /** Asks for a fix: 0 when asked, 1 when the client is not started. */
    public int requestLocation() {
        // Never answers 2 (no listener) or 6 (asked too often), unlike the SDK's requestLocation.
        if (!isStarted) {
            return 1;
        }
        deliver();
        return 0;
    }

    private void deliver() {
        final BDLocation fix = location;
        if (fix == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isStarted) {
                    return;
                }
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(fix);
                }
            }
        });
    }
}
