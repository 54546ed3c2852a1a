package app.resources;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Abstract stub class for SdkCallback.
 * Implements the Binder side of the IPC communication.
 */
public abstract class SdkCallbackStub extends Binder implements SdkCallback {

    /** Descriptor for this interface */
    private static final String DESCRIPTOR = "com.tencent.assistant.sdk.remote.SDKActionCallback";

    /** Transaction code for onResult */
    static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION;

    /** Construct the stub and attach it to the interface. */
    public SdkCallbackStub() {
        // Registers this object so queryLocalInterface in the same process returns it, letting
        // asInterface skip the proxy.
        this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Cast an IBinder to a SdkCallback interface.
     * If the binder is in the same process, returns the local implementation.
     * Otherwise, returns a proxy.
     */
    public static SdkCallback asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        // A caller in the same process gets this object itself; a remote caller gets a proxy.
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (((iin != null) && (iin instanceof SdkCallback))) {
            return ((SdkCallback) iin);
        }
        return new SdkCallbackProxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;

            // Writes nothing to reply, because the proxy sends this call one-way with a null reply
            // parcel.
            case TRANSACTION_onResult: {
                data.enforceInterface(DESCRIPTOR);
                byte[] resultData = data.createByteArray();
                this.onResult(resultData);
                return true;
            }
        }
        return super.onTransact(code, data, reply, flags);
    }
}
