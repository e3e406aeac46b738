// Stand-in for the FloatingActionButton library's FloatingActionButton: an image button whose icon
// setIconDrawable changes.
package net.i2p.android.ext.floatingactionbutton;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {
    public FloatingActionButton(Context c, AttributeSet attrs) { super(c, attrs); }

    public void setIconDrawable(Drawable icon) { setImageDrawable(icon); }
}
