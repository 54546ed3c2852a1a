/*
 * Server base for the root-command service. onTransact checks the token, reads a package name
 * string, passes it to the subclass's shareRootRunCmd, and writes an empty success reply.
 * asInterface returns the local object in the same process and a proxy otherwise.
 */
package com.tencent.tmsecurelite.root;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RootServiceStub extends Binder implements IRootService {

	public RootServiceStub() {
		this.attachInterface(this, INTERFACE);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	public static IRootService asInterface(IBinder obj) {
		if (obj == null) {
			return null;
		}
		IInterface iin = obj.queryLocalInterface(INTERFACE);
		if (iin != null && iin instanceof IRootService) {
			return (IRootService) iin;
		}
		return new RootServiceProxy(obj);
	}

	@Override
	protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
		case T_sharedRootRunCmd: {
			data.enforceInterface(INTERFACE);
			this.shareRootRunCmd(data.readString());
			reply.writeNoException();
		}
			break;
		}
		return true;
	}

	@Override
	public boolean isVersionSupported(int clientVersion) {
		// With a protocol version of 1, only client versions of 1 or below give true.
		return PROTOCOL_VERSION >= clientVersion;
	}
}
