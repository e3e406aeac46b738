package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

// Stand-in for the camera update factory of Google Play services: to a point and zoom, or to fit an area.
public final class b {
    public static a_2 a(LatLng target, float zoom) {
        return new a_2(target, zoom);
    }

    // The area's centre, at the zoom where its wider span fits (the padding is not modelled).
    public static a_2 a(LatLngBounds bounds, int padding) {
        LatLng sw = bounds.southwest, ne = bounds.northeast;
        double span = Math.max(ne.a - sw.a, ne.b - sw.b);
        float zoom = span > 0 ? (float) Math.min(21, Math.log(360 / span) / Math.log(2)) : 21;
        return new a_2(new LatLng((sw.a + ne.a) / 2, (sw.b + ne.b) / 2), zoom);
    }
}
