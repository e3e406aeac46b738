package com.google.android.gms.maps;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

// Base of the stand-in map and street view fragments: ready callbacks are posted on the main thread once the
// fragment's view exists; those asked for earlier wait for it.
abstract class h extends Fragment {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Runnable> waiting = new ArrayList<>();

    abstract View view(Context context);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        View view = view(inflater.getContext());
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle state) {
        for (Runnable r : waiting) main.post(r);
        waiting.clear();
    }

    void whenReady(Runnable r) {
        if (getView() != null) main.post(r);
        else waiting.add(r);
    }
}
