package com.google.android.gms.maps;

import android.content.Context;
import android.view.View;

// Stand-in for the map fragment of Google Play services: a framework fragment whose view is the map's renderer;
// a(e) hands the map to the callback, on the main thread, once that view exists.
public class SupportMapFragment extends h {
    private c map;

    @Override
    View view(Context context) {
        if (map == null) map = new c(context);
        return map.view;
    }

    public void a(e callback) {
        whenReady(() -> callback.a(map));
    }
}
