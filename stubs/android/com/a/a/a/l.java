// Stand-in for Volley's toolbox Volley: a(Context) makes and starts a request queue.
package com.a.a.a;

import android.content.Context;
import com.a.a.o;

public class l {
    public static o a(Context c) { return new o(c); }
}
