// Stand-in for the support library's FragmentTransaction, over the framework one.
package android.support.v4.app;

import android.app.Fragment;
import android.app.FragmentTransaction;

public class s {
    private final FragmentTransaction t;

    s(FragmentTransaction t) { this.t = t; }

    /**
     * Takes framework fragments, while the support class takes support-library fragments.
     */
    public s a(Fragment fragment, String tag) { t.add(fragment, tag); return this; }

    public s b(Fragment fragment) { t.hide(fragment); return this; }

    public s c(Fragment fragment) { t.show(fragment); return this; }

    public int b() { return t.commit(); }

    public int c() { return t.commitAllowingStateLoss(); }
}
