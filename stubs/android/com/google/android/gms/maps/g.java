package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.l;

// Stand-in for a street view panorama of Google Play services. There is no street imagery here, so each position
// set is answered on the main thread with no panorama (a null location).
public class g {
    public interface a {
        void a(l location);
    }

    private a listener;

    public void a(a listener) {
        this.listener = listener;
    }

    public void a(LatLng position) {
        final a target = listener;
        if (target != null) new Handler(Looper.getMainLooper()).post(() -> target.a(null));
    }
}
