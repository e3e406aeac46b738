package com.google.android.gms.maps.model;

import android.graphics.Bitmap;
import android.graphics.Color;

// Stand-in for a marker icon of Google Play services and its factory: a bitmap, or a default marker (a square) of a hue.
public final class b {
    public final Bitmap bitmap;

    private b(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static b a(Bitmap bitmap) {
        return new b(bitmap);
    }

    public static b a(float hue) {
        Bitmap square = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
        square.eraseColor(Color.HSVToColor(new float[] {hue, 1, 1}));
        return new b(square);
    }
}
