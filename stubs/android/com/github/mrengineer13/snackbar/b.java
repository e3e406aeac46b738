// Stand-in for the SnackBar library: a message shown for three seconds at the bottom of the
// activity's content, telling its listener when it is shown and hidden.
package com.github.mrengineer13.snackbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class b {
    private static int shown;

    public interface b_2 { void a(Parcelable token); }

    public interface c {
        void a(int stackSize);

        void b(int stackSize);
    }

    public static class a {
        private final Activity x;
        private String message;
        private c listener;

        public a(Activity x) { this.x = x; }

        public a a(String message) { this.message = message; return this; }

        public a a(c listener) { this.listener = listener; return this; }

        /**
         * Each call adds its view at once, so several messages overlap at the bottom, unlike the
         * SnackBar library, which queues them and shows one at a time.
         */
        public void a() {
            ViewGroup root = x.findViewById(android.R.id.content);
            TextView t = new TextView(x);
            t.setText(message);
            t.setTextColor(Color.WHITE);
            t.setBackgroundColor(0xff323232);
            int pad = (int) (16 * x.getResources().getDisplayMetrics().density);
            t.setPadding(pad, pad, pad, pad);
            root.addView(t, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
            shown++;
            if (listener != null) listener.a(shown);
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                root.removeView(t);
                shown--;
                if (listener != null) listener.b(shown);
            }, 3000);
        }
    }
}
