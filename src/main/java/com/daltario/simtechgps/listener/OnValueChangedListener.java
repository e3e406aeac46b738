/*
 * Callback that hands over a single new integer value whenever one changes.
 */
package com.daltario.simtechgps.listener;

public interface OnValueChangedListener {
    void onValueChanged(int newValue);
}
