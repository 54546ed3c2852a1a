/*
 * Sends SdkCallback.onResult to a binder in another process as one transaction carrying the
 * interface token and the result bytes.
 */
package app.resources;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Proxy class for SdkCallback interface.
 * Used when the callback is in a different process.
 */
class SdkCallbackProxy implements SdkCallback {

    private IBinder remoteBinder;

    SdkCallbackProxy(IBinder remote) {
        this.remoteBinder = remote;
    }

    @Override
    public IBinder asBinder() {
        return remoteBinder;
    }

    @Override
    public void onResult(byte[] resultData) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeByteArray(resultData);
            // FLAG_ONEWAY with a null reply means the call returns without waiting for the
            // receiver and no remote exception comes back. That is why only the request Parcel is
            // obtained and recycled.
            remoteBinder.transact(TRANSACTION_onResult, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION;
    private static final String DESCRIPTOR = "com.tencent.assistant.sdk.remote.SDKActionCallback";
}
