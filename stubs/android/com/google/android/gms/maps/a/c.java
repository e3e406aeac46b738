package com.google.android.gms.maps.a;

// Stand-in for a Play services maps delegate interface that the first commit's z returns; nothing calls into it.
public interface c {
}
