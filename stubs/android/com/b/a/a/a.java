// Stand-in for android-async-http's AsyncHttpClient: a(url, handler) GETs, a(store) sets the cookie store.
package com.b.a.a;

import com.loopj.android.http.AsyncHttpClient;
import org.apache.http.client.CookieStore;

public class a extends AsyncHttpClient {
    public void a(String url, c handler) { get(url, handler); }

    public void a(CookieStore store) { setCookieStore(store); }
}
