package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

// Stand-in for a camera update of Google Play services, also used as the camera position the map reports: target a, zoom b.
public final class a_2 {
    public final LatLng a;
    public final float b;

    a_2(LatLng target, float zoom) {
        a = target;
        b = zoom;
    }
}
