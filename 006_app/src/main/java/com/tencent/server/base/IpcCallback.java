/*
 * Defines a one-method binder callback, handleCall(action, param, rt), that can be invoked across
 * processes. IpcCallbackStub is the receiving side: it attaches itself under the descriptor
 * string, and onTransact unpacks a handleCall transaction for the subclass. IpcCallbackProxy is
 * the sending side and packs the same call for a remote binder. asInterface chooses between them,
 * so callers get an IpcCallback whether the object is local or remote.
 */
package com.tencent.server.base;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IpcCallback extends IInterface {

	public static abstract class IpcCallbackStub extends Binder implements
			IpcCallback {

		private static class IpcCallbackProxy implements IpcCallback {

			private IBinder remote;

			@Override
			public IBinder asBinder() {
				return remote;
			}

			IpcCallbackProxy(IBinder remote) {
				this.remote = remote;

			}

			@Override
			public int handleCall(int action, final Bundle param,
					final Bundle rt) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel rep = Parcel.obtain();
				int result = 0;
				try {
					// Wire order, mirrored in onTransact: the token, then action, then for param
					// and for rt a 1 or 0 presence flag followed by the bundle when present.
					data.writeInterfaceToken("com.tencent.server.base.IIpcCallback");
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

					// Code 1 equals IBinder.FIRST_CALL_TRANSACTION, which is the value of
					// TRANSACTION_handleCall that onTransact switches on.
					remote.transact(1, data, rep, 0);
					rep.readException();
					result = rep.readInt();
					// rt is in-out: the stub writes it back after handleCall. With this stub the
					// flag is nonzero only when a non-null rt was sent, so the caller's rt is then
					// overwritten with the handler's version.
					if (rep.readInt() != 0) {
						rt.readFromParcel(rep);
					}
				} finally {
					rep.recycle();
					data.recycle();
				}

				return result;
			}

		}

		public IpcCallbackStub() {
			attachInterface(this, "com.tencent.server.base.IIpcCallback");

		}

		public static IpcCallback asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}

			// queryLocalInterface finds the stub only in its own process, so same-process calls
			// skip parceling and reach handleCall directly.
			final IInterface iin = binder
					.queryLocalInterface("com.tencent.server.base.IIpcCallback");
			if (iin != null && iin instanceof IpcCallback) {
				return (IpcCallback) iin;
			}

			return new IpcCallbackProxy(binder);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString("com.tencent.server.base.IIpcCallback");
				return true;

			}
			case TRANSACTION_handleCall: {
				data.enforceInterface("com.tencent.server.base.IIpcCallback");
				final int action = data.readInt();
				final Bundle param;
				if (data.readInt() != 0) {
					param = Bundle.CREATOR.createFromParcel(data);
				} else {
					param = null;
				}

				final Bundle rt;
				if (data.readInt() != 0) {
					rt = Bundle.CREATOR.createFromParcel(data);
				} else {
					rt = null;
				}

				final int result = handleCall(action, param, rt);
				reply.writeNoException();
				reply.writeInt(result);
				if (rt != null) {
					reply.writeInt(1);
					// Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking rt as a return
					// value.
					rt.writeToParcel(reply, 1);
				} else {
					reply.writeInt(0);
				}

				return true;

			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		static final int TRANSACTION_handleCall = (IBinder.FIRST_CALL_TRANSACTION + 0);
	}

	public int handleCall(int action, Bundle param, Bundle rt)
			throws RemoteException;

}
