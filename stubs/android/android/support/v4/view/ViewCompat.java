// Stand-in for the support library's ViewCompat: the two members the materialloadingprogressbar AAR calls.
package android.support.v4.view;

import android.graphics.Paint;
import android.view.View;

public class ViewCompat {
    public static void setElevation(View view, float elevation) { view.setElevation(elevation); }

    public static void setLayerType(View view, int type, Paint paint) { view.setLayerType(type, paint); }
}
