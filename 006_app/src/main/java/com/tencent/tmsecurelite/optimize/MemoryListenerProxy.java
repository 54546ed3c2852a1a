/*
 * Client side of a Binder memory listener. Each call packs its arguments into a Parcel and sends
 * it to the remote object under a fixed code, 1 or 2. It then waits for the reply. These codes and
 * the argument order must match MemoryListenerStub.onTransact.
 */
package com.tencent.tmsecurelite.optimize;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public class MemoryListenerProxy implements IMemoryListener {
   private IBinder remote;

   public MemoryListenerProxy(IBinder binder) {
      this.remote = binder;
   }

   public IBinder asBinder() {
      return this.remote;
   }

   public void onMemoryChange() throws RemoteException {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();

      try {
         // Flags 0 makes this a blocking two-way call. readException then rethrows any exception
         // the receiving side wrote into the reply.
         this.remote.transact(1, data, reply, 0);
         reply.readException();
      } finally {
         data.recycle();
         reply.recycle();
      }

   }

   public void onSysRubbishGot(long size) throws RemoteException {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();

      try {
         // The size is the only value written, so the receiver reads exactly one long for code 2.
         data.writeLong(size);
         this.remote.transact(2, data, reply, 0);
         reply.readException();
      } finally {
         data.recycle();
         reply.recycle();
      }

   }
}
