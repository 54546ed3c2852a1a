/*
 * Bridges the MmsPersistHook interface to DualSimManager. Most methods look up
 * DualSimManager.getInstance with the stored context and forward their arguments, passing the
 * stored context where the manager needs one. A few methods answer locally instead: model checks
 * for network types and secondary mobile data, reflective PduPersister calls keyed on the device
 * key, interface collection across both slots, and subscription parsing from intents. The
 * constructor's context is the only state, and it is used for every manager lookup except the one
 * in dialNumber.
 */
package app.resources;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.PhoneStateListener;

import com.android.internal.telephony.ITelephony;
import com.google.android.mms.pdu.GenericPdu;
import com.google.android.mms.pdu.PduPersister;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SimAdapterDelegate implements MmsPersistHook {
 /**
  * Used on every call to obtain the manager; nothing here caches the manager itself.
  */
 private Context mContext;

 @Override
 public List getSlotIds() {
  // Returns the same list as getSlotIdList, exposed through the interface's raw List type.
  return getSlotIdList();
 }

 public SimAdapterDelegate(Context context) {
  this.mContext = context;
 }

 @Override
 public String getSubscriberId(int slotId) {
  return DualSimManager.getInstance(this.mContext).getSimSlotName(slotId, this.mContext);
 }

 @Override
 public int getSimState(int slotId) {
  return DualSimManager.getInstance(this.mContext).getSimState(this.mContext, slotId);
 }

 @Override
 public String getDeviceId() {
  return DualSimManager.getInstance(this.mContext).getSimSubscriberName();
 }

 @Override
 public String getLine1Number() {
  return DualSimManager.getInstance(this.mContext).getSimSubscriber();
 }

 @Override
 public List<String> getAllSubscriberIds() {
  return DualSimManager.getInstance(this.mContext).getSimAccounts();
 }

 @Override
 public String getPhoneServiceName() {
  return DualSimManager.getInstance(this.mContext).getSimCarrier();
 }

 public ArrayList<Integer> getSlotIdList() {
  return DualSimManager.getInstance(this.mContext).getSimSlots(this.mContext);
 }

 @Override
 public String getSimDisplayName(int slotId) {
  return DualSimManager.getInstance(this.mContext).getSimDisplayName(this.mContext, slotId);
 }

 @Override
 public ITelephony getITelephony(int slotId) {
  return DualSimManager.getInstance(this.mContext).getTelephony(this.mContext, slotId);
 }

 @Override
 public int getCallState(Intent intent) {
  return DualSimManager.getInstance(this.mContext).getPhoneState(this.mContext, intent);
 }

 @Override
 public String getCarrierName() {
  return DualSimManager.getInstance(this.mContext).getSimNumber();
 }

 @Override
 public String getSimIccId(int slotId) {
  return DualSimManager.getInstance(this.mContext).getSimIccId(this.mContext, slotId);
 }

 @Override
 public String getMmsUserAgent() {
  return DualSimManager.getInstance(this.mContext).getSimName();
 }

 @Override
 public String getSimLabel(Context context, int slotId) {
  // The manager instance comes from the stored context, while the caller's context is the one
  // handed to the manager's method.
  return DualSimManager.getInstance(this.mContext).getSimImei(context, slotId);
 }

 @Override
 public String getSimCountry() {
  return DualSimManager.getInstance(this.mContext).getSimOperator();
 }

 @Override
 public String getDataInterface(int slotId) {
  return DualSimManager.getInstance(this.mContext).getDisplayNameBySlot(this.mContext, slotId);
 }

 @Override
 public String getMessageType(Intent intent) {
  return DualSimManager.getInstance(this.mContext).getSmsSimCardType(intent);
 }

 @Override
 public String getSimSlotFromIntent(Intent intent) {
  return DualSimManager.getInstance(this.mContext).getCallSimCardType(intent);
 }

 @Override
 public int getSimTypeCode(int slotId) {
  return DualSimManager.getInstance(this.mContext).getSimSlotState(slotId);
 }

 @Override
 public void dialNumber(Context context, String number, int slotId) {
  // Both the manager lookup and the call use the caller's context rather than the stored one.
  DualSimManager.getInstance(context).setSmsSimSlot(context, number, slotId);
 }

 @Override
 public boolean sendSms(int slotId, String destinationAddress, String txtContent, ArrayList<String> smsContent, ArrayList<PendingIntent> sentIntent, ArrayList<PendingIntent> deliveryIntent) {
  // The manager's integer result becomes a boolean: 0 or more counts as sent, and a negative value
  // counts as failed.
  return DualSimManager.getInstance(this.mContext).sendMultipartTextMessage(this.mContext, slotId, destinationAddress, txtContent, smsContent, sentIntent, deliveryIntent) >= 0;
 }

 @Override
 public boolean isDualSim() {
  return DualSimManager.getInstance(this.mContext).isDualSimEnabled();
 }

 @Override
 public String getWapPushAction() {
  return DualSimManager.getInstance(this.mContext).getSimLine();
 }

 @Override
 public String getMmscUrl(int slotId) {
  return DualSimManager.getInstance(this.mContext).getSimPhoneState(slotId);
 }

 @Override
 public String getApnName() {
  return DualSimManager.getInstance(this.mContext).getSimSerial();
 }

 @Override
 public boolean isMmsEnabled() {
  return DualSimManager.getInstance(this.mContext).isMmsEnabled();
 }

 @Override
 public String getDeviceKey() {
  return DualSimManager.getInstance(this.mContext).getSimInfo();
 }

 @Override
 public boolean isSimSupported(Context context, int slotId) {
  // Answers false for every slot without asking the manager.
  return false;
 }

 // Some Samsung models report their mobile connection with a vendor-specific network type
 @Override
 public boolean isSpecialMobileNetwork(NetworkInfo networkInfo) {
  // A null NetworkInfo is never special; otherwise the device model and the reported network type
  // must both match one listed pair, e.g. model "GT-S6352" counts only with type 10.
  if (networkInfo != null) {
   String model = SimUtils.getDeviceModel();
   if ((model.equals("GT-I9082i") || model.equals("GT-I9082")) && networkInfo.getType() == 50) {
    return true;
   }
   if (model.equals("GT-S6352") && networkInfo.getType() == 10) {
    return true;
   }
   if (model.equals("GT-I9152") && networkInfo.getType() == 50) {
    return true;
   }
   if (model.equals("GT-I9152P") && networkInfo.getType() == 50) {
    return true;
   }
  }
  return false;
 }

 @Override
 public void setSecondaryMobileData(ConnectivityManager connectivityManager, boolean enable) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
  // A null manager is signalled with IllegalAccessException before any model check runs.
  if (connectivityManager == null) {
   throw new IllegalAccessException();
  }
  // The model is lowercased so the comparisons below match regardless of case.
  String model = SimUtils.getDeviceModel().toLowerCase();
  if (model.equals("gt-i9502") || "sm-n9002".equals(model) || model.equals("gt-n7102")) {
   // Only the listed models get the reflective call; on any other model the method returns without
   // doing anything, and reflection failures propagate to the caller as declared.
   connectivityManager.getClass().getMethod("setMobileDataEnabledSecondary", new Class[] {Boolean.TYPE}).invoke(connectivityManager, new Object[] {Boolean.valueOf(enable)});
  }
 }

 @Override
 public Method getSecondaryMobileDataMethod(ConnectivityManager connectivityManager) throws IllegalAccessException, SecurityException, NoSuchMethodException, IllegalArgumentException, InvocationTargetException {
  if (connectivityManager == null) {
   throw new IllegalAccessException();
  }
  // The secondary getter is chosen only for one model on SDK 18 while SimUtils reports mobile data
  // on slot 2; every other case gets the standard getter, and a missing method propagates as
  // NoSuchMethodException.
  if (SimUtils.getDeviceModel().toLowerCase().equals("gt-n7102") && SdkInfo.getSdkVersion() == 18) {
   if (SimUtils.getCurrentDataSlot(this.mContext) == 2) {
    return connectivityManager.getClass().getMethod("getMobileDataEnabledSecondary", new Class[0]);
   }
  }
  return connectivityManager.getClass().getMethod("getMobileDataEnabled", new Class[0]);
 }

 // Calls the vendor-specific persist method of PduPersister on devices that need it
 @Override
 public Uri persistPdu(PduPersister pduPersister, GenericPdu genericPdu, Uri uri) {
  Method persist = null;
  String deviceKey = getDeviceKey();
  // An indexOf result of -1 means the marker is absent, so this branch covers null keys and keys
  // without it; keys that contain the marker skip to the persist_ex call below.
  if (deviceKey == null || deviceKey.indexOf("2013022") <= -1) {
   // These two keys use the six-argument persist overload, passing true for all three flags and a
   // null map.
   if (deviceKey != null && (deviceKey.equals("htc_htc 6160") || deviceKey.equals("htc_htc 9060"))) {
    try {
     Class pdup = Class.forName("com.google.android.mms.pdu.PduPersister");
     if (pdup != null) {
      persist = pdup.getDeclaredMethod("persist", new Class[]{GenericPdu.class, Uri.class, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE, HashMap.class});
      if (persist != null) {
       persist.setAccessible(true);
       return (Uri) persist.invoke(pduPersister, new Object[]{genericPdu, uri, Boolean.valueOf(true), Boolean.valueOf(true), Boolean.valueOf(true), null});
      }
     }
    } catch (Exception e) {
     // The failure is logged, and control falls through to the null return below.
     e.printStackTrace();
    }
   } else if (deviceKey != null && (deviceKey.equals("htc_htc_7060") || deviceKey.equals("htc_htc 709d") || deviceKey.equals("htc_htc 7088") || deviceKey.equals("htc_htc 608t") || deviceKey.equals("htc_htc 9088"))) {
    // These keys use the three-argument overload with a single true flag; any other key, including
    // null, reaches the final null.
    try {
     Class pdup = Class.forName("com.google.android.mms.pdu.PduPersister");
     if (pdup != null) {
      persist = pdup.getDeclaredMethod("persist", new Class[]{GenericPdu.class, Uri.class, Boolean.TYPE});
      if (persist != null) {
       persist.setAccessible(true);
       return (Uri) persist.invoke(pduPersister, new Object[]{genericPdu, uri, Boolean.valueOf(true)});
      }
     }
    } catch (Exception e2) {
     e2.printStackTrace();
     return null;
    }
   }
   return null;
  }
  // persist_ex is attempted only with a non-null persister; otherwise the result is null.
  if (pduPersister != null) {
   try {
    Class pdup = Class.forName("com.google.android.mms.pdu.PduPersister");
    if (pdup != null) {
     persist = pdup.getDeclaredMethod("persist_ex", new Class[]{GenericPdu.class, Uri.class, HashMap.class});
     if (persist != null) {
      persist.setAccessible(true);
      return (Uri) persist.invoke(pduPersister, new Object[]{genericPdu, uri, null});
     }
    }
   } catch (Exception e22) {
    e22.printStackTrace();
   }
  }
  return null;
 }

 @Override
 public boolean isSimPresent() {
  return DualSimManager.getInstance(this.mContext).isVoiceEnabled();
 }

 @Override
 public boolean isPhoneReady() {
  return DualSimManager.getInstance(this.mContext).isSimReady();
 }

 @Override
 public int getSlotForIccId(String iccid) {
  return DualSimManager.getInstance(this.mContext).getSimStatusByNumber(iccid);
 }

 @Override
 public int deleteMessage(Context context, Uri uri, String iSimSms) {
  return DualSimManager.getInstance(this.mContext).deleteMessage(context, uri, iSimSms);
 }

 @Override
 public int getActiveSimCount() {
  return DualSimManager.getInstance(this.mContext).getSimPriority();
 }

 @Override
 public boolean isSimActive(Context context, int slotId) {
  return DualSimManager.getInstance(this.mContext).isSimSlotUsable(context, slotId);
 }

 @Override
 public int getDefaultSlot() {
  return DualSimManager.getInstance(this.mContext).getDefaultSimSlot();
 }

 @Override
 public Object getSimManager(Context context, int slotId) {
  return DualSimManager.getInstance(this.mContext).getSimObject(context, slotId);
 }

 @Override
 public boolean listenPhoneState(Context context, PhoneStateListener listener, int events, int sub) {
  return DualSimManager.getInstance(this.mContext).listenPhoneState(context, listener, events, sub);
 }

 @Override
 public ArrayList<String> getRmnetInterfaces(int slotId) {
  return DualSimManager.getInstance(this.mContext).getSimList(slotId);
 }

 @Override
 public ArrayList<String> getAllRmnetInterfaces() {
  // Both slots' interfaces, first slot first.
  ArrayList<String> all = new ArrayList<>();
  for (int slot = DualSimManager.SIM_SLOT_ONE; slot <= DualSimManager.SIM_SLOT_TWO; slot++) {
   ArrayList<String> names = DualSimManager.getInstance(this.mContext).getSimList(slot);
   // A slot whose list is null adds nothing, so the result can be empty but is never null.
   if (names != null) {
    all.addAll(names);
   }
  }
  return all;
 }
 @Override
 public int getMode() {
  // No vendor hang-up route is known for the adapters here: calls are ended by the caller.
  return 0;
 }

 @Override
 public boolean isSupported() {
  // Support is the same as the manager's dual-SIM flag, read through isDualSim.
  return isDualSim();
 }

 @Override
 public boolean endCall(Context context, int mode) {
  // Context and mode are ignored; the shared PhoneUtils instance ends the call, and its result is
  // returned unchanged.
  return pelmelix.common.internal.utils.PhoneUtils.getInstance().endCall();
 }

 @Override
 public String getSubId(Intent intent) {
  if (intent == null) {
   return null;
  }
  // The subscription index extra wins; its default is the legacy "subscription" extra, which
  // itself defaults to -1, so an intent carrying only "subscription" = 1 yields "1".
  int sub = intent.getIntExtra(android.telephony.SubscriptionManager.EXTRA_SUBSCRIPTION_INDEX,
    intent.getIntExtra("subscription", -1));
  // Negative values, including the -1 default when neither extra is set, become null.
  return sub < 0 ? null : String.valueOf(sub);
 }
}
