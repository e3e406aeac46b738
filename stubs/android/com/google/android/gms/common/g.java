package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

// Stand-in for the Play services availability check: the stand-in services are always there (0 = available).
public final class g {
    public static int a(Context context) {
        return 0;
    }

    // An error dialog for a code other than 0; none for 0.
    public static Dialog a(int code, Activity activity, int requestCode) {
        if (code == 0) return null;
        return new AlertDialog.Builder(activity).setMessage("Google Play services unavailable (" + code + ")").create();
    }
}
