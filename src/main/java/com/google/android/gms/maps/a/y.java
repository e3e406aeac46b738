/*
 * Binder stub base for the descriptor passed to the super constructor; subclasses provide a() and
 * b(), which the transaction handler below calls.
 */
package com.google.android.gms.maps.a;

import android.os.Parcel;

public abstract class y extends com.google.android.gms.b.d.d implements x {

    public y() {
        super("com.google.android.gms.maps.internal.ICancelableCallback");
    }

    // Routes transaction code 1 to a() and code 2 to b().
    @Override
    protected final boolean a(int i, Parcel parcel, Parcel parcel2, int flags) {
        switch (i) {
            case 1:
                a();
                // The reply is marked as successful before returning true; codes other than 1 and
                // 2 return false.
                parcel2.writeNoException();
                return true;
            case 2:
                b();
                parcel2.writeNoException();
                return true;
            default:
                return false;
        }
    }
}
