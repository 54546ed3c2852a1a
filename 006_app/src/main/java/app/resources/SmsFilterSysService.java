/*
 * Defines a Binder interface for an SMS filter service with version, running-state, enable,
 * auto-filter and filter calls. Proxy turns each call into a transaction, and Stub.onTransact
 * decodes it and invokes the matching method on the local implementation. Both sides put
 * MAGIC_NUMBER ahead of the interface token and agree on codes 1, 2, 3, 4 and 7. The descriptor is
 * a static field that the Stub constructor and asInterface overwrite, so every Stub and Proxy in
 * the process uses the last value set.
 */
package app.resources;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.permissionfw.sms.bean.SmsFilterResult;

public interface SmsFilterSysService extends IInterface {
    /**
     * Written as the first int of every request; onTransact compares it before reading anything
     * else.
     */
    public static final int MAGIC_NUMBER = 20150902;
    public static final int METHOD_COUNT = 4;

    public static abstract class Stub extends Binder implements SmsFilterSysService {
        private static String descriptor = "com.tencent.permissionfw.sms.sysserver.ISmsFilterSysService";

        private static class Proxy implements SmsFilterSysService {
            private IBinder remote;

            Proxy(IBinder remoteProxy) {
                this.remote = remoteProxy;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public int getVersion() throws RemoteException {
                // Each call obtains a request and a reply parcel and recycles both in finally,
                // even when transact or readException throws. readException rethrows an exception
                // the remote side wrote.
                Parcel _data = Parcel.obtain();
                Parcel _result = Parcel.obtain();
                try {
                    _data.writeInt(SmsFilterSysService.MAGIC_NUMBER);
                    _data.writeInterfaceToken(Stub.descriptor);
                    this.remote.transact(1, _data, _result, 0);
                    _result.readException();
                    int _version = _result.readInt();
                    return _version;
                } finally {
                    _result.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isFilterRunning() throws RemoteException {
                boolean _running = false;
                Parcel _data = Parcel.obtain();
                Parcel _result = Parcel.obtain();
                try {
                    _data.writeInt(SmsFilterSysService.MAGIC_NUMBER);
                    _data.writeInterfaceToken(Stub.descriptor);
                    this.remote.transact(2, _data, _result, 0);
                    _result.readException();
                    // Any non-zero reply value counts as true.
                    if (_result.readInt() != 0) {
                        _running = true;
                    }
                    return _running;
                } finally {
                    _result.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setFilterEnabled(boolean filterEnabled) throws RemoteException {
                int i = 0;
                Parcel _data = Parcel.obtain();
                Parcel _result = Parcel.obtain();
                try {
                    _data.writeInt(SmsFilterSysService.MAGIC_NUMBER);
                    _data.writeInterfaceToken(Stub.descriptor);
                    // Booleans travel as int 1 or 0; the Stub treats any non-zero value as true.
                    if (filterEnabled) {
                        i = 1;
                    }
                    _data.writeInt(i);
                    this.remote.transact(3, _data, _result, 0);
                    _result.readException();
                } finally {
                    _result.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setAutoFilter(boolean autoFilter) throws RemoteException {
                int i = 0;
                Parcel _data = Parcel.obtain();
                Parcel _result = Parcel.obtain();
                try {
                    _data.writeInt(SmsFilterSysService.MAGIC_NUMBER);
                    _data.writeInterfaceToken(Stub.descriptor);
                    if (autoFilter) {
                        i = 1;
                    }
                    _data.writeInt(i);
                    this.remote.transact(4, _data, _result, 0);
                    _result.readException();
                } finally {
                    _result.recycle();
                    _data.recycle();
                }
            }

            @Override
            public SmsFilterResult filterSms(Parcel parcel) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _result = Parcel.obtain();
                try {
                    _data.writeInt(SmsFilterSysService.MAGIC_NUMBER);
                    _data.writeInterfaceToken(Stub.descriptor);
                    // The whole of the caller's parcel, from offset 0 to its data size, is
                    // appended after the header.
                    _data.appendFrom(parcel, 0, parcel.dataSize());
                    this.remote.transact(7, _data, _result, 0);
                    _result.readException();
                    // The result is rebuilt from the reply with SmsFilterResult.CREATOR, matching
                    // writeToParcel on the Stub side.
                    SmsFilterResult _r = SmsFilterResult.CREATOR.createFromParcel(_result);
                    return _r;
                } finally {
                    _result.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Setting the static descriptor here also changes it for asInterface,
         * getInterfaceDescriptor and every Proxy.
         */
        public Stub(String descriptor) {
            Stub.descriptor = descriptor;
            attachInterface(this, Stub.descriptor);
        }

        /**
         * Returns null for a null binder. It returns the local object when the binder lives in
         * this process and implements this interface, and a Proxy otherwise. descriptor is
         * replaced first, so the lookup uses the caller's string.
         */
        public static SmsFilterSysService asInterface(IBinder obj, String descriptor) {
            if (obj == null) {
                return null;
            }
            Stub.descriptor = descriptor;
            IInterface iin = obj.queryLocalInterface(Stub.descriptor);
            if (iin == null || !(iin instanceof SmsFilterSysService)) {
                return new Proxy(obj);
            }
            return (SmsFilterSysService) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public String getInterfaceDescriptor() {
            return descriptor;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean z = true;
            // Every request starts with the magic number, ahead of the interface token
            if (data.readInt() != SmsFilterSysService.MAGIC_NUMBER) {
                // The position is rewound to 0 so the default handler reads the parcel from its
                // start.
                data.setDataPosition(0);
                Logger.logDebug("ISmsFilterSysService|onTransact()|MAGIC_NUMBER not matched");
                return super.onTransact(code, data, reply, flags);
            }
            // enforceInterface checks the token written by the proxy against the current
            // descriptor and throws SecurityException on a mismatch.
            data.enforceInterface(descriptor);
            int _version;
            boolean _filterRunning;
            switch (code) {
                case 1:
                    _version = getVersion();
                    reply.writeNoException();
                    reply.writeInt(_version);
                    return true;
                case 2:
                    _filterRunning = isFilterRunning();
                    reply.writeNoException();
                    reply.writeInt(_filterRunning ? 1 : 0);
                    return true;
                case 3:
                    if (data.readInt() == 0) {
                        z = false;
                    }
                    setFilterEnabled(z);
                    reply.writeNoException();
                    return true;
                case 4:
                    if (data.readInt() == 0) {
                        z = false;
                    }
                    setAutoFilter(z);
                    reply.writeNoException();
                    return true;
                case 7:
                    // The rest of the request is copied into its own parcel for the filter
                    SmsFilterResult result = null;
                    Parcel in = Parcel.obtain();
                    try {
                        in.appendFrom(data, data.dataPosition(), data.dataAvail());
                        result = filterSms(in);
                        reply.writeNoException();
                        result.writeToParcel(reply, 0);
                    } catch (Throwable th) {
                    } finally {
                        if (result != null) {
                            in.recycle();
                            try {
                                // resultParcel is recycled once its content has been written to
                                // reply, and any failure while recycling is ignored.
                                result.resultParcel.recycle();
                            } catch (Throwable th2) {
                            }
                        }
                    }
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    /**
     * Still reachable through transaction code 4.
     */
    @Deprecated
    void setAutoFilter(boolean z) throws RemoteException;

    SmsFilterResult filterSms(Parcel parcel) throws RemoteException;

    int getVersion() throws RemoteException;

    boolean isFilterRunning() throws RemoteException;

    void setFilterEnabled(boolean z) throws RemoteException;
}
