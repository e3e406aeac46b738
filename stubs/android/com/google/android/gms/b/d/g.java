package com.google.android.gms.b.d;

// Stand-in for a Play services maps delegate interface that the first commit's maps.a.z returns; nothing calls into it.
public interface g {
}
