/*
 * Implements both the receiving and sending ends of a two-method binder callback that delivers a
 * result code plus either one DataEntity or a list of them. Subclasses supply onResultGot and
 * onArrayResultGot. The stub registers itself under the descriptor, and onTransact unpacks
 * incoming Parcels and calls those methods. asInterface returns the local object when the binder
 * was attached in this process, otherwise wraps it in Proxy, whose methods write Parcels in
 * exactly the order onTransact reads them.
 */
package com.tencent.qqpimlite.commom;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public abstract class ShareCallbackStub extends Binder implements IShareCallback
{
	/**
	 * Both ends must use this exact text: the proxy writes it as the interface token and
	 * enforceInterface checks it, so changing it breaks calls with the other process.
	 */
	private static final String interfaceDescriptor = "com.tencent.qqpimlite.commom.IQQPimShareCallback";
	/**
	 * Codes are offsets 0 and 1 from FIRST_CALL_TRANSACTION; the proxy and onTransact both use
	 * them, so reordering must change both ends together.
	 */
	static final int TRANSACTION_onResultGot = IBinder.FIRST_CALL_TRANSACTION + 0;
	static final int TRANSACTION_onArrayResultGot = IBinder.FIRST_CALL_TRANSACTION + 1;

	public ShareCallbackStub()
    {
        // Attaching under the descriptor lets queryLocalInterface in asInterface find this object
        // when caller and callback share a process.
        this.attachInterface(this, interfaceDescriptor);
    }

    /**
     * Cast an IBinder object into an IShareCallback interface,
     * generating a proxy if needed.
     */
    public static IShareCallback asInterface(IBinder obj)
    {
        if ((obj == null))
        {
            return null;
        }
        // Non-null only when the binder is a local object attached with this descriptor, which
        // avoids parcelling for in-process calls.
        IInterface iin = (IInterface) obj.queryLocalInterface(interfaceDescriptor);
        if (((iin != null) && (iin instanceof IShareCallback)))
        {
            return ((IShareCallback) iin);
        }
        // A remote binder gets a Proxy that marshals each call through transact.
        return new Proxy(obj);
    }

    @Override
    public IBinder asBinder()
    {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
        switch (code)
        {
            case TRANSACTION_onResultGot:
            {
                data.enforceInterface(interfaceDescriptor);
                int _arg0;
                _arg0 = data.readInt();
                DataEntity _arg1;
                // The leading int is a presence flag: 0 means null, anything else means a
                // DataEntity follows, mirroring writeInt(1) and writeInt(0) in the proxy.
                if ((0 != data.readInt()))
                {
                    _arg1 = DataEntity.CREATOR.createFromParcel(data);
                }
                else
                {
                    _arg1 = null;
                }
                this.onResultGot(_arg0, _arg1);
                // Writing no exception lets readException in the proxy return normally.
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onArrayResultGot:
            {
                data.enforceInterface(interfaceDescriptor);
                int _arg0;
                _arg0 = data.readInt();
                List<DataEntity> _arg1;
                // Reads the list written by writeTypedList in the proxy; a null list sent there
                // comes back as null here.
                _arg1 = data.createTypedArrayList(DataEntity.CREATOR);
                this.onArrayResultGot(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
        }
        switch (code)
        {
            case INTERFACE_TRANSACTION:
            {
                // Answers descriptor queries from the framework without running either callback.
                reply.writeString(interfaceDescriptor);
                return true;
            }
        }
        // Codes not handled above fall through to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }

    private static class Proxy implements IShareCallback
    {
        private IBinder mRemote;

        Proxy(IBinder remote)
        {
            mRemote = remote;
        }

        @Override
        public IBinder asBinder()
        {
            return mRemote;
        }

        public String getInterfaceDescriptor()
        {
            return interfaceDescriptor;
        }

        /**
         * method is called when a result is got
         */
        @Override
        public void onResultGot(int resultCode, DataEntity dataEntity) throws RemoteException
        {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try
            {
                _data.writeInterfaceToken(interfaceDescriptor);
                _data.writeInt(resultCode);
                if ((dataEntity != null))
                {
                    _data.writeInt(1);
                    dataEntity.writeToParcel(_data, 0);
                }
                else
                {
                    _data.writeInt(0);
                }
                // Flags 0 makes the call synchronous, so it waits until the other side's
                // onTransact returns.
                mRemote.transact(TRANSACTION_onResultGot, _data, _reply, 0);
                _reply.readException();
            }
            finally
            {
                // Recycling in finally returns both Parcels to the pool even when transact or
                // readException throws.
                _reply.recycle();
                _data.recycle();
            }
        }

        /**
         * method is called when a array of result is got
         */
        @Override
        public void onArrayResultGot(int resultCode, List<DataEntity> dataEntityArray) throws RemoteException
        {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try
            {
                _data.writeInterfaceToken(interfaceDescriptor);
                _data.writeInt(resultCode);
                // Written straight after the result code, matching the read order in onTransact.
                _data.writeTypedList(dataEntityArray);
                mRemote.transact(TRANSACTION_onArrayResultGot, _data, _reply, 0);
                _reply.readException();
            }
            finally
            {
                _reply.recycle();
                _data.recycle();
            }
        }
    }
}
