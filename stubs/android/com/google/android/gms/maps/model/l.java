package com.google.android.gms.maps.model;

// Stand-in for a street view location of Google Play services: a holds the links to nearby panoramas.
public class l {
    public Object[] a;
}
