package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// Stand-in for polyline options of Google Play services: points, width, colour and geodesic flag, chained.
public class i {
    public final List<LatLng> points = new ArrayList<>();
    public float width = 10;
    public int colour = 0xff000000;
    public boolean geodesic;

    public i a(LatLng... points) {
        Collections.addAll(this.points, points);
        return this;
    }

    public i a(float width) {
        this.width = width;
        return this;
    }

    public i a(int colour) {
        this.colour = colour;
        return this;
    }

    public i a(boolean geodesic) {
        this.geodesic = geodesic;
        return this;
    }
}
