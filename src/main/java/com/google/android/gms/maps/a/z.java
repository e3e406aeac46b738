/*
 * Binder interface with five remote calls, each of which can throw RemoteException.
 */
package com.google.android.gms.maps.a;

import android.os.IInterface;
import android.os.RemoteException;

public interface z extends IInterface {
    void a(com.google.android.gms.a.b object, int value) throws RemoteException;

    e b(com.google.android.gms.a.b object) throws RemoteException;

    c a(com.google.android.gms.a.b object) throws RemoteException;

    com.google.android.gms.b.d.g b() throws RemoteException;

    a a() throws RemoteException;
}
