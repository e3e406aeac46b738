package com.google.android.gms.maps.a;

// Stand-in for the Play services cancelable-callback interface the first commit's y implements: a() finished, b() cancelled.
public interface x {
    void a();

    void b();
}
