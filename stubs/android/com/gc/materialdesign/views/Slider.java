// Stand-in for Material Design Android's Slider, over SeekBar (min, max and value are its progress
// range and progress); the listener hears every value change.
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class Slider extends SeekBar {
    public interface d { void a(int value); }

    public Slider(Context c, AttributeSet attrs) { super(c, attrs); }

    public void setValue(int value) { setProgress(value); }

    // The floating number above the thumb is not drawn.
    public void setShowNumberIndicator(boolean show) {}

    public void setOnValueChangedListener(d listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar s, int value, boolean fromUser) { listener.a(value); }

            public void onStartTrackingTouch(SeekBar s) {}

            public void onStopTrackingTouch(SeekBar s) {}
        });
    }
}
