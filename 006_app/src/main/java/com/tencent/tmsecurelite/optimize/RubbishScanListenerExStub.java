/*
 * Extends the rubbish-scan stub with onScanPathChanged. onTransact handles code 11 and passes
 * every other code to RubbishScanListenerStub. The static helpers return a local
 * IRubbishScanListenerEx when one is registered under the extended descriptor, and otherwise wrap
 * the binder in RubbishScanListenerExProxy.
 */
package com.tencent.tmsecurelite.optimize;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RubbishScanListenerExStub extends RubbishScanListenerStub implements IRubbishScanListenerEx {
   private static final String DESCRIPTOR = "com.tencent.tmsecurelite.optimize.IRubbishScanListenerEx";

   /**
    * Hides the parent's asInterface, so callers that go through this class get the extended proxy,
    * which can also send code 11.
    */
   public static IRubbishScanListener asInterface(IBinder binder) {
      return asRubbishScanListenerEx(binder);
   }

   public static IRubbishScanListenerEx asRubbishScanListenerEx(IBinder binder) {
      IRubbishScanListenerEx listener;
      if(binder == null) {
         listener = null;
      } else {
         IInterface local = binder.queryLocalInterface("com.tencent.tmsecurelite.optimize.IRubbishScanListenerEx");
         if(local != null && local instanceof IRubbishScanListenerEx) {
            listener = (IRubbishScanListenerEx)local;
         } else {
            listener = new RubbishScanListenerExProxy(binder);
         }
      }

      return listener;
   }

   public RubbishScanListenerExStub() {
      // The parent constructor has already attached the base descriptor. This call replaces it
      // with the extended one, which is the name asRubbishScanListenerEx looks up.
      this.attachInterface(this, "com.tencent.tmsecurelite.optimize.IRubbishScanListenerEx");
   }

   protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      boolean handled;
      switch(code) {
      case 11:
         String path = data.readString();
         this.onScanPathChanged(path);
         reply.writeNoException();
         handled = true;
         break;
      default:
         // Codes 1 to 4 and 10 go to the base stub's decoding.
         handled = super.onTransact(code, data, reply, flags);
      }

      return handled;
   }
}
