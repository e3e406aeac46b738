package com.google.android.gms.location;

// Stand-in for the Play services location services: the API a, fused location b and settings d.
public final class e {
    public static final com.google.android.gms.common.api.d a = new com.google.android.gms.common.api.d();
    public static final b b = new b();
    public static final c d = new c();
}
