package com.google.android.gms.a;

// Stand-in for the Play services object wrapper that the first commit's maps.a.z takes; nothing calls into it.
public interface b {
}
