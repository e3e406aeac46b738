package com.google.android.gms.maps.model;

import java.util.List;

// Stand-in for a polyline on a map of Google Play services: its own copy of the options; a() takes it off the map.
public class h {
    private final List<h> mapLines;
    public final i options;

    public h(List<h> mapLines, i o) {
        this.mapLines = mapLines;
        options = new i().a(o.points.toArray(new LatLng[0])).a(o.width).a(o.colour).a(o.geodesic);
    }

    public void a() {
        mapLines.remove(this);
    }
}
