// Stand-in for Android-ObservableScrollView's ScrollState.
package com.github.ksoichiro.android.observablescrollview;

public enum b { STOP, UP, DOWN }
