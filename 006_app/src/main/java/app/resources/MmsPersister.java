/*
 * Saves an MMS PDU and returns its URI, trying up to four persisters and moving on only while none
 * has finished. Each attempt swallows any Throwable inside it, so the result can be null.
 */
package app.resources;

import android.content.Context;
import android.net.Uri;

import com.google.android.mms.pdu.GenericPdu;
import com.google.android.mms.pdu.PduPersister;

import java.lang.reflect.Method;
import java.util.HashMap;

public class MmsPersister {

  public static final String TAG = "MmsUtils";

  // persist through the registered hook first, then MIUI, then the SDK persister, then the framework persister
  public static Uri persistPdu(Context context, GenericPdu pdu, Uri msgUri) {
    PduPersister pduPersistenceFactory = PduPersister.getPduPersister(context);
   
    Uri pduUri = null;
    
    try {
      MmsPersistHook mmsHook = HookRegistry.getMmsPersistHook();
      if (mmsHook != null && mmsHook.isSupported()) {
        pduUri = mmsHook.persist(pduPersistenceFactory, pdu, msgUri);
      }

    } catch (Throwable e) {
    }

    // The hook counts as done only when it returns a non-null URI. The next two attempts count as
    // done once their call returns without throwing, even if the URI is null.
    boolean pending = (pduUri == null);
    
    if (pending) {
      try {
        // Looked up by name through reflection, so this step is passed over when the class or its
        // methods are absent on the device.
        Class<?> xiaomiMmsClz = Class
            .forName("com.google.android.mms.pdu.MiuiPduPersister");
        Method getPduPersisterMethod = xiaomiMmsClz.getMethod(
            "getPduPersister", Context.class);
        Object persister = getPduPersisterMethod.invoke(xiaomiMmsClz, context);

        Method persistMethod = xiaomiMmsClz.getMethod("persist", 
            GenericPdu.class,
            Uri.class,
            Uri.class,
            long.class);

        pduUri = (Uri) persistMethod.invoke(persister, pdu, msgUri, null, -1L);
        pending = false;
      } catch (Throwable e) {
      }
    }
    
    if (pending) {
      try {
        pduUri = pelmelix.common.module.aresengine.ag.afC().persist(pdu, msgUri);
        pending = false;
      } catch (Throwable e) {
      }
    }
    
    if (pending) {
      try {
        // Reflection reaches a five-argument persist overload on the platform persister. If it is
        // absent, the exception is swallowed and the null URI is returned.
        Method method = PduPersister.class.getMethod("persist", 
                                                     GenericPdu.class,
                                                     Uri.class, 
                                                     boolean.class, 
                                                     boolean.class, 
                                                     HashMap.class);
        pduUri = (Uri) method.invoke(PduPersister.getPduPersister(context),
            pdu, msgUri, true, true, null);
    
      } catch (Throwable e) {
      }
    }
    
   
    return pduUri;
  }

}
