package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.provider.Settings;

// Stand-in for a Play services status: code e() (0 ok, 6 resolution required, 8502 unavailable); for 6 the resolution
// is the device's location settings screen.
public class Status {
    private final int code;

    public Status(int code) {
        this.code = code;
    }

    public int e() {
        return code;
    }

    public void a(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (code != 6) throw new IntentSender.SendIntentException("no resolution");
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
    }
}
