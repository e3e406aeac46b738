// Stand-in for NineOldAndroids' ViewHelper: a(view, y) sets the translation Y.
package com.c.c;

import android.view.View;

public class a_2 {
    public static void a(View view, float y) { view.setTranslationY(y); }
}
