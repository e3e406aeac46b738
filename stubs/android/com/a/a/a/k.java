// Stand-in for Volley's StringRequest, handing its result and error to the app's p.b and p.a.
package com.a.a.a;

import com.a.a.d;
import com.a.a.p;
import com.a.a.u;
import com.android.volley.toolbox.StringRequest;

public class k extends StringRequest {
    public k(int method, String url, p.b<String> listener, p.a errorListener) {
        super(method, url, listener::a, e -> errorListener.a(new u(e)));
    }

    public void a(d policy) { setRetryPolicy(policy); }
}
