package com.google.android.gms.maps.model;

// Stand-in for a map marker of Google Play services: its id and its own copy of the options it was added with.
public class e {
    private final String id;
    public final f options;

    public e(String id, f o) {
        this.id = id;
        options = new f().a(o.position).a(o.title).b(o.snippet).a(o.icon).a(o.anchorU, o.anchorV).a(o.rotation);
    }

    public String a() {
        return id;
    }

    public LatLng b() {
        return options.position;
    }

    public String c() {
        return options.title;
    }

    public String d() {
        return options.snippet;
    }

    public void a(LatLng position) {
        options.a(position);
    }

    public void a(float rotation) {
        options.a(rotation);
    }
}
