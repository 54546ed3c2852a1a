/*
 * Server base for the app-move contract. A subclass implements the service methods, and
 * isVersionSupported is supplied here. onTransact matches each of the seven codes, checks the
 * interface token, reads the arguments in the order the proxy wrote them, calls the method, and
 * writes a no-exception marker followed by any result. asInterface returns the local object in the
 * same process and a proxy otherwise.
 */
package com.tencent.tmsecurelite.softwaremove;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.tmsecurelite.commom.ITmsCallback;
import com.tencent.tmsecurelite.commom.TmsCallbackStub;

public abstract class SoftMoveServiceStub extends Binder implements ISoftMoveService {
	
	public SoftMoveServiceStub() {
		// Attaching the descriptor lets asInterface find this object through queryLocalInterface
		// when the caller is in the same process.
		this.attachInterface(this, ISoftMoveService.INTERFACE);
	}
	
	@Override
	public IBinder asBinder() {
		return this;
	}

	public static ISoftMoveService asInterface(IBinder obj) {
		if (obj == null) {
			return null;
		}
		IInterface iin = obj.queryLocalInterface(ISoftMoveService.INTERFACE);
		if (iin != null && iin instanceof ISoftMoveService) {
			return (ISoftMoveService) iin;
		}
		return new SoftMoveServiceProxy(obj);
	}
	
	@Override
	protected boolean onTransact(int code, Parcel data, Parcel reply,
			int flags) throws RemoteException {
		
		switch(code) {
		case ISoftMoveService.T_checkVersion: {
			// enforceInterface throws SecurityException when the token the caller wrote does not
			// match this descriptor, so no arguments are read for a mismatched caller.
			data.enforceInterface(ISoftMoveService.INTERFACE);
			boolean result = this.isVersionSupported(data.readInt());
			reply.writeNoException();
			reply.writeInt(result ? 0 : 1);
		}
		break;
		case ISoftMoveService.T_getRootStatus: {
			data.enforceInterface(ISoftMoveService.INTERFACE);
			int status = this.getRootStatus();
			reply.writeNoException();
			// The status is written as it stands, so the client can receive an int outside the
			// three declared values.
			reply.writeInt(status);
		}
		break;
		case ISoftMoveService.T_acquireRootAsync: {
			data.enforceInterface(ISoftMoveService.INTERFACE);
			
			ITmsCallback cb = TmsCallbackStub.asInterface(data.readStrongBinder());
			this.acquireRootAsync(cb);
			
			reply.writeNoException();
		}
		break;
		case ISoftMoveService.T_queryAppsCanMoveToSdAsync: {
			data.enforceInterface(ISoftMoveService.INTERFACE);
			
			ITmsCallback cb = TmsCallbackStub.asInterface(data.readStrongBinder());
			this.queryAppsCanMoveToSdAsync(cb);
			
			reply.writeNoException();
		}
		break;
		case ISoftMoveService.T_moveAppToExternalAsync: {
			data.enforceInterface(ISoftMoveService.INTERFACE);
			
			String pkg = data.readString();
			// The reads follow the proxy's write order of name, flag and callback. A 0 becomes
			// toInternal true.
			boolean toInternal = data.readInt() == 0;
			ITmsCallback cb = TmsCallbackStub.asInterface(data.readStrongBinder());
			this.moveAppToExternalAsync(pkg, toInternal, cb);
			
			reply.writeNoException();
		}
		break;
		case ISoftMoveService.T_updateTmsConfigAsync: {
			data.enforceInterface(ISoftMoveService.INTERFACE);
			
			ITmsCallback cb = TmsCallbackStub.asInterface(data.readStrongBinder());
			this.updateTmsConfigAsync(cb);
			
			reply.writeNoException();
		}
		break;
		case ISoftMoveService.T_checkPermission: {
			data.enforceInterface(ISoftMoveService.INTERFACE);
			
			boolean result = this.checkPermission(data.readString());
			reply.writeNoException();
			// Granted is written as 1, the opposite of the version case above, which writes 0 for
			// true.
			reply.writeInt(result ? 1 : 0);
		}
		break;
		}
		return true;
	}
	
	@Override
	public boolean isVersionSupported(int clientVersion) {
		// With protocol version 2, client versions 1 and 2 give true and version 3 gives false.
		return PROTOCOL_VERSION >= clientVersion;
	}
}
