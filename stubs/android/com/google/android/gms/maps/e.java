package com.google.android.gms.maps;

// Stand-in for the map-ready callback of Google Play services.
public interface e {
    void a(c map);
}
