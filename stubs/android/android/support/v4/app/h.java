// Stand-in for the support library's DialogFragment, over the framework one; subclasses create the dialog in c(Bundle).
package android.support.v4.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

public abstract class h extends DialogFragment {
    public abstract Dialog c(Bundle savedInstanceState);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) { return c(savedInstanceState); }

    public void g(Bundle args) { setArguments(args); }

    public Bundle h() { return getArguments(); }

    public Activity l() { return getActivity(); }

    public void a(n manager, String tag) { show(manager.m, tag); }
}
