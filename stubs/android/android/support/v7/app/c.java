// Stand-in for the support library's AppCompatActivity: the app's activity base over the framework Activity.
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;
import android.support.v4.app.n;
import android.support.v7.widget.Toolbar;

public class c extends Activity {
    public boolean b(int feature) { return requestWindowFeature(feature); }

    public n f() { return new n(getFragmentManager()); }

    public void a(Toolbar toolbar) { setActionBar(toolbar); }

    public a g() {
        ActionBar bar = getActionBar();
        return bar == null ? null : new a(bar);
    }
}
