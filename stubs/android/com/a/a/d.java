// Stand-in for Volley's DefaultRetryPolicy (timeout ms, retries, backoff multiplier).
package com.a.a;

import com.android.volley.DefaultRetryPolicy;

public class d extends DefaultRetryPolicy {
    public d(int timeoutMs, int retries, float backoff) { super(timeoutMs, retries, backoff); }
}
