/*
 * Client proxy for the root-command service. Each call writes the interface token and its argument
 * into pooled parcels and transacts with the matching code. It then rethrows any remote exception
 * and recycles both parcels in a finally block.
 */
package com.tencent.tmsecurelite.root;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class RootServiceProxy implements IRootService {

	private IBinder remote;
	
	public RootServiceProxy(IBinder remote) {
		this.remote = remote;
	}
	
	@Override
	public IBinder asBinder() {
		return remote;
	}
	
	@Override
	public void shareRootRunCmd(String pkgName) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		
		try {
			data.writeInterfaceToken(IRootService.INTERFACE);
			// The package name is the only argument. After the exception check, there is no result
			// to read.
			data.writeString(pkgName);
			remote.transact(T_sharedRootRunCmd, data, reply, 0);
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
			data.writeInterfaceToken(IRootService.INTERFACE);
			data.writeInt(clientVersion);
			remote.transact(T_checkVersion, data, reply, 0);
			reply.readException();
			// The result is read as a single byte, and only 0 counts as supported.
			result = reply.readByte() == 0;
		} finally {
			data.recycle();
			reply.recycle();
		}
		
		return result;
	}

}
