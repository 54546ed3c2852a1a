/*
 * Client proxy for the app-move contract. Every method follows the same steps: it obtains two
 * pooled parcels, writes the interface token and then its arguments, and makes a blocking transact
 * call with the method's code. It then rethrows any exception the server wrote, reads a result if
 * there is one, and recycles both parcels in a finally block. The callback methods return as soon
 * as the server has accepted the call and written its reply.
 */
package com.tencent.tmsecurelite.softwaremove;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.tmsecurelite.commom.ITmsCallback;

public final class SoftMoveServiceProxy implements ISoftMoveService {
	
	/**
	 * This is the Binder every call is forwarded to. asBinder returns it, so the proxy can be
	 * passed on over other Binder calls.
	 */
	private IBinder remote;
	
	public SoftMoveServiceProxy(IBinder remote) {
		this.remote = remote;
	}
	
	@Override
	public IBinder asBinder() {
		return remote;
	}
	
	@Override
	public boolean isVersionSupported(int clientVersion) throws RemoteException {
		boolean result = false;
		
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		
		try {
			data.writeInterfaceToken(ISoftMoveService.INTERFACE);
			data.writeInt(clientVersion);
			remote.transact(ISoftMoveService.T_checkVersion, data, reply, 0);
			reply.readException();
			// 0 means supported, to match the stub writing 0 for true. For example, a client at
			// version 3 against a server at version 2 receives 1 and gets false.
			result = reply.readInt() == 0;
		} finally {
			data.recycle();
			reply.recycle();
		}
		
		return result;
	}

	@Override
	public int getRootStatus() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		
		try {
			data.writeInterfaceToken(ISoftMoveService.INTERFACE);
			remote.transact(ISoftMoveService.T_getRootStatus, data, reply, 0);
			reply.readException();
			// The value is returned from inside the try, and the finally block still recycles both
			// parcels before the caller receives it.
			return reply.readInt();
		} finally {
			data.recycle();
			reply.recycle();
		}
	}

	@Override
	public void acquireRootAsync(ITmsCallback callback) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		
		try {
			data.writeInterfaceToken(ISoftMoveService.INTERFACE);
			// The cast only succeeds if the callback is itself an IBinder. The server rebuilds the
			// callback from this binder.
			data.writeStrongBinder((IBinder)callback);
			remote.transact(ISoftMoveService.T_acquireRootAsync, data, reply, 0);
			reply.readException();
		} finally {
			data.recycle();
			reply.recycle();
		}
	}

	@Override
	public void queryAppsCanMoveToSdAsync(ITmsCallback callback) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		
		try {
			data.writeInterfaceToken(ISoftMoveService.INTERFACE);
			data.writeStrongBinder((IBinder)callback);
			remote.transact(ISoftMoveService.T_queryAppsCanMoveToSdAsync, data, reply, 0);
			reply.readException();
		} finally {
			data.recycle();
			reply.recycle();
		}
	}

	@Override
	public void moveAppToExternalAsync(String packageName, boolean toInternal, ITmsCallback callback)
			throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		
		try {
			data.writeInterfaceToken(ISoftMoveService.INTERFACE);
			data.writeString(packageName);
			// The values are written as name, flag and then callback, and the stub reads them in
			// that same order. A toInternal of true is sent as 0.
			data.writeInt(toInternal ? 0 : 1);
			data.writeStrongBinder((IBinder)callback);
			remote.transact(ISoftMoveService.T_moveAppToExternalAsync, data, reply, 0);
			reply.readException();
		} finally {
			data.recycle();
			reply.recycle();
		}
	}

	@Override
	public void updateTmsConfigAsync(ITmsCallback callback) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		
		try {
			data.writeInterfaceToken(ISoftMoveService.INTERFACE);
			data.writeStrongBinder((IBinder)callback);
			remote.transact(ISoftMoveService.T_updateTmsConfigAsync, data, reply, 0);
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
			data.writeInterfaceToken(ISoftMoveService.INTERFACE);
			data.writeString(perm);
			remote.transact(ISoftMoveService.T_checkPermission, data, reply, 0);
			reply.readException();
			// Here 1 means granted, which is the reverse of the version check's encoding, so any
			// other value gives false.
			result = reply.readInt() == 1;
		} finally {
			data.recycle();
			reply.recycle();
		}
		
		return result;
	}
}
