/*
 * Server side of INetworkMgrService: a service subclasses this and implements the interface
 * methods. onTransact checks the token, reads arguments in the proxy's order, calls the matching
 * method, writes no-exception and encodes any boolean as an int. asInterface returns the object
 * directly when the binder lives in this process and wraps it in a proxy otherwise. checkVersion
 * is the only method given a body here.
 */
package com.tencent.tmsecurelite.networkmgr;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.tmsecurelite.commom.TmsCallbackStub;

public abstract class NetworkMgrServiceStub extends Binder implements INetworkMgrService {

    public NetworkMgrServiceStub() {
        // Registers this object under INTERFACE so queryLocalInterface in asInterface finds it
        // when caller and service share a process.
        attachInterface(this, INTERFACE);
    }

    public IBinder asBinder() {
        return this;
    }

    public static INetworkMgrService asInterface(IBinder obj) {
        if (obj == null) return null;
        IInterface iInterface = obj.queryLocalInterface(INTERFACE);
        // Both a remote binder and a local interface of another type get a proxy.
        if (iInterface == null) return new NetworkMgrServiceProxy(obj);
        if (iInterface instanceof INetworkMgrService) return (INetworkMgrService) iInterface;
        return new NetworkMgrServiceProxy(obj);
    }

    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case T_isSupportNetwokDual: {
                data.enforceInterface(INTERFACE);
                boolean result = this.isSupportNetwokDual();
                reply.writeNoException();
                //0表示支持
                reply.writeInt(!result ? 1 : 0);
                return true;
            }
            case T_queryFlowBookUrl:{
                data.enforceInterface(INTERFACE);
                // The raw callback binder is wrapped by TmsCallbackStub.asInterface before the
                // implementation sees it.
                queryFlowBookUrl(TmsCallbackStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;

            }
            case T_queryAllFlow:{
                data.enforceInterface(INTERFACE);
                queryAllFlow(TmsCallbackStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            }
            case T_queryAppFlow:{
                data.enforceInterface(INTERFACE);
                queryAppFlow(data.readString(), TmsCallbackStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            }
            case T_checkVersion: {
                data.enforceInterface(INTERFACE);
                boolean result = checkVersion(data.readInt());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case T_updateTmsConfigAsync:{
                data.enforceInterface(INTERFACE);
                updateTmsConfigAsync(TmsCallbackStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            }
            case T_checkPermission: {
                data.enforceInterface(INTERFACE);
                boolean result = checkPermission(data.readString());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
        }
        // Any code not matched above still returns true with an empty reply, and Binder.onTransact
        // is not called.
        return true;
    }
    @Override
    public boolean checkVersion(int libraryVersionCode) {
         // Library versions up to 2 are accepted. For example, 2 gives true and 3 gives false.
         return libraryVersionCode<=2;
    }
}
