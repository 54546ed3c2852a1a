/*
 * Defines the binder service interface clients use to send action calls and to register or
 * unregister IpcCallback objects for calls coming back. IpcConnectionStub routes each incoming
 * transaction code to the matching abstract method, and IpcConnectionProxy packs calls for a
 * remote binder. handleCall uses the same wire format as IpcCallback's, with rt sent in and
 * written back. Callbacks cross as strong binders and are rebuilt with IpcCallbackStub.asInterface
 * on the receiving side.
 */
package com.tencent.server.base;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IpcConnection extends IInterface {
    
    public static abstract class IpcConnectionStub extends Binder implements IpcConnection {
        /**
         * Each proxy method obtains two parcels and recycles both in finally, so they are still
         * returned to the pool when transact or readException throws.
         */
        private static class IpcConnectionProxy implements IpcConnection {
            private IBinder remote;
            IpcConnectionProxy(IBinder remote) {
                this.remote = remote;
            }
            
            public IBinder asBinder() {
                return remote;
            }
            
            public int handleCall(int action, Bundle param, Bundle rt) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel rep = Parcel.obtain();
                int result = 0;
                try {
                    data.writeInterfaceToken("com.tencent.server.base.IIpcConnection");
                    data.writeInt(action);
                    if (param != null) {
                        data.writeInt(1);
                        param.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    
                    if (rt != null) {
                        data.writeInt(1);
                        rt.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    
                    remote.transact(TRANSACTION_handleCall, data, rep, 0);
                    rep.readException();
                    result = rep.readInt();
                    // The stub sets this flag only when it received a non-null rt; the caller's rt
                    // is then overwritten with the handler's copy.
                    if (rep.readInt() != 0) {
                        rt.readFromParcel(rep);
                    }
                } finally {
                    rep.recycle();
                    data.recycle();
                }
                return result;
            }
            
            public void registerCallback(IpcCallback cb) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel rep = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.tencent.server.base.IIpcConnection");
                    // A null callback is sent as a null binder, and the stub's asInterface turns
                    // it back into null, so registerCallback implementations must accept null.
                    data.writeStrongBinder((cb != null) ? cb.asBinder() : null);
                    // The reply holds only the exception header, so readException is the only
                    // read, and nothing is returned.
                    remote.transact(TRANSACTION_registerCallback, data, rep, 0);
                    rep.readException();
                } finally {
                    rep.recycle();
                    data.recycle();
                }
            }
            
            public void unregisterCallback(IpcCallback cb) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel rep = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.tencent.server.base.IIpcConnection");
                    data.writeStrongBinder((cb != null) ? cb.asBinder() : null);
                    remote.transact(TRANSACTION_unregisterCallback, data, rep, 0);
                    rep.readException();
                } finally {
                    rep.recycle();
                    data.recycle();
                }
            }
        }
        
        public IpcConnectionStub() {
            attachInterface(this, "com.tencent.server.base.IIpcConnection");
        }
        
        /**
         * Returns the stub itself for a same-process binder; otherwise it returns a new proxy on
         * each call.
         */
        public static IpcConnection asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface("com.tencent.server.base.IIpcConnection");
            // The instanceof check falls back to a proxy when the local object found under this
            // descriptor does not implement IpcConnection.
            if (iin == null || !(iin instanceof IpcConnection)) {
                return new IpcConnectionProxy(binder);
            }
            return (IpcConnection)iin;
        }
        
        public IBinder asBinder() {
            return this;
        }
        
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString("com.tencent.server.base.IIpcConnection");
                return true;
            case TRANSACTION_handleCall:
                // IpcCallback uses the same code number for its own handleCall, so this token
                // check is what tells the two interfaces apart on the wire.
                data.enforceInterface("com.tencent.server.base.IIpcConnection");
                int action = data.readInt();
                Bundle param;
                if (data.readInt() != 0) {
                    param = Bundle.CREATOR.createFromParcel(data);
                } else {
                    param = null;
                }
                
                Bundle rt;
                if (data.readInt() != 0) {
                    rt = Bundle.CREATOR.createFromParcel(data);
                } else {
                    rt = null;
                }
                int result = handleCall(action, param, rt);
                reply.writeNoException();
                reply.writeInt(result);
                if (rt != null) {
                    reply.writeInt(1);
                    // Flag 1 is PARCELABLE_WRITE_RETURN_VALUE. The proxy reads rt back only when
                    // the int before it is nonzero.
                    rt.writeToParcel(reply, 1);
                } else {
                    reply.writeInt(0);
                }
                return true;
            case TRANSACTION_registerCallback:
                data.enforceInterface("com.tencent.server.base.IIpcConnection");
                // A remote callback arrives wrapped in a fresh IpcCallbackProxy on every
                // transaction. Matching a register call to its later unregister call must
                // therefore go through asBinder(), not the wrapper itself.
                registerCallback(IpcCallback.IpcCallbackStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            case TRANSACTION_unregisterCallback:
                data.enforceInterface("com.tencent.server.base.IIpcConnection");
                unregisterCallback(IpcCallback.IpcCallbackStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            }
            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
    }
    
    /**
     * The codes are FIRST_CALL_TRANSACTION plus 0, 1 and 2. Proxy and stub stay in step only while
     * both sides use these same values.
     */
    static final int TRANSACTION_handleCall = (IBinder.FIRST_CALL_TRANSACTION + 0);
    
    static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 1);
    
    static final int TRANSACTION_unregisterCallback = (IBinder.FIRST_CALL_TRANSACTION + 2);
    
    public int handleCall(int action, Bundle param, Bundle rt) throws RemoteException;
    
    public void registerCallback(IpcCallback cb) throws RemoteException;
    
    public void unregisterCallback(IpcCallback cb) throws RemoteException;
}
