// Stand-in for Android-ObservableScrollView's ScrollUtils: a(alpha, colour) is the colour with that alpha.
package com.github.ksoichiro.android.observablescrollview;

public class c {
    public static int a(float alpha, int color) {
        int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255);
        return a << 24 | (color & 0xffffff);
    }
}
