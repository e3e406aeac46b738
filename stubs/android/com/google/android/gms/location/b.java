package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.f;
import com.google.android.gms.common.api.h;

import java.util.HashMap;
import java.util.Map;

// Stand-in for the Play services fused location API, handed on to the device's GPS provider. Without the location
// permission there is no location and no updates.
public class b {
    private final Map<d, LocationListener> listeners = new HashMap<>();

    static LocationManager manager(f client) {
        return (LocationManager) client.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Location a(f client) {
        try {
            return manager(client).getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (SecurityException e) {
            return null;
        }
    }

    // Once connected, the GPS provider sends a fix every interval to the listener on the main thread, until removed.
    public h<Status> a(f client, LocationRequest request, d listener) {
        h<Status> result = new h<>();
        client.whenConnected(() -> {
            stop(client, listener);
            LocationListener updates = listener::a;
            try {
                manager(client).requestLocationUpdates(LocationManager.GPS_PROVIDER, request.interval, 0,
                        updates, Looper.getMainLooper());
                listeners.put(listener, updates);
                result.set(new Status(0));
            } catch (SecurityException e) {
                result.set(new Status(13));
            }
        });
        return result;
    }

    public h<Status> a(f client, d listener) {
        h<Status> result = new h<>();
        client.whenConnected(() -> {
            stop(client, listener);
            result.set(new Status(0));
        });
        return result;
    }

    private void stop(f client, d listener) {
        LocationListener updates = listeners.remove(listener);
        if (updates != null) manager(client).removeUpdates(updates);
    }
}
