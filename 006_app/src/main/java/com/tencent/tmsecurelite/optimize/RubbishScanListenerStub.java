/*
 * Receiving side of the rubbish-scan listener. onTransact turns codes 1, 2, 3, 4 and 10 into the
 * scan callbacks that a subclass implements, reading any arguments from the Parcel in the order
 * they were written. asInterface returns the local listener when the binder lives in this process,
 * and otherwise a RubbishScanListenerProxy.
 */
package com.tencent.tmsecurelite.optimize;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.tmsecurelite.commom.DataEntity;

import org.json.JSONException;

public abstract class RubbishScanListenerStub extends Binder implements IRubbishScanListener {
   private static final String DESCRIPTOR = "com.tencent.tmsecurelite.IRubbishScanListener";

   public RubbishScanListenerStub() {
      this.attachInterface(this, "com.tencent.tmsecurelite.IRubbishScanListener");
   }

   public IBinder asBinder() {
      return this;
   }

   public static IRubbishScanListener asInterface(IBinder binder) {
      IRubbishScanListener listener;
      if(binder == null) {
         listener = null;
      } else {
         IInterface local = binder.queryLocalInterface("com.tencent.tmsecurelite.IRubbishScanListener");
         if(local != null && local instanceof IRubbishScanListener) {
            listener = (IRubbishScanListener)local;
         } else {
            listener = new RubbishScanListenerProxy(binder);
         }
      }

      return listener;
   }

   protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      switch(code) {
      case 1:
         this.onScanStarted();
         reply.writeNoException();
         break;
      case 2:
         // The type int comes first and the entity is built from the rest of the Parcel, so the
         // sender must write them in that order.
         int type = data.readInt();
         DataEntity entity = null;

         try {
            entity = new DataEntity(data);
         } catch (JSONException e) {
            e.printStackTrace();
         }

         this.onRubbishFound(type, entity);
         reply.writeNoException();
         break;
      case 3:
         // The progress arrives as a single int, which is passed through unchanged.
         int progress = data.readInt();
         this.onScanProgressChanged(progress);
         reply.writeNoException();
         break;
      case 4:
         this.onScanCanceled();
         reply.writeNoException();
         break;
      case 10:
         this.onScanFinished();
         reply.writeNoException();
      }

      // Returns true for every code, so an unrecognised code gets an empty reply with no callback.
      // RubbishScanListenerExStub relies on this method for every code except 11.
      return true;
   }
}
