/*
 * Server base for the payment-check contract. A subclass supplies the service methods. onTransact
 * matches each incoming code, checks the interface token, calls the method and writes the result
 * in the encoding the proxy reads. asInterface gives a client either the local object or a proxy
 * over the Binder.
 */
package com.tencent.tmsecurelite.paysecure;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.tmsecurelite.commom.ITmsCallback;
import com.tencent.tmsecurelite.commom.TmsCallbackStub;

public abstract class PaySecureStub extends Binder implements IPaySecure {
	
	public PaySecureStub() {
		// Attaching the descriptor lets queryLocalInterface hand this object straight back to
		// callers in the same process.
		this.attachInterface(this, IPaySecure.INTERFACE);
	}
	
	@Override
	public IBinder asBinder() {
		return this;
	}
	
	public static IPaySecure asInterface(IBinder obj) {
		if (obj == null) {
			return null;
		}
		IInterface iin = obj.queryLocalInterface(IPaySecure.INTERFACE);
		// An object in the same process is returned as it is, so calls skip parceling. Otherwise a
		// proxy wraps the remote Binder.
		if (iin != null && iin instanceof IPaySecure) {
			return (IPaySecure) iin;
		}
		return new PaySecureProxy(obj);
	}
	
	@Override
	protected boolean onTransact(int code, Parcel data, Parcel reply,
			int flags) throws RemoteException {
		switch (code) {
		case IPaySecure.T_checkPaySecure: {
			data.enforceInterface(IPaySecure.INTERFACE);
			
			boolean pay = data.readInt() == 0;
			ITmsCallback cb = TmsCallbackStub.asInterface(data.readStrongBinder());
			this.checkPaySecure(pay, cb);
			
			reply.writeNoException();
		}
		break;
		case IPaySecure.T_checkVersion: {
			data.enforceInterface(IPaySecure.INTERFACE);
			boolean result = this.isVersionSupported(data.readInt());
			reply.writeNoException();
			// Supported is written as 0 and unsupported as 1, which matches the proxy's check for
			// 0.
			reply.writeInt(result ? 0 : 1);
		}
		break;
		case IPaySecure.T_updateTmsConfigAsync: {
			data.enforceInterface(IPaySecure.INTERFACE);
			
			ITmsCallback cb = TmsCallbackStub.asInterface(data.readStrongBinder());
			this.updateTmsConfigAsync(cb);
			
			reply.writeNoException();
		}
		break;
		case IPaySecure.T_checkPermission: {
			data.enforceInterface(IPaySecure.INTERFACE);
			
			boolean result = this.checkPermission(data.readString());
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
		}
		break;
		}
		return true;
	}
	
	@Override
	public boolean isVersionSupported(int clientVersion) {
		// With a protocol version of 2, a client at version 2 or lower gets true. A client at
		// version 3 gets false.
		return PROTOCOL_VERSION >= clientVersion;
	}
}
