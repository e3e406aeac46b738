package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

// Stand-in for a Play services connection result. The stand-in client never fails to connect, so no result has a
// resolution to start.
public class a_2 {
    public boolean a() {
        return false;
    }

    public void a(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        throw new IntentSender.SendIntentException("no resolution");
    }
}
