// Stand-in for the support library's LocalBroadcastManager: in-app broadcasts, delivered on the main
// thread to each registered receiver whose filter matches.
package android.support.v4.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import java.util.ArrayList;
import java.util.List;

public class c {
    private static c instance;
    private final Context app;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Pair<BroadcastReceiver, IntentFilter>> regs = new ArrayList<>();

    private c(Context app) { this.app = app; }

    public static synchronized c a(Context context) {
        Context app = context.getApplicationContext();
        // A different application context replaces the instance and drops every registration,
        // whereas the support library keeps its first instance for the whole process.
        if (instance == null || instance.app != app) instance = new c(app);
        return instance;
    }

    public synchronized void a(BroadcastReceiver receiver, IntentFilter filter) { regs.add(Pair.create(receiver, filter)); }

    public synchronized void a(BroadcastReceiver receiver) { regs.removeIf(p -> p.first == receiver); }

    public synchronized boolean a(Intent intent) {
        boolean sent = false;
        for (Pair<BroadcastReceiver, IntentFilter> p : regs) {
            if (p.second.match(app.getContentResolver(), intent, false, "c") < 0) continue;
            sent = true;
            handler.post(() -> {
                synchronized (this) { if (!regs.contains(p)) return; }
                p.first.onReceive(app, intent);
            });
        }
        return sent;
    }
}
