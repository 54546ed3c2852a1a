/*
 * Adapts the vendor SIM adapter to a device family whose telephony values depend on BuildFlags and
 * the SDK level. initKeys fills the column keys, and the other overrides turn intents, slots and
 * device models into the strings, codes and interface names that callers expect. One check recurs:
 * BuildFlags.multiSimSupported together with an SDK level above 18 selects one set of answers, and
 * any other combination falls back to a second set.
 */
package app.resources;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;

public class DeviceSimAdapter extends VendorSimAdapter {
 public DeviceSimAdapter() {
  DeviceInfo4.getModel();
 }

 @Override
 protected void initKeys() {
  // Starts from the parent's keys, so any key not overwritten below keeps its inherited value.
  super.initKeys();
  this.smsSubIdColumn = "phonetype";
  this.subIdKeyColumn = "phonetype";
  if (BuildFlags.multiSimSupported && SdkInfo.getSdkVersion() > 18) {
   this.callSubIdColumn = "simnum";
   this.callSlotColumn = "1";
   this.callNumberColumn = "2";
   this.smsSubIdColumn = "sim_slot";
   this.subIdKeyColumn = "sim_slot";
  }
  // Runs after the multi-SIM block, so these values win when both flags hold; e.g. with both set,
  // callSlotColumn ends as "0" and callNumberColumn as "1".
  if (BuildFlags.simIdSupported) {
   this.callSubIdColumn = "sim_id";
   this.callSlotColumn = "0";
   this.callNumberColumn = "1";
   this.smsSubIdColumn = "sim_slot";
   this.subIdKeyColumn = "sim_slot";
  }
 }

 @Override
 public String getMessageType(Intent intent) {
  String str = null;
  String messageType = intent.getStringExtra("format");
  // A format extra decides alone: "3gpp" maps to "1", "3gpp2" maps to "0", and any other value
  // yields null without looking at the action.
  if (messageType != null) {
   if (messageType.equals("3gpp")) {
    return "1";
   }
   if (messageType.equals("3gpp2")) {
    return "0";
   }
   return str;
  } else if (intent.getAction().equals("android.provider.Telephony.GSM_SMS_RECEIVED")) {
   return "1";
  } else {
   return "0";
  }
 }

 @Override
 public String getSimSlotFromIntent(Intent intent) {
  String simNo = "0";
  // Single-SIM builds and SDK 18 or lower carry no slot extra, so only a WAP push broadcast maps
  // to "1"; e.g. a plain SMS intent gives "0".
  if (!BuildFlags.multiSimSupported || SdkInfo.getSdkVersion() <= 18) {
   if (getWapPushAction().equals(intent.getAction())) {
    return "1";
   }
   return simNo;
  } else {
   // Otherwise the slot comes from the "simSlot" int extra, which defaults to 0 when it is absent.
   return String.valueOf(intent.getIntExtra("simSlot", 0));
  }
 }

 @Override
 public String getWapPushAction() {
  return "android.provider.Telephony.WAP_PUSH_GSM_RECEIVED";
 }

 @Override
 public String getMmsEnableKey(Context context, int slotId) {
  String enableMMS = "enableMMS";
  // Only slot 1 gets a distinct key; slot 0 and every other value share the primary key.
  if (slotId != 1) {
   return enableMMS;
  }
  if (!BuildFlags.multiSimSupported || SdkInfo.getSdkVersion() <= 18) {
   return "enableMMSSecondary";
  }
  return "enableMMS2";
 }

 @Override
 public ArrayList<String> getRmnetInterfaces(int slotId) {
  // A new list is built on each call, so changes a caller makes never reach later calls.
  ArrayList<String> rmInfs = new ArrayList();
  if (slotId == 0) {
   rmInfs.add("rmnet0");
   rmInfs.add("rmnet1");
  } else {
   rmInfs.add("gsm_rmnet0");
  }
  return rmInfs;
 }

 @Override
 public int getSimTypeCode(int slotId) {
  int SIM_TYPE_CDMA = 18;
  // Only slot 1 is resolved here; e.g. model "SM-N9002" gives 38, an unlisted model with multi-SIM
  // support on SDK 19 gives 26, and the same model on SDK 18 gives 19.
  if (slotId == 1) {
   String model = Build.MODEL;
   if ("SCH-N719".equals(model)) {
    SIM_TYPE_CDMA = 18;
   } else {
    SIM_TYPE_CDMA = "SM-N9002".equals(model) ? 38 : BuildFlags.multiSimSupported && SdkInfo.getSdkVersion() > 18 ? 26 : 19;
   }
  } else {
   SIM_TYPE_CDMA = super.getSimTypeCode(slotId);
  }
  return SIM_TYPE_CDMA;
 }

 @Override
 public boolean supportsMultiSim() {
  return true;
 }

 // Returns 1 or 2 for the SIM that carries mobile data, -1 if unknown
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
  } catch (Settings.SettingNotFoundException e) {
   // A missing setting is logged and then reported as -1, like any unmapped value.
   e.printStackTrace();
  }
  return -1;
 }

 @Override
 public String getSimLabel(Context context, int slotId) {
  String key = getDeviceKey();
  // Labels are produced for one exact device key only; a null, empty or different key returns
  // null.
  if (key == null || key.equals("") || !key.equals("samsung_sm-g9009d")) {
   return null;
  }
  String simLabel = getSubscriberId(slotId, context);
  // The subscriber id doubles as the label, but only when it is non-empty and isSimSupported
  // accepts the slot.
  if (simLabel != null && !simLabel.equals("") && isSimSupported(context, slotId)) {
   return simLabel;
  }
  return null;
 }
}
