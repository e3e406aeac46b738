// Stand-in for the support library's FragmentManager, over the framework one.
package android.support.v4.app;

import android.app.Fragment;
import android.app.FragmentManager;

public class n {
    final FragmentManager m;

    public n(FragmentManager m) { this.m = m; }

    public s a() { return new s(m.beginTransaction()); }

    public Fragment a(int id) { return m.findFragmentById(id); }
}
