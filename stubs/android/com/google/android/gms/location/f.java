package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

// Stand-in for a Play services location settings request and its builder a.
public class f {
    final List<LocationRequest> requests;
    final boolean alwaysShow;

    f(List<LocationRequest> requests, boolean alwaysShow) {
        this.requests = requests;
        this.alwaysShow = alwaysShow;
    }

    public static class a {
        private final List<LocationRequest> requests = new ArrayList<>();
        private boolean alwaysShow;

        public a a(LocationRequest request) {
            requests.add(request);
            return this;
        }

        public a a(boolean alwaysShow) {
            this.alwaysShow = alwaysShow;
            return this;
        }

        public f a() {
            return new f(requests, alwaysShow);
        }
    }
}
