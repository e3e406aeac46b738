package com.google.android.gms.common.api;

// Stand-in for a Play services API that a client is built with; the stand-in client serves every API it is given.
public final class d {
}
