package com.google.android.gms.location;

import android.location.LocationManager;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.h;

// Stand-in for the Play services location settings API: once the client is connected, the settings are satisfied
// (0) when the device's GPS provider is enabled, else they need the settings screen (6).
public class c {
    public h<g> a(com.google.android.gms.common.api.f client, f request) {
        h<g> result = new h<>();
        client.whenConnected(() -> {
            boolean on = b.manager(client).isProviderEnabled(LocationManager.GPS_PROVIDER);
            result.set(new g(new Status(on ? 0 : 6)));
        });
        return result;
    }
}
