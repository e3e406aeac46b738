package com.google.android.gms.location;

// Stand-in for a Play services location request: interval and fastest interval in ms, and priority.
public class LocationRequest {
    long interval = 3600000, fastestInterval = 600000;
    int priority = 102;

    public void a(long ms) {
        interval = ms;
    }

    public void b(long ms) {
        fastestInterval = ms;
    }

    public void a(int priority) {
        this.priority = priority;
    }
}
