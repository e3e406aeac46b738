// Stand-in for NineOldAndroids' ViewPropertyAnimator, over the framework's View.animate().
package com.c.c;

import android.view.View;
import android.view.ViewPropertyAnimator;

public class b {
    private final ViewPropertyAnimator v;

    private b(View view) { v = view.animate(); }

    public static b a(View view) { return new b(view); }

    public b a(float rotation) { v.rotation(rotation); return this; }

    public void b() { v.cancel(); }

    public b b(float y) { v.translationY(y); return this; }

    public b c(float x) { v.scaleX(x); return this; }

    public b d(float y) { v.scaleY(y); return this; }

    public b e(float alpha) { v.alpha(alpha); return this; }

    public b a(long ms) { v.setDuration(ms); return this; }

    public void a() { v.start(); }
}
