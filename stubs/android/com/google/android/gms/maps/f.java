package com.google.android.gms.maps;

// Stand-in for the street-view-ready callback of Google Play services.
public interface f {
    void a(g panorama);
}
