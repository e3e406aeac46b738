// Stand-in for android-async-http's MySSLSocketFactory (the app only declares a field of this type).
package com.b.a.a;

import com.loopj.android.http.MySSLSocketFactory;
import java.security.KeyStore;

public class f extends MySSLSocketFactory {
    public f(KeyStore trustStore) throws Exception { super(trustStore); }
}
