package com.google.android.gms.location;

import com.google.android.gms.common.api.Status;

// Stand-in for a Play services location settings result: its status a().
public class g {
    private final Status status;

    g(Status status) {
        this.status = status;
    }

    public Status a() {
        return status;
    }
}
