// Stand-in for Android-ObservableScrollView's ObservableScrollViewCallbacks.
package com.github.ksoichiro.android.observablescrollview;

public interface a {
    void a(int scrollY, boolean firstScroll, boolean dragging);

    void e_();

    void a(b scrollState);
}
