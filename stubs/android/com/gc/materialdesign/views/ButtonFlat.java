// Stand-in for Material Design Android's ButtonFlat: a flat text button.
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class ButtonFlat extends Button {
    public ButtonFlat(Context c, AttributeSet attrs) { super(c, attrs, 0, android.R.style.Widget_Material_Button_Borderless); }
}
