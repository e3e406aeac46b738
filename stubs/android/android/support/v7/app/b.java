// Stand-in for the support library's AlertDialog; b.a is its builder, over the framework builder.
package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class b {
    public static class a extends AlertDialog.Builder {
        public a(Context context) { super(context); }

        public a a(CharSequence title) { setTitle(title); return this; }

        public a a(CharSequence[] items, DialogInterface.OnClickListener listener) { setItems(items, listener); return this; }

        public AlertDialog c() { return show(); }
    }
}
