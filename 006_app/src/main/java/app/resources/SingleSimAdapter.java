/*
 * Acts as the single-SIM adapter: it answers every slot question as if only the default SIM
 * existed. Slot-specific features return null, -1, 0 or false, while the few real operations use
 * the platform SmsManager, the default TelephonyManager and a CALL intent. initKeys sets nothing,
 * so any keys the base class defines keep their inherited values.
 */
package app.resources;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ISms;
import com.android.internal.telephony.ITelephony;

import java.util.ArrayList;

public class SingleSimAdapter extends BaseTelephonyHelper {
 @Override
 protected void initKeys() {
 }

 @Override
 public boolean isDualSimEnabled() {
  return false;
 }

 @Override
 public boolean isRadioOn(Context context, int slotId) {
  return false;
 }

 @Override
 public ArrayList<Integer> getSimSlots(Context context) {
  ArrayList<Integer> slotList = new ArrayList();
  // Only slot 0 is probed, and it is listed only when a subscriber id is found, so the result
  // holds either [0] or nothing.
  for (int i = 0; i < 1; i++) {
   if (getSubscriberId(i, context) != null) {
    slotList.add(Integer.valueOf(i));
   }
  }
  return slotList;
 }

 @Override
 public void dialNumber(Context context, String phoneNumber, int slotId) {
  Intent intent = new Intent("android.intent.action.CALL");
  // The number is wrapped as a tel: URI exactly as given.
  intent.setData(Uri.fromParts("tel", phoneNumber, null));
  intent.setFlags(268435456);
  try {
   context.startActivity(intent);
  } catch (Throwable th) {
   // Any failure to start the call is swallowed, so the caller gets no signal.
   th.getMessage();
  }
 }

 @Override
 public ISms getSmsService(Context context, int slotId) {
  return null;
 }

 @Override
 public ITelephony getITelephony(Context context, int slotId) {
  return SimUtils.getDefaultTelephony(context);
 }

 @Override
 public String getSimIccId(Context context, int slotId) {
  return null;
 }

 @Override
 public int getSimSlotIndex(Context context, String method) {
  return -1;
 }

 @Override
 public int getSimSlotIndexByName(Context context, String simName) {
  return -1;
 }

 @Override
 public String getMmsEnableKey(Context context, int slotId) {
  return "enableMMS";
 }

 @Override
 public String normalizeNumber(String phoneNumber) {
  return phoneNumber;
 }

 @Override
 public String getSubscriberId(int slotId, Context context) {
  // Delegates unchanged to BaseTelephonyHelper's lookup, which getSimSlots relies on to decide
  // whether slot 0 exists.
  return super.getSubscriberId(slotId, context);
 }

 @Override
 public String getSimSerialNumber() {
  return null;
 }

 @Override
 public String getSimOperatorName() {
  return null;
 }

 @Override
 public Uri getDefaultPhonebookUri() {
  return null;
 }

 @Override
 public int getCallState(Context context, Intent intent) {
  // Ignores the intent and reads the call state of the default phone service.
  TelephonyManager telephony = (TelephonyManager) context.getSystemService("phone");
  int phoneState = telephony.getCallState();
  StringBuilder stringBuilder = new StringBuilder();
  stringBuilder.append("SingleSim::getPhoneState::phoneState=").append(phoneState);
  return phoneState;
 }

 @Override
 public String getMessageType(Intent intent) {
  return null;
 }

 @Override
 public String getDeviceId() {
  return "";
 }

 @Override
 public int getSimState(Context context, int slotId) {
  return 0;
 }

 @Override
 public Uri getPhonebookUri(Context context, int slot) {
  // The flag selects between two fixed ICC content URIs, and the slot is ignored.
  return BuildFlags.usePhonebookUri ? Uri.parse("content://icc/phonebook") : Uri.parse("content://icc/adn");
 }

 @Override
 public String getSimDisplayName(Context context, int slotId) {
  return null;
 }

 @Override
 public int sendSms(Context context, int slotId, String destinationAddress, String txtContent, ArrayList<String> smsContent, ArrayList<PendingIntent> sentIntent, ArrayList<PendingIntent> deliveryIntent) {
  // A message split into more than one part goes out as a multipart send with the full intent
  // lists; a single-part message uses only the first sent and delivery intents.
  if (smsContent.size() > 1) {
   try {
    SmsManager.getDefault().sendMultipartTextMessage(destinationAddress, txtContent, smsContent, sentIntent, deliveryIntent);
   } catch (Throwable th) {
   }
  } else {
   PendingIntent sentPI;
   PendingIntent deliveryPI;
   // Null or empty intent lists become null PendingIntents, so no status broadcast is requested.
   if (sentIntent == null || sentIntent.size() <= 0) {
    sentPI = null;
   } else {
    sentPI = sentIntent.get(0);
   }
   if (deliveryIntent == null || deliveryIntent.size() <= 0) {
    deliveryPI = null;
   } else {
    deliveryPI = deliveryIntent.get(0);
   }
   try {
    SmsManager.getDefault().sendTextMessage(destinationAddress, txtContent, smsContent.get(0), sentPI, deliveryPI);
   } catch (Throwable th2) {
   }
  }
  // Send failures are swallowed, and 0 is returned in every case.
  return 0;
 }

 @Override
 public SimAdapter getSmsAdapter(Context context, boolean singleSim) {
  // Returns itself whatever the flag says.
  return this;
 }

 @Override
 public SimSlotInfo[] getSimSlotInfo() {
  return null;
 }

 @Override
 public String[] getInterfaceNames(int slotIndex) {
  return null;
 }

 @Override
 public String getDataInterface(Context context, int slotIndex) {
  return null;
 }

 @Override
 public String getSimSlotFromIntent(Intent intent) {
  return null;
 }

 // Checks the MMS network type on newer SDKs, the plain mobile type otherwise
 @Override
 public boolean isMobileNetworkAvailable(ConnectivityManager connectivityManager, int cardType) {
  int networkType;
  // SDK levels above 7 query type 2 and older levels query type 0; e.g. SDK 8 checks type 2.
  if (SdkInfo.getSdkVersion() > 7) {
   networkType = 2;
  } else {
   networkType = 0;
  }
  return connectivityManager.getNetworkInfo(networkType).isAvailable();
 }

 @Override
 public String getMmscUrl(int slotId) {
  return null;
 }

 @Override
 public int getSlotForIccId(String iccid) {
  // Every ICC id maps to slot 0.
  return 0;
 }

 @Override
 public boolean supportsMultiSim() {
  return false;
 }
}
