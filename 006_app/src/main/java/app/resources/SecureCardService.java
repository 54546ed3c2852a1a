/*
 * Binder interface with two calls keyed by a card id: getCardInfo returns a Bundle or null, and
 * executeCard returns nothing. Stub is the receiving side: its onTransact checks the interface
 * token and dispatches transaction codes 1 and 2 to the implementation. Proxy is the calling side;
 * it writes the same token and id and reads the reply. asInterface returns a local implementation
 * directly and wraps a remote binder in a Proxy, so both sides must use the same descriptor and
 * codes.
 */
package app.resources;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface SecureCardService extends IInterface {
    public abstract Bundle getCardInfo(String id) throws RemoteException;

    public abstract void executeCard(String id) throws RemoteException;

    public static abstract class Stub extends Binder implements SecureCardService {

        private static class Proxy implements SecureCardService {
            private IBinder mRemote;

            Proxy(IBinder binder) {
                mRemote = binder;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public Bundle getCardInfo(String id) throws RemoteException {
                Parcel _request = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _request.writeInterfaceToken("com.tencent.qqpimsecure.plugin.main.aidl.ISecureCardService");
                    _request.writeString(id);
                    mRemote.transact(1, _request, _reply, 0);
                    // Rethrows any exception the remote side recorded with writeException before
                    // the reply body is read.
                    _reply.readException();
                    Bundle bundle;
                    // A leading int tells whether a Bundle follows: non-zero means it is parcelled
                    // next, and 0 means null, matching what onTransact writes.
                    if (_reply.readInt() != 0) {
                        bundle = Bundle.CREATOR.createFromParcel(_reply);
                    } else {
                        bundle = null;
                    }
                    return bundle;
                } finally {
                    // Both parcels go back to the pool even when transact or reading throws.
                    _reply.recycle();
                    _request.recycle();
                }
            }

            @Override
            public void executeCard(String id) throws RemoteException {
                Parcel _request = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _request.writeInterfaceToken("com.tencent.qqpimsecure.plugin.main.aidl.ISecureCardService");
                    _request.writeString(id);
                    mRemote.transact(2, _request, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _request.recycle();
                }
            }
        }

        public static SecureCardService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A binder in the same process yields its own implementation, so no parcels are used.
            IInterface iin = binder.queryLocalInterface("com.tencent.qqpimsecure.plugin.main.aidl.ISecureCardService");
            if (iin != null && iin instanceof SecureCardService) {
                return (SecureCardService) iin;
            }

            return new Proxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // This code is answered with the descriptor string alone, without checking the
                // interface token.
                case 1598968902:
                    reply.writeString("com.tencent.qqpimsecure.plugin.main.aidl.ISecureCardService");
                    return true;
                case 1:
                    data.enforceInterface("com.tencent.qqpimsecure.plugin.main.aidl.ISecureCardService");
                    Bundle bundle = getCardInfo(data.readString());
                    reply.writeNoException();
                    if (bundle != null) {
                        reply.writeInt(1);
                        bundle.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    // Code 1 breaks to the shared return true while code 2 returns directly. Both
                    // count as handled, and unknown codes fall through to Binder.
                    break;
                case 2:
                    data.enforceInterface("com.tencent.qqpimsecure.plugin.main.aidl.ISecureCardService");
                    executeCard(data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            return true;
        }
    }
}
