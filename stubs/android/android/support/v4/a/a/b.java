// Stand-in for the support library's ResourcesCompat.
package android.support.v4.a.a;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class b {
    public static Drawable a(Resources res, int id, Resources.Theme theme) { return res.getDrawable(id, theme); }
}
