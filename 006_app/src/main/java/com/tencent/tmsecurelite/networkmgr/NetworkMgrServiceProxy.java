/*
 * Client side of INetworkMgrService. Each method writes the interface token and its arguments into
 * a pooled Parcel and calls transact with flags 0, so the call blocks until the reply arrives. It
 * then rethrows any exception the remote side wrote and decodes a result int where there is one.
 * The methods that take a callback send only the callback's binder and return nothing themselves.
 */
package com.tencent.tmsecurelite.networkmgr;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.tmsecurelite.commom.ITmsCallback;

public final class NetworkMgrServiceProxy implements INetworkMgrService
{
    /**
     * Handle to the service, possibly in another process; asBinder returns it unchanged so the
     * proxy can be passed back over Binder.
     */
    private IBinder remoteBinder;
    public NetworkMgrServiceProxy( IBinder remote){
        remoteBinder = remote;
    }
    public IBinder asBinder()
    {
        return remoteBinder;
    }
    public boolean checkVersion(int libraryVersionCode) throws RemoteException{
        Parcel parcelSend = Parcel.obtain();
        Parcel parcelReply = Parcel.obtain();
        try
        {
            // The token must come first, because the stub's enforceInterface checks it before
            // reading any argument.
            parcelSend.writeInterfaceToken(INTERFACE);
            parcelSend.writeInt(libraryVersionCode);
            remoteBinder
            .transact(T_checkVersion, parcelSend, parcelReply, 0);
            // This must run before reading the result, so a remote exception is thrown here
            // instead of being read as a value.
            parcelReply.readException();
            // The boolean travels as an int: 1 means true and any other value means false.
            return parcelReply.readInt() == 1;
        }
        finally
        {
            // Both parcels go back to the pool in finally, even when transact or readException
            // throws; neither may be used afterwards.
            parcelSend.recycle();
            parcelReply.recycle();
        }
    }
    public boolean isSupportNetwokDual() throws RemoteException
    {
        Parcel parcelSend = Parcel.obtain();
        Parcel parcelReply = Parcel.obtain();
        try
        {
            parcelSend.writeInterfaceToken(INTERFACE);
            remoteBinder
            .transact(T_isSupportNetwokDual, parcelSend, parcelReply, 0);
            // This reply is inverted: 0 means supported. The stub writes 0 when its
            // isSupportNetwokDual returns true, so true on the server gives 0, which gives true
            // here.
            parcelReply.readException();
            //0表示支持
            return parcelReply.readInt() == 0;
        }
        finally
        {
            parcelSend.recycle();
            parcelReply.recycle();
        }
    }


    @Override
    public void queryAppFlow(String pkgName, ITmsCallback callback) throws RemoteException {
        Parcel parcelSend = Parcel.obtain();
        Parcel parcelReply = Parcel.obtain();
        try {
            parcelSend.writeInterfaceToken(INTERFACE);
            // The order here, string then binder, must match the stub, which reads with readString
            // and then readStrongBinder.
            parcelSend.writeString(pkgName);
            // The cast needs the callback object itself to be an IBinder, such as a Binder
            // subclass; otherwise it throws ClassCastException before anything is sent.
            parcelSend.writeStrongBinder((IBinder) callback);
            remoteBinder.transact(T_queryAppFlow,parcelSend,parcelReply,0);
            parcelReply.readException();
        } finally {
            parcelSend.recycle();
            parcelReply.recycle();
        }

    }

    @Override
    public void queryAllFlow(ITmsCallback callback) throws RemoteException {
        Parcel parcelSend = Parcel.obtain();
        Parcel parcelReply = Parcel.obtain();
        try {
            parcelSend.writeInterfaceToken(INTERFACE);
            parcelSend.writeStrongBinder((IBinder) callback);
            remoteBinder.transact(T_queryAllFlow,parcelSend,parcelReply,0);
            parcelReply.readException();
        } finally {
            parcelSend.recycle();
            parcelReply.recycle();
        }
    }

    @Override
    public void queryFlowBookUrl(ITmsCallback callback) throws RemoteException {
        Parcel parcelSend = Parcel.obtain();
        Parcel parcelReply = Parcel.obtain();
        try {
            parcelSend.writeInterfaceToken(INTERFACE);
            parcelSend.writeStrongBinder((IBinder) callback);
            remoteBinder.transact(T_queryFlowBookUrl,parcelSend,parcelReply,0);
            parcelReply.readException();
        } finally {
            parcelSend.recycle();
            parcelReply.recycle();
        }
    }

    @Override
    public void updateTmsConfigAsync(ITmsCallback callback) throws RemoteException {
        Parcel parcelSend = Parcel.obtain();
        Parcel parcelReply = Parcel.obtain();
        try {
            parcelSend.writeInterfaceToken(INTERFACE);
            parcelSend.writeStrongBinder((IBinder) callback);
            remoteBinder.transact(T_updateTmsConfigAsync,parcelSend,parcelReply,0);
            parcelReply.readException();
        } finally {
            parcelSend.recycle();
            parcelReply.recycle();
        }
    }

    @Override
    public boolean checkPermission(String permission) throws RemoteException {
        Parcel parcelSend = Parcel.obtain();
        Parcel parcelReply = Parcel.obtain();
        try
        {
            parcelSend.writeInterfaceToken(INTERFACE);
            // The single string argument is passed unchanged to the stub's checkPermission.
            parcelSend.writeString(permission);
            remoteBinder
                    .transact(T_checkPermission, parcelSend, parcelReply, 0);
            parcelReply.readException();
            return parcelReply.readInt() == 1;
        }
        finally
        {
            parcelSend.recycle();
            parcelReply.recycle();
        }
    }
}
