/*
 * Adapts the shared telephony helper to dual-SIM phones that expose per-slot services through
 * hidden platform classes and system services. Most methods reach those services by reflection,
 * catch every exception and fall back to a neutral value (null, 0, false or -4), so callers never
 * see the reflection failure. initialize fixes the slot-id and slot-name strings that getSlotId,
 * getSlotIndexFromId and getSlotKey later return, so it must run before those lookups. getDataSlot
 * keeps its last answer in dataSlot and returns it when the system settings cannot be read.
 */
package app.resources;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ISms;
import com.android.internal.telephony.ITelephony;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class MultiSimManager extends BaseTelephonyHelper {

    /**
     * Intent extra name that makeCall uses to pass the chosen slot, with SLOT_PRIMARY or
     * SLOT_SECONDARY as the value.
     */
    protected static final String NUMBER_TYPE_KEY = "numbertype";
    protected static final int SLOT_PRIMARY = 0;
    protected static final int SLOT_SECONDARY = 1;

    /**
     * Last data slot worked out by getDataSlot, reported as 1 or 2. It stays 0 until a setting of
     * 0 or 1 has been read, and keeps its previous value when a read fails.
     */
    private int dataSlot = 0;

    @Override
    protected void initialize() {
        // The model-based flag step runs first, before the BuildFlags check below.
        String model = DeviceInfo4.getModel();
        DeviceFlagSetter.getInstance().applyLenovoFlags(model);

        this.simTypeKey = "simtype";
        this.subIdKey = "sub_id";
        this.slotId0 = "1";
        this.slotId1 = "2";
        this.slotName0 = "0";
        this.slotName1 = "1";
        this.defaultSubKey = this.subIdKey;

        // Under this flag the sim type key becomes "sub_id" and the slot ids become zero-based
        // ("0", "1") rather than the default "1", "2".
        if (BuildFlags.usesSubIdSimType) {
            this.simTypeKey = this.subIdKey;
            this.slotId0 = "0";
            this.slotId1 = "1";
        }
    }

    @Override
    public String getSimDisplayName(Context context, int slot) {
        // Both per-slot display names must be present and different to be shown, since two equal
        // names would not tell the cards apart.
        String imsi0 = SimUtils.toDisplayName(getSubscriberId2(0, context));
        String imsi1 = SimUtils.toDisplayName(getSubscriberId2(1, context));
        if (imsi0 == null || imsi1 == null || imsi0.equals(imsi1)) {
            // Any slot other than 1, including -1, is treated as the first card. For example, slot
            // 1 with identical names returns "卡2", and slot 5 with distinct names returns the
            // first card's name.
            if (slot == -1 || 1 != slot) {
                return "卡1";
            }
            return "卡2";
        } else if (slot == -1 || 1 != slot) {
            return imsi0;
        } else {
            return imsi1;
        }
    }

    @Override
    public SimAdapter resolveSmsProvider(Context context, boolean verify) throws SimException {
        // The provider counts as usable only when both the slot-1 telephony service and the SMS
        // service resolve. With verify set, the SMS check and then the call-log check must also
        // pass, and that order stops as soon as one check fails.
        boolean valid = (getTelephonyService(context, 1) == null || getSmsService(context, 1) == null) ? false : true;
        if (valid && verify) {
            valid = checkSmsSupport(context);
            if (valid) {
                valid = checkCallLogSupport(context);
            }
        }
        return valid ? this : null;
    }

    @Override
    protected boolean checkCallLogSupport(Context context) throws SimException {
        return true;
    }

    @Override
    public void makeCall(Context context, String callNumber, int defaultSim) {
        Intent intent = new Intent("android.intent.action.CALL");
        intent.setData(Uri.fromParts("tel", callNumber, null));
        IntentUtils.checkIntent(intent);
        // A slot of -1, or any value other than 0 or 1, adds no extra, so the system chooses the
        // SIM.
        if (defaultSim != -1) {
            if (defaultSim == 0) {
                intent.putExtra(NUMBER_TYPE_KEY, SLOT_PRIMARY);
            } else if (1 == defaultSim) {
                intent.putExtra(NUMBER_TYPE_KEY, SLOT_SECONDARY);
            }
        }
        // 268435456 is FLAG_ACTIVITY_NEW_TASK, which is needed when the context is not an
        // Activity. Start failures are only printed, so the caller gets no signal.
        intent.setFlags(268435456);
        try {
            context.startActivity(intent);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public String getCarrierName() {
        return null;
    }

    @Override
    public String getSubscriberId2(int slot, Context context) {
        // Slots -1 and 0 go to the base implementation. Slot 1 is read by reflection from either
        // the multi-SIM phone service or the standard TelephonyManager, depending on the build
        // flag. Any other slot, or a failed lookup, gives null.
        if (slot != -1 && slot != 0) {
            if (slot == 1) {
                if (BuildFlags.hasMsimPhoneService) {
                    Object telService = context.getSystemService("phone_msim");
                    if (telService != null) {
                        try {
                            Method phoneMethod = telService.getClass().getDeclaredMethod("getSubscriberId", int.class);
                            if (phoneMethod != null) {
                                phoneMethod.setAccessible(true);
                                return (String) phoneMethod.invoke(telService, 1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService("phone");
                    try {
                        Method phoneMethod = tm.getClass().getDeclaredMethod("getSubscriberId", int.class);
                        if (phoneMethod != null) {
                            phoneMethod.setAccessible(true);
                            return (String) phoneMethod.invoke(tm, 1);
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
            return null;
        }
        return super.getSubscriberId2(slot, context);
    }

    @Override
    public ISms getSmsService(Context context, int slot) {
        // The slot argument is ignored: every slot gets the same "isms" binder from the hidden
        // ServiceManager.getService, and any failure gives null.
        ISms smsServce = null;
        try {
            Class<?> forName = Class.forName("android.os.ServiceManager");
            Method declaredMethod = forName.getMethod("getService", new Class[]{String.class});
            Object[] objArr = new Object[1];
            objArr[0] = "isms";
            smsServce = ISms.Stub.asInterface((IBinder) declaredMethod.invoke(null, objArr));
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return smsServce;
    }

    @Override
    public ITelephony getTelephonyService(Context context, int slot) {
        ITelephony itelephony = null;
        String mspool = null;
        // Slot 0 reads from the "phone_msim" service and slot 1 from "phone", each through a
        // hidden getITelephony method. Only other slot values fall through to
        // SimUtils.getITelephony.
        if (slot == 0) {
            mspool = "phone_msim";
        } else if (slot == 1) {
            mspool = "phone";
        }
        if (mspool != null) {
            try {
                Object telService = context.getSystemService(mspool);
                if (telService != null) {
                    Method phoneMethod = telService.getClass().getDeclaredMethod("getITelephony", (Class[]) null);
                    if (phoneMethod != null) {
                        phoneMethod.setAccessible(true);
                        return (ITelephony) phoneMethod.invoke(telService, (Object[]) null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return itelephony;
        }
        return SimUtils.getITelephony(context);
    }

    @Override
    public String getSlotLabel(Context context, int key) {
        return getSlotKey(context, key);
    }

    @Override
    public String getMmsFeatureName(Context context, int slot) {
        return "enableMMS";
    }

    @Override
    public String getSubscriptionSlot(Intent intent) {
        // A missing extra or a null intent gives "0".
        int subscription = 0;
        IntentUtils.checkIntent(intent);
        if (intent != null) {
            subscription = intent.getIntExtra("subscription", 0);
            // With either one-based flag, 0 maps to 1 and every other value maps to 2. For
            // example, a subscription of 1 becomes "2".
            if (BuildFlags.oneBasedSubscription || BuildFlags.reportsOneBasedSubscription) {
                if (subscription == 0) {
                    subscription = 1;
                } else {
                    subscription = 2;
                }
            }
        }
        return String.valueOf(subscription);
    }

    @Override
    public int getSlotIndex(Context context, int slot) {
        return SimUtils.getImsiType(getSubscriberId2(slot, context));
    }

    /**
     * Asks the hidden MSimTelephonyManager for the call state of the intent's "subscription" slot.
     * It returns 0 when there is no intent, the intent has no extras, the class or method is
     * missing, or the reflective call throws.
     */
    @Override
    public int getCallState(Context context, Intent intent) {
        if (intent != null) {
            if (intent.getExtras() != null) {
                int subscription = intent.getIntExtra("subscription", 0);
                try {
                    Class<?> msTmClass = Class.forName("android.telephony.MSimTelephonyManager");
                    if (msTmClass != null) {
                        Object invoke = msTmClass.getConstructor(new Class[]{Context.class}).newInstance(new Object[]{context});
                        Method osMethod = msTmClass.getDeclaredMethod("getCallState", new Class[]{Integer.TYPE});
                        if (osMethod != null) {
                            osMethod.setAccessible(true);
                            return Integer.valueOf(((Integer) osMethod.invoke(invoke, new Object[]{Integer.valueOf(subscription)}))).intValue();
                        }
                    }
                    return 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    @Override
    public Uri getAdnUri(Context context, int slot) {
        // Slot 0 uses the main SIM phonebook URI, and every other slot value uses the second-SIM
        // URI.
        if (slot == 0) {
            return Uri.parse("content://icc/adn");
        }
        return Uri.parse("content://icc/adn_sub2");
    }

    @Override
    public int getSlotIdFor(Context context, String id) {
        return lookupSlotId(context, id);
    }

    @Override
    public int lookupSlotId(Context context, String id) {
        return SimUtils.lookupSlotId(id);
    }

    @Override
    public String getSlotKey(Context context, int slot) {
        if (slot == 0) {
            return this.slotName0;
        }
        // Any slot besides 0 and 1 returns the literal "UNKNOWN" instead of null.
        return slot == 1 ? this.slotName1 : "UNKNOWN";
    }

    @Override
    public String getDeviceToken() {
        return null;
    }

    @Override
    public String getDeviceSerial() {
        return null;
    }

    @Override
    public Uri getDefaultUri() {
        return null;
    }

    @Override
    public String getSlotKeyFromIntent(Intent intent) {
        return getSubscriptionSlot(intent);
    }

    @Override
    public boolean isSimReady(Context context, int slotIndex) {
        return checkSimState(context, slotIndex);
    }

    protected boolean checkSimState(Context context, int slotIndex) {
        // The state stays -1 when the getSimState method cannot be found, so the result is false.
        // A missing MSimTelephonyManager class throws ClassNotFoundException, which also ends in
        // false.
        int slotState = -1;
        try {
            Class<?> msTmClass = Class.forName("android.telephony.MSimTelephonyManager");
            if (msTmClass != null) {
                Object invoke = msTmClass.getConstructor(new Class[]{Context.class}).newInstance(new Object[]{context});
                Method osMethod = msTmClass.getDeclaredMethod("getSimState", new Class[]{Integer.TYPE});
                if (osMethod != null) {
                    osMethod.setAccessible(true);
                    slotState = ((Integer) osMethod.invoke(invoke, new Object[]{Integer.valueOf(slotIndex)})).intValue();
                }
            }
            return TelephonyManager.SIM_STATE_READY == slotState;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public int sendMultipartSms(Context context, int slotIndex, String destAddr, String scAddress, ArrayList<String> text, ArrayList<PendingIntent> sentIntents,
            ArrayList<PendingIntent> deliveryIntents) {
        // Returns 0 once MSimSmsManager.getDefault().sendMultipartTextMessage has been invoked,
        // with the slot index passed as the last argument. Any missing class, method or manager,
        // or any exception, gives -4.
        int resultValue = 0;
        try {
            Class<?> msmsClass = Class.forName("android.telephony.MSimSmsManager");
            if (msmsClass != null) {
                Method defaultMethod = msmsClass.getDeclaredMethod("getDefault", (Class[]) null);
                if (defaultMethod != null) {
                    defaultMethod.setAccessible(true);
                    Object smsManagerObj = defaultMethod.invoke(null, (Object[]) null);
                    if (smsManagerObj != null) {
                        Method ptMethod = msmsClass.getDeclaredMethod("sendMultipartTextMessage", new Class[] { String.class, String.class, ArrayList.class, ArrayList.class, ArrayList.class, int.class });
                        if (ptMethod != null) {
                            ptMethod.setAccessible(true);
                            ptMethod.invoke(smsManagerObj, destAddr, scAddress, text, sentIntents, deliveryIntents, slotIndex);
                            return resultValue;
                        }
                    }
                }
            }
            return -4;
        } catch (Exception e) {
            return -4;
        }
    }

    @Override
    public ArrayList<Integer> getActiveSlots(Context context) {
        ArrayList<Integer> slots = new ArrayList<Integer>();
        // Only slots 0 and 1 are probed. For example, with only the second SIM ready, the result
        // is [1].
        for (int i = 0; i < 2; i++) {
            if (checkSimState(context, i)) {
                slots.add(i);
            }
        }
        return slots;
    }

    @Override
    public String getSlotId(int slotIndex) {
        if (slotIndex == 0) {
            return this.slotId0;
        }
        // Inverse of getSlotIndexFromId. Slots other than 0 and 1 return null.
        return slotIndex == 1 ? this.slotId1 : null;
    }

    @Override
    public int getSlotIndexFromId(String slotId) {
        // slotId must not be null, because equals is called on it. By default "1" maps to 0 and
        // "2" maps to 1. Under the sub-id flag, "0" and "1" map to 0 and 1. Anything else gives
        // -1.
        if (slotId.equals(this.slotId0)) {
            return 0;
        }
        if (slotId.equals(this.slotId1)) {
            return 1;
        }
        return -1;
    }

    @Override
    public boolean supportsMultiSim() {
        return true;
    }

    @Override
    public boolean supportsSimSlots() {
        return true;
    }

    @Override
    public int getDataSlot(Context context) {
        int systemDataSlot = 0;
        try {
            // Settings.System.getInt throws when a key is absent, so a missing setting skips the
            // mapping and the cached dataSlot is returned. Under the sub-id flag,
            // "default_subscription" replaces the value first read from "multi_sim_data_call", and
            // it is reached only if that first key exists.
            if (BuildFlags.hasMsimPhoneService) {
                systemDataSlot = Settings.System.getInt(context.getContentResolver(), "default_dataconnection_slot");
            } else {
                systemDataSlot = Settings.System.getInt(context.getContentResolver(), "multi_sim_data_call");
                if (BuildFlags.usesSubIdSimType) {
                    systemDataSlot = Settings.System.getInt(context.getContentResolver(), "default_subscription");
                }
            }
            // system slot 0/1 is reported as 1/2
            if (systemDataSlot == 0) {
                this.dataSlot = 1;
            } else if (1 == systemDataSlot) {
                // A setting other than 0 or 1 leaves dataSlot unchanged.
                this.dataSlot = 2;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return this.dataSlot;
    }

    @Override
    public ArrayList<String> getDataInterfaces(int slotIndex) {
        ArrayList<String> ifaces = new ArrayList<String>();
        // With the multi-SIM phone service, slot 0 uses rmnet0 and every other slot uses rmnets0.
        // Without it, every slot gets rmnet0. The list always holds exactly one name.
        if (BuildFlags.hasMsimPhoneService) {
            if (slotIndex == 0) {
                ifaces.add("rmnet0");
            } else {
                ifaces.add("rmnets0");
            }
            return ifaces;
        }
        ifaces.add("rmnet0");
        return ifaces;
    }

    @Override
    public boolean isW619Device() {
        String model = SimUtils.getDeviceModel();
        // Matches any model string containing "w619" and otherwise defers to the base check.
        if (!model.contains("w619")) {
            return super.isW619Device();
        }
        return true;
    }

    @Override
    public boolean isKTouchDevice() {
        String model = getManufacturerModel();
        // Only two exact manufacturer_model strings match here, and anything else, including null,
        // defers to the base class.
        if (model != null && (model.equals("k-touch_k-touch u86") || model.equals("k-touch_k-touch w656"))) {
            return true;
        }
        return super.isKTouchDevice();
    }
}
