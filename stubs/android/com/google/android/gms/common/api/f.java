package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

// Stand-in for the Play services API client. Connecting always succeeds: b() reports it to the connection callbacks
// on the main thread (posted); work asked for before that waits for it (whenConnected).
public class f {
    public interface b {
        void a(Bundle connectionHint);

        void a_(int cause);
    }

    public interface c {
        void a(com.google.android.gms.common.a_2 result);
    }

    public static class a {
        private final f client;

        public a(Context context) {
            client = new f(context);
        }

        public a a(b callbacks) {
            client.callbacks.add(callbacks);
            return this;
        }

        // Connecting never fails here, so the failure listener is never called.
        public a a(c listener) {
            return this;
        }

        public a a(d api) {
            return this;
        }

        public f b() {
            return client;
        }
    }

    public final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<b> callbacks = new ArrayList<>();
    private final List<Runnable> waiting = new ArrayList<>();
    private boolean connecting, connected;

    private f(Context context) {
        this.context = context;
    }

    public void b() {
        if (connecting || connected) return;
        connecting = true;
        main.post(() -> {
            if (!connecting) return;
            connecting = false;
            connected = true;
            for (b callback : callbacks) callback.a((Bundle) null);
            for (Runnable work : waiting) main.post(work);
            waiting.clear();
        });
    }

    public void c() {
        connecting = connected = false;
    }

    public boolean d() {
        return connected;
    }

    public void whenConnected(Runnable work) {
        if (connected) main.post(work);
        else waiting.add(work);
    }
}
