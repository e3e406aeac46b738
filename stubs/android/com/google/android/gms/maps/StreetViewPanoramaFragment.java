package com.google.android.gms.maps;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

// Stand-in for the street view fragment of Google Play services: a framework fragment with an empty view (no street
// imagery here); a(f) hands the panorama to the callback, on the main thread, once that view exists.
public class StreetViewPanoramaFragment extends h {
    private final g panorama = new g();

    @Override
    View view(Context context) {
        return new FrameLayout(context);
    }

    public void a(f callback) {
        whenReady(() -> callback.a(panorama));
    }
}
