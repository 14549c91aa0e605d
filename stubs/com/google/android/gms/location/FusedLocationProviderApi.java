// Stand-in for Google Play services' FusedLocationProviderApi (a device; not rebuilt): gives the fix set through setLastLocation to connected clients and their listeners.
package com.google.android.gms.location;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

public class FusedLocationProviderApi {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<LocationListener> listeners = new ArrayList<>();
    /** The device's current fix; null while it has none. */
    private Location lastLocation;

    FusedLocationProviderApi() {
    }

    /** Sets the device's fix (null: none) and delivers it to the listeners asking for updates. */
    public void setLastLocation(Location location) {
        lastLocation = location;
        for (LocationListener listener : new ArrayList<>(listeners)) {
            deliver(listener);
        }
    }

    public Location getLastLocation(GoogleApiClient client) {
        return client != null && client.isConnected() ? lastLocation : null;
    }

    /**
     * The request's intervals and priority are ignored here; the real provider paces updates by
     * them.
     */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        if (client == null || !client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        deliver(listener);
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        listeners.remove(listener);
    }

    private void deliver(final LocationListener listener) {
        final Location fix = lastLocation;
        if (fix == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listeners.contains(listener)) {
                    listener.onLocationChanged(fix);
                }
            }
        });
    }
}
