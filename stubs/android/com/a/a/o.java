// Stand-in for Volley's RequestQueue: the real com.android.volley queue, with a(request) to add.
package com.a.a;

import android.content.Context;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import java.io.File;

public class o extends RequestQueue {
    public o(Context c) {
        super(new DiskBasedCache(new File(c.getCacheDir(), "volley")), new BasicNetwork(new HurlStack()));
        start();
    }

    public void a(Request<?> r) { add(r); }
}
