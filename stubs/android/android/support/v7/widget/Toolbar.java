// Stand-in for the support library's Toolbar, over the framework Toolbar.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;

public class Toolbar extends android.widget.Toolbar {
    public interface c { boolean a(MenuItem item); }

    public Toolbar(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setOnMenuItemClickListener(c listener) {
        setOnMenuItemClickListener(listener == null ? null : (OnMenuItemClickListener) listener::a);
    }
}
