// Stand-in for Volley's VolleyError, wrapping the error the real Volley reports.
package com.a.a;

import com.android.volley.VolleyError;

public class u extends VolleyError {
    public u(VolleyError cause) { super(cause); }
}
