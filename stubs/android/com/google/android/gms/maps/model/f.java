package com.google.android.gms.maps.model;

// Stand-in for marker options of Google Play services: each setter returns the options for chaining.
public class f {
    public LatLng position;
    public String title, snippet;
    public b icon;
    public float anchorU = 0.5f, anchorV = 1f, rotation;

    public f a(LatLng position) {
        this.position = position;
        return this;
    }

    public f a(String title) {
        this.title = title;
        return this;
    }

    public f b(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public f a(b icon) {
        this.icon = icon;
        return this;
    }

    public f a(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    public f a(float rotation) {
        this.rotation = rotation;
        return this;
    }
}
