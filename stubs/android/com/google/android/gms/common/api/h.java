package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

// Stand-in for a Play services pending result: set() when the work is done; a(j) gets the result, on the main thread.
public class h<R> {
    private R result;
    private j<R> callback;

    public void a(j<R> callback) {
        this.callback = callback;
        if (result != null) new Handler(Looper.getMainLooper()).post(() -> callback.a(result));
    }

    public void set(R result) {
        this.result = result;
        if (callback != null) callback.a(result);
    }
}
