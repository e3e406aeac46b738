// Stand-in for the support library's AppCompatDelegate: puts content straight into the activity's
// window (the activity's own content methods call here); the framework does the rest itself.
package android.support.v7.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

public class AppCompatDelegate {
    private final Activity act;

    private AppCompatDelegate(Activity act) { this.act = act; }

    /** The callback is not used. */
    public static AppCompatDelegate a(Activity activity, Object callback) { return new AppCompatDelegate(activity); }

    public void b(int layoutResId) { act.getWindow().setContentView(layoutResId); }

    public void a(View view) { act.getWindow().setContentView(view); }

    public void a(View view, LayoutParams params) { act.getWindow().setContentView(view, params); }

    public void b(View view, LayoutParams params) { act.getWindow().addContentView(view, params); }

    public MenuInflater b() { return new MenuInflater(act); }

    public void f() { act.getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL); }

    public void a(Configuration config) {}

    public void h() {}

    public void a(Bundle state) {}

    public void b(Bundle state) {}

    public void e() {}

    public void d() {}

    public void g() {}

    public void a(CharSequence title) {}
}
