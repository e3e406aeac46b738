package com.google.android.gms.maps.model;

// Stand-in for a map position of Google Play services: latitude and longitude in degrees, read as a/b or by name.
public final class LatLng {
    public final double a, b, latitude, longitude;

    public LatLng(double latitude, double longitude) {
        a = this.latitude = latitude;
        b = this.longitude = longitude;
    }
}
