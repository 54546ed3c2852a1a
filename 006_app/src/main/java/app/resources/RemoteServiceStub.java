/*
 * Receives RemoteService transactions and dispatches them to the abstract methods a subclass
 * implements. onTransact checks the interface token and reads the arguments in the order
 * RemoteServiceProxy wrote them. It then calls the implementation and writes a no-exception header
 * followed by any result. For a given binder, asInterface picks between a local object and a new
 * RemoteServiceProxy.
 */
package app.resources;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Abstract stub class for RemoteService.
 * Implements the Binder side of the IPC communication.
 */
public abstract class RemoteServiceStub extends Binder implements RemoteService {

    /** Descriptor for this interface */
    private static final String DESCRIPTOR = "com.tencent.assistant.sdk.remote.BaseService";

    /** Transaction code for callWithCallback */
    static final int TRANSACTION_callWithCallback = IBinder.FIRST_CALL_TRANSACTION;

    /** Transaction code for registerCallback */
    static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 1;

    /** Transaction code for fetchData */
    static final int TRANSACTION_fetchData = IBinder.FIRST_CALL_TRANSACTION + 2;

    /** Transaction code for pushData */
    static final int TRANSACTION_pushData = IBinder.FIRST_CALL_TRANSACTION + 3;

    /**
     * Cast an IBinder to a RemoteService interface.
     * If the binder is in the same process, returns the local implementation.
     * Otherwise, returns a proxy.
     */
    public static RemoteService asInterface(IBinder obj) {
        // A null binder yields null rather than a proxy.
        if (obj == null) {
            return null;
        }
        // queryLocalInterface returns an object only when one was attached to this binder in the
        // same process under DESCRIPTOR; calls then go straight to that object without parceling.
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (((iin != null) && (iin instanceof RemoteService))) {
            return ((RemoteService) iin);
        }
        return new RemoteServiceProxy(obj);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            // Answers the framework's descriptor query without checking a token.
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;

            case TRANSACTION_callWithCallback: {
                // Throws SecurityException when the caller's token differs from DESCRIPTOR.
                data.enforceInterface(DESCRIPTOR);
                String action = data.readString();
                String params = data.readString();
                // Wraps the received binder as an SdkCallback: null stays null, a binder from this
                // process is used directly, and any other binder is reached through
                // SdkCallbackProxy.
                SdkCallback callback = SdkCallbackStub.asInterface(data.readStrongBinder());
                int result = this.callWithCallback(action, params, callback);
                // Written before the result because the proxy calls readException before it reads
                // the int.
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }

            case TRANSACTION_registerCallback: {
                data.enforceInterface(DESCRIPTOR);
                SdkCallback callback = SdkCallbackStub.asInterface(data.readStrongBinder());
                int result = this.registerCallback(callback);
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }

            case TRANSACTION_fetchData: {
                data.enforceInterface(DESCRIPTOR);
                String key = data.readString();
                byte[] requestData = data.createByteArray();
                byte[] result = this.fetchData(key, requestData);
                reply.writeNoException();
                reply.writeByteArray(result);
                return true;
            }

            case TRANSACTION_pushData: {
                data.enforceInterface(DESCRIPTOR);
                String key = data.readString();
                byte[] payload = data.createByteArray();
                // No result follows; the header alone lets the waiting proxy return or rethrow.
                this.pushData(key, payload);
                reply.writeNoException();
                return true;
            }
        }
        // Unknown codes fall through to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }
}
