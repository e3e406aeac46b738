// Stand-in for the Android Tooltips library: after its delay a tooltip shows its text below the
// anchor (at the top when there is none) over the activity's window, and closes after its duration
// or on a touch its close policy names, reporting shown, hidden and closed to its callback.
package it.sephiroth.android.library.tooltip;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class a {
    public enum e { BOTTOM }

    public static f a(Context c, b builder) { return new f(c, builder); }

    public interface c {
        void a(f view, boolean fromUser, boolean inside);

        void a(f view);

        void b(f view);

        void c(f view);
    }

    public static class d {
        boolean insideClose, insideConsume, outsideClose, outsideConsume;

        public d a(boolean close, boolean consume) { insideClose = close; insideConsume = consume; return this; }

        public d b(boolean close, boolean consume) { outsideClose = close; outsideConsume = consume; return this; }
    }

    public static class b {
        final int id;
        View anchor;
        d policy = new d();
        long duration, activateDelay, showDelay;
        String text;
        int maxWidth, style;
        c callback;

        public b(int id) { this.id = id; }

        public b a(View anchor, e gravity) { this.anchor = anchor; return this; }

        public b a(d policy, long duration) { this.policy = policy; this.duration = duration; return this; }

        public b a(long ms) { activateDelay = ms; return this; }

        public b b(long ms) { showDelay = ms; return this; }

        public b a(String text) { this.text = text; return this; }

        public b b(int maxWidth) { this.maxWidth = maxWidth; return this; }

        public b a(c callback) { this.callback = callback; return this; }

        public b a(int style) { this.style = style; return this; }

        // The arrow and the floating animation are not drawn.
        public b b(boolean arrow) { return this; }

        public b a(boolean floating) { return this; }

        public b a() { return this; }
    }

    public static class f extends FrameLayout {
        private final b o;
        private final TextView text;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private long shownAt;

        f(Context c, b o) {
            super(c);
            this.o = o;
            setId(o.id);
            text = new TextView(c, null, 0, o.style);
            text.setText(o.text);
            if (o.maxWidth > 0) text.setMaxWidth(o.maxWidth);
        }

        public void a() { handler.postDelayed(this::show, o.showDelay); }

        private void show() {
            Activity act = (Activity) getContext();
            if (act.isFinishing() || act.isDestroyed()) {
                if (o.callback != null) o.callback.a(this);
                return;
            }
            LayoutParams lp = new LayoutParams(-2, -2);
            if (o.anchor != null) {
                int[] p = new int[2];
                o.anchor.getLocationInWindow(p);
                lp.leftMargin = p[0];
                lp.topMargin = p[1] + o.anchor.getHeight();
            }
            addView(text, lp);
            ((ViewGroup) act.getWindow().getDecorView()).addView(this, new LayoutParams(-1, -1));
            shownAt = SystemClock.uptimeMillis();
            if (o.callback != null) o.callback.b(this);
            if (o.duration > 0) handler.postDelayed(() -> close(false, false), o.duration);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (ev.getActionMasked() != MotionEvent.ACTION_DOWN || SystemClock.uptimeMillis() - shownAt < o.activateDelay) return false;
            Rect r = new Rect();
            text.getHitRect(r);
            boolean inside = r.contains((int) ev.getX(), (int) ev.getY());
            if (inside ? o.policy.insideClose : o.policy.outsideClose) close(true, inside);
            return inside ? o.policy.insideConsume : o.policy.outsideConsume;
        }

        private void close(boolean fromUser, boolean inside) {
            if (getParent() == null) return;
            ((ViewGroup) getParent()).removeView(this);
            if (o.callback != null) {
                o.callback.c(this);
                o.callback.a(this, fromUser, inside);
            }
        }
    }
}
