/*
 * Adds the path-changed callback to the rubbish-scan proxy. It sends the path as a string under
 * code 11, which RubbishScanListenerExStub handles itself before deferring to its parent.
 */
package com.tencent.tmsecurelite.optimize;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class RubbishScanListenerExProxy extends RubbishScanListenerProxy implements IRubbishScanListenerEx {
   public RubbishScanListenerExProxy(IBinder binder) {
      super(binder);
   }

   public void onScanPathChanged(String path) throws RemoteException {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();

      try {
         data.writeString(path);
         // remote is the binder inherited from RubbishScanListenerProxy, so this call travels over
         // the same connection as the base callbacks.
         this.remote.transact(11, data, reply, 0);
         reply.readException();
      } finally {
         data.recycle();
         reply.recycle();
      }

   }
}
