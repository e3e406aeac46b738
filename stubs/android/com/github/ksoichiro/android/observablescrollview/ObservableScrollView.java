// Stand-in for Android-ObservableScrollView's ObservableScrollView: a ScrollView that reports its
// scroll position, touch down and the scroll direction at touch up to its callbacks.
package com.github.ksoichiro.android.observablescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {
    private a callbacks;
    private boolean dragging, firstScroll;
    private int downY;

    public ObservableScrollView(Context c, AttributeSet attrs) { super(c, attrs); }

    public void setScrollViewCallbacks(a callbacks) { this.callbacks = callbacks; }

    public int getCurrentScrollY() { return getScrollY(); }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (callbacks != null) callbacks.a(t, firstScroll, dragging);
        firstScroll = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            dragging = firstScroll = true;
            downY = getScrollY();
            if (callbacks != null) callbacks.e_();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragging = firstScroll = false;
            int y = getScrollY();
            // The state compares the scroll position at release with the one at touch down, unlike
            // the library, which uses the direction of the last scroll step.
            if (callbacks != null) callbacks.a(y > downY ? b.UP : y < downY ? b.DOWN : b.STOP);
        }
        return super.onTouchEvent(ev);
    }
}
