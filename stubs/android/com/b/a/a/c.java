// Stand-in for android-async-http's AsyncHttpResponseHandler: results arrive on the looper of the
// thread that made the handler, as a(status, headers, body) or a(status, headers, body, error).
package com.b.a.a;

import com.loopj.android.http.AsyncHttpResponseHandler;
import org.apache.http.Header;

public abstract class c extends AsyncHttpResponseHandler {
    public abstract void a(int status, Header[] headers, byte[] body);

    public abstract void a(int status, Header[] headers, byte[] body, Throwable error);

    @Override
    public void onSuccess(int status, Header[] headers, byte[] body) { a(status, headers, body); }

    @Override
    public void onFailure(int status, Header[] headers, byte[] body, Throwable error) { a(status, headers, body, error); }
}
