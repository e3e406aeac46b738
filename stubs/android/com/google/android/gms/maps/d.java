package com.google.android.gms.maps;

// Stand-in for the UI settings of a Google Play services map: five on/off flags set by a() to e().
public class d {
    public final boolean[] flags = {true, true, true, true, true};

    public void a(boolean on) {
        flags[0] = on;
    }

    public void b(boolean on) {
        flags[1] = on;
    }

    public void c(boolean on) {
        flags[2] = on;
    }

    public void d(boolean on) {
        flags[3] = on;
    }

    public void e(boolean on) {
        flags[4] = on;
    }
}
