// Stand-in for the support library's ActionBar, handing on to the framework action bar.
package android.support.v7.app;

import android.app.ActionBar;

public class a {
    private final ActionBar bar;

    a(ActionBar bar) { this.bar = bar; }

    public void a(boolean showHomeAsUp) { bar.setDisplayHomeAsUpEnabled(showHomeAsUp); }

    public void b(boolean showHome) { bar.setDisplayShowHomeEnabled(showHome); }

    public void a(CharSequence title) { bar.setTitle(title); }
}
