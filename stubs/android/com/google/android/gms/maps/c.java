package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.e;
import com.google.android.gms.maps.model.f;
import com.google.android.gms.maps.model.h;
import com.google.android.gms.maps.model.i;

import java.util.ArrayList;
import java.util.List;

// Stand-in for the map of Google Play services: a plain renderer that keeps the map's state (markers, lines, camera,
// type, flags, UI settings). Its view lists each marker as a row tagged with the marker id; a click on a row shows the
// marker's info window (tagged "info") below the rows, and a click on that window goes to the click listener.
public class c {
    // Animation callback: a() finished, b() cancelled.
    public interface a {
        void a();

        void b();
    }

    // Info window adapter: a() the whole window, b() its contents; null means "not this one".
    public interface b {
        View a(e marker);

        View b(e marker);
    }

    public interface c_2 {
        void a(e marker);
    }

    public final List<e> markers = new ArrayList<>();
    public final List<h> lines = new ArrayList<>();
    public final d ui = new d();
    public final LinearLayout view;
    public a_2 camera = new a_2(new LatLng(0, 0), 2);
    public int type = 1;
    public boolean traffic, myLocation;
    private final Handler main = new Handler(Looper.getMainLooper());
    private b adapter;
    private c_2 windowClicks;
    private View window;
    private Runnable animation;
    private a animationDone;
    private int ids;

    c(Context context) {
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
    }

    public void a(int type) {
        this.type = type;
    }

    public void a(boolean on) {
        traffic = on;
    }

    public void b(boolean on) {
        myLocation = on;
    }

    public d d() {
        return ui;
    }

    public void a(b adapter) {
        this.adapter = adapter;
    }

    public void a(c_2 listener) {
        windowClicks = listener;
    }

    public a_2 a() {
        return camera;
    }

    public void a(a_2 update) {
        b();
        camera = update;
    }

    public void b(a_2 update) {
        a(update, 300, null);
    }

    // The camera reaches the update when the animation ends, ms later; b() stops it where it is.
    public void a(a_2 update, int ms, a callback) {
        b();
        animationDone = callback;
        animation = () -> {
            animation = null;
            camera = update;
            if (callback != null) callback.a();
        };
        main.postDelayed(animation, ms);
    }

    public void b() {
        if (animation == null) return;
        main.removeCallbacks(animation);
        animation = null;
        if (animationDone != null) animationDone.b();
    }

    public e a(f options) {
        e marker = new e("m" + ids++, options);
        markers.add(marker);
        draw();
        return marker;
    }

    public h a(i options) {
        h line = new h(lines, options);
        lines.add(line);
        return line;
    }

    public void c() {
        markers.clear();
        lines.clear();
        window = null;
        draw();
    }

    private void draw() {
        view.removeAllViews();
        for (e marker : markers) {
            TextView row = new TextView(view.getContext());
            row.setText(marker.c());
            row.setTag(marker.a());
            if (marker.options.icon != null) {
                row.setCompoundDrawablesWithIntrinsicBounds(
                        new BitmapDrawable(view.getResources(), marker.options.icon.bitmap), null, null, null);
            }
            row.setOnClickListener(v -> showWindow(marker));
            view.addView(row);
        }
        if (window != null) view.addView(window);
    }

    private void showWindow(e marker) {
        View shown = adapter == null ? null : adapter.a(marker);
        if (shown == null && adapter != null) shown = adapter.b(marker);
        if (shown == null) {
            TextView text = new TextView(view.getContext());
            text.setText(marker.d() == null ? marker.c() : marker.c() + "\n" + marker.d());
            shown = text;
        }
        if (shown.getParent() != null) ((ViewGroup) shown.getParent()).removeView(shown);
        if (window != null) view.removeView(window);
        FrameLayout frame = new FrameLayout(view.getContext());
        frame.setTag("info");
        frame.addView(shown);
        frame.setOnClickListener(v -> {
            if (windowClicks != null) windowClicks.a(marker);
        });
        window = frame;
        view.addView(window);
    }
}
