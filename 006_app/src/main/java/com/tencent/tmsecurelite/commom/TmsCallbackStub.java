package com.tencent.tmsecurelite.commom;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Local side of ITmsCallback: asInterface turns a binder read from a parcel back into the
 * callback (the local object itself, or a proxy that keeps the remote binder).
 */
public abstract class TmsCallbackStub extends Binder implements ITmsCallback {

    public TmsCallbackStub() {
        attachInterface(this, INTERFACE);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    public static ITmsCallback asInterface(final IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface local = obj.queryLocalInterface(INTERFACE);
        if (local instanceof ITmsCallback) {
            return (ITmsCallback) local;
        }
        return new ITmsCallback() {
            @Override
            public IBinder asBinder() {
                return obj;
            }
        };
    }
}
