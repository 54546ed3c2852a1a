/*
 * Client proxy for the payment-check contract. Each method writes the interface token and its
 * arguments into a pooled Parcel, makes a blocking transact call with the matching code, and
 * rethrows any exception the server wrote into the reply before it reads a result. Both parcels
 * are recycled in a finally block, so they return to the pool even when the call throws.
 */
package com.tencent.tmsecurelite.paysecure;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.tmsecurelite.commom.ITmsCallback;

public final class PaySecureProxy implements IPaySecure {
	private IBinder remote;
	
	public PaySecureProxy(IBinder remote) {
		this.remote = remote;
	}
	
	@Override
	public IBinder asBinder() {
		return remote;
	}
	
	@Override
	public void checkPaySecure(boolean forceDenied, ITmsCallback callback) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		
		try {
			data.writeInterfaceToken(IPaySecure.INTERFACE);
			// True is sent as 0 and false as 1, and the stub reads 0 back as true.
			data.writeInt(forceDenied ? 0 : 1);
			// The cast only succeeds if the callback object is itself an IBinder, such as a
			// callback stub.
			data.writeStrongBinder((IBinder)callback);
			remote.transact(IPaySecure.T_checkPaySecure, data, reply, 0);
			reply.readException();
		} finally {
			data.recycle();
			reply.recycle();
		}
	}
	
	@Override
	public boolean isVersionSupported(int clientVersion) throws RemoteException {
		boolean result = false;
		
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		
		try {
			data.writeInterfaceToken(IPaySecure.INTERFACE);
			data.writeInt(clientVersion);
			remote.transact(IPaySecure.T_checkVersion, data, reply, 0);
			reply.readException();
			// The server writes 0 for a supported version, so only a reply of 0 gives true.
			result = reply.readInt() == 0;
		} finally {
			data.recycle();
			reply.recycle();
		}
		
		return result;
	}

	@Override
	public void updateTmsConfigAsync(ITmsCallback callback) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		
		try {
			data.writeInterfaceToken(IPaySecure.INTERFACE);
			data.writeStrongBinder((IBinder)callback);
			remote.transact(IPaySecure.T_updateTmsConfigAsync, data, reply, 0);
			reply.readException();
		} finally {
			data.recycle();
			reply.recycle();
		}
	}

	@Override
	public boolean checkPermission(String perm) throws RemoteException {
		boolean result = false;
		
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		
		try {
			data.writeInterfaceToken(IPaySecure.INTERFACE);
			data.writeString(perm);
			remote.transact(IPaySecure.T_checkPermission, data, reply, 0);
			reply.readException();
			// This is the reverse of the version encoding: 1 means granted, and any other value
			// gives false.
			result = reply.readInt() == 1;
		} finally {
			data.recycle();
			reply.recycle();
		}
		
		return result;
	}
}
