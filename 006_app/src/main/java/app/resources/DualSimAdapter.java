/*
 * Extends the device adapter for builds that expose each SIM as its own system service, "phone1"
 * and "phone2", with "phone" as a fallback for the first slot. Telephony handles and subscriber
 * ids are fetched reflectively from those service objects. Display names are built by comparing
 * both slots' subscriber ids, and SIM state becomes a small carrier index derived from the
 * operator code. In getITelephony and getSubscriberId, slots other than 0 and 1 drop to the
 * default telephony helper or to the parent class.
 */
package app.resources;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class DualSimAdapter extends DeviceSimAdapter {
 @Override
 public String getPhoneServiceName() {
  return "phone2";
 }

 @Override
 public ITelephony getITelephony(Context context, int slotId) {
  String service = null;
  if (slotId == 0) {
   service = "phone1";
  } else if (slotId == 1) {
   service = "phone2";
  }
  if (service != null) {
   try {
    Object binder = context.getSystemService(service);
    // Only slot 0 falls back to the generic "phone" service when its dedicated service is missing.
    if (binder == null && slotId == 0) {
     binder = context.getSystemService("phone");
    }
    if (binder != null) {
     // getDeclaredMethod looks only at the binder's own runtime class, so a method inherited from
     // a superclass is not found, and the resulting NoSuchMethodException ends in null through the
     // catch.
     Method m = binder.getClass().getDeclaredMethod("getITelephony", (Class[]) null);
     if (m != null) {
      m.setAccessible(true);
      return (ITelephony) m.invoke(binder, (Object[]) null);
     }
     return null;
    }
    return null;
   } catch (Exception e) {
    e.printStackTrace();
   }
   return null;
  }
  return SimUtils.getDefaultTelephony(context);
 }

 @Override
 public String getSubscriberId(int slotId, Context context) {
  String service = null;
  if (slotId == 0) {
   service = "phone1";
  } else if (slotId == 1) {
   service = "phone2";
  }
  if (service != null) {
   try {
    Object binder = context.getSystemService(service);
    if (binder == null && slotId == 0) {
     binder = context.getSystemService("phone");
    }
    if (binder != null) {
     // Uses the same service lookup as getITelephony but calls the binder's getSubscriberId
     // instead.
     Method m = binder.getClass().getDeclaredMethod("getSubscriberId", (Class[]) null);
     if (m != null) {
      m.setAccessible(true);
      return (String) m.invoke(binder, (Object[]) null);
     }
     return null;
    }
    return null;
   } catch (Exception e) {
    e.printStackTrace();
   }
   return null;
  }
  return super.getSubscriberId(slotId, context);
 }

 @Override
 public String getSimDisplayName(Context context, int slotId) {
  String sim1 = SimUtils.formatSubscriberId(getSubscriberId(0, context));
  String sim2 = SimUtils.formatSubscriberId(getSubscriberId(1, context));
  String simDisplayName = null;
  // Subscriber-based names are used only when both slots have one and the two differ; otherwise
  // fixed per-slot labels keep the two SIMs distinguishable.
  if (sim1 == null || sim2 == null || sim1.equals(sim2)) {
   if (slotId == 1) {
    simDisplayName = "卡2";
   } else {
    simDisplayName = "卡1";
   }
  } else if (slotId == 1) {
   simDisplayName = sim2;
  } else {
   simDisplayName = sim1;
  }
  return simDisplayName;
 }

 // Maps the SIM operator code to a carrier index; -2 when no SIM is present, -1 for other operators
 @Override
 public int getSimState(Context context, int slotId) {
  TelephonyManager telephony = null;
  // Slot 0 and negative slots both read "phone1", but only slot 0 falls back to "phone"; every
  // slot above 0 reads "phone2".
  if (slotId <= 0) {
   telephony = (TelephonyManager) context.getSystemService("phone1");
   if (telephony == null && slotId == 0) {
    telephony = (TelephonyManager) context.getSystemService("phone");
   }
  } else {
   telephony = (TelephonyManager) context.getSystemService("phone2");
  }
  if (telephony == null || telephony.getSimState() == 1) {
   return -2;
  }
  String operatorNumeric = telephony.getSimOperator();
  // E.g. "46002" yields 0, "46001" yields 1 and "46003" yields 2; an unlisted non-empty code
  // yields -1, and an empty code yields -2, the same as a missing SIM.
  if (operatorNumeric.equals("46000") || operatorNumeric.equals("46002") || operatorNumeric.equals("46007")) {
   return 0;
  }
  if (operatorNumeric.equals("46001")) {
   return 1;
  }
  if (operatorNumeric.equals("46003")) {
   return 2;
  }
  if (!operatorNumeric.equals("")) {
   return -1;
  }
  return -2;
 }

 @Override
 public boolean supportsMultiSim() {
  return true;
 }

 @Override
 public int getSimTypeCode(int slotId) {
  // On slot 1 with BuildFlags.dualSimFlag set, 38 overrides the model-based choice inherited from
  // DeviceSimAdapter.
  if (1 == slotId && BuildFlags.dualSimFlag) {
   return 38;
  }
  return super.getSimTypeCode(slotId);
 }

 @Override
 public ArrayList<String> getRmnetInterfaces(int slotId) {
  ArrayList<String> rmInfs = new ArrayList();
  if (slotId == 0) {
   rmInfs.add("rmnet0");
   rmInfs.add("rmnet1");
  } else {
   // Unlike the parent, slot 1 lists two interfaces here.
   rmInfs.add("gsm_rmnet0");
   rmInfs.add("gsm_rmnet1");
  }
  return rmInfs;
 }

 @Override
 public int getCurrentDataSlot(Context context) {
  try {
   int data = Settings.System.getInt(context.getContentResolver(), "current_data");
   if (data == 0) {
    return 1;
   }
   if (1 == data) {
    return 2;
   }
  } catch (Exception e) {
   // Any exception, not only a missing setting, is logged and ends in -1.
   e.printStackTrace();
  }
  return -1;
 }
}
