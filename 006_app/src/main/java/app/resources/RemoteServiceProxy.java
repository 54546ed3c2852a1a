/*
 * Turns each RemoteService call into a synchronous Binder transaction on the wrapped IBinder.
 * Every method writes the interface token and its arguments into a pooled Parcel and transacts
 * with the code defined in RemoteServiceStub. It then rethrows any remote exception, reads the
 * result and recycles both Parcels in finally.
 */
package app.resources;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Proxy class for RemoteService interface.
 * Used when the service is in a different process.
 */
class RemoteServiceProxy implements RemoteService {

    /**
     * The remote Binder that every transaction goes to; asBinder returns it unchanged.
     */
    private IBinder remoteBinder;

    RemoteServiceProxy(IBinder remote) {
        this.remoteBinder = remote;
    }

    @Override
    public IBinder asBinder() {
        return remoteBinder;
    }

    @Override
    public int callWithCallback(String action, String params, SdkCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        int result;
        try {
            // The token must equal the stub's DESCRIPTOR, or enforceInterface on the receiving
            // side rejects the call; the arguments follow in the exact order the stub reads them.
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(action);
            data.writeString(params);
            // A null callback travels as a null binder, which SdkCallbackStub.asInterface turns
            // back into null on the receiving side.
            data.writeStrongBinder(callback != null ? callback.asBinder() : null);
            remoteBinder.transact(RemoteServiceStub.TRANSACTION_callWithCallback, data, reply, 0);
            // Must come before readInt: it consumes the header the stub writes with
            // writeNoException and throws if the remote side reported an exception.
            reply.readException();
            result = reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    @Override
    public int registerCallback(SdkCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        int result;
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeStrongBinder(callback != null ? callback.asBinder() : null);
            remoteBinder.transact(RemoteServiceStub.TRANSACTION_registerCallback, data, reply, 0);
            reply.readException();
            result = reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    @Override
    public byte[] fetchData(String key, byte[] data) throws RemoteException {
        Parcel dataIn = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        byte[] result;
        try {
            dataIn.writeInterfaceToken(DESCRIPTOR);
            dataIn.writeString(key);
            dataIn.writeByteArray(data);
            remoteBinder.transact(RemoteServiceStub.TRANSACTION_fetchData, dataIn, reply, 0);
            reply.readException();
            // Returns null when the remote side wrote a null array.
            result = reply.createByteArray();
        } finally {
            reply.recycle();
            dataIn.recycle();
        }
        return result;
    }

    @Override
    public void pushData(String key, byte[] data) throws RemoteException {
        Parcel dataIn = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            dataIn.writeInterfaceToken(DESCRIPTOR);
            dataIn.writeString(key);
            dataIn.writeByteArray(data);
            // Flags 0 make even this void call wait for the reply, so readException can report a
            // remote failure.
            remoteBinder.transact(RemoteServiceStub.TRANSACTION_pushData, dataIn, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            dataIn.recycle();
        }
    }

    private static final String DESCRIPTOR = "com.tencent.assistant.sdk.remote.BaseService";
}
