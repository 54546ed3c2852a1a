/*
 * Receiving side of the memory listener. A subclass implements the two callbacks, and onTransact
 * turns each incoming code into a call on one of them. asInterface gives callers a listener for
 * any IBinder. It returns the object itself when it lives in this process, and otherwise a
 * MemoryListenerProxy that forwards calls over Binder.
 */
package com.tencent.tmsecurelite.optimize;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class MemoryListenerStub extends Binder implements IMemoryListener {
   private static final String DESCRIPTOR = "com.tencent.tmsecurelite.IMemoryListener";

   public MemoryListenerStub() {
      // Registers under the same descriptor that asInterface queries, so an in-process caller gets
      // this object directly rather than a proxy.
      this.attachInterface(this, "com.tencent.tmsecurelite.IMemoryListener");
   }

   public IBinder asBinder() {
      return this;
   }

   public static IMemoryListener asInterface(IBinder binder) {
      IMemoryListener listener;
      if(binder == null) {
         listener = null;
      } else {
         IInterface local = binder.queryLocalInterface("com.tencent.tmsecurelite.IMemoryListener");
         if(local != null && local instanceof IMemoryListener) {
            listener = (IMemoryListener)local;
         } else {
            listener = new MemoryListenerProxy(binder);
         }
      }

      return listener;
   }

   protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      switch(code) {
      case 1:
         this.onMemoryChange();
         reply.writeNoException();
         break;
      case 2:
         // The long is read from the same position where MemoryListenerProxy.onSysRubbishGot wrote
         // it.
         long size = data.readLong();
         this.onSysRubbishGot(size);
         reply.writeNoException();
      }

      // Returns true for every code. A code other than 1 or 2 runs nothing and leaves the reply
      // empty.
      return true;
   }
}
