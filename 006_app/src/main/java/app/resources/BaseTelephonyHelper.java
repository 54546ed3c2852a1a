/*
 * Answers SIM, call, SMS and network questions per slot from the platform telephony services, so
 * an adapter needs no device-specific code to work. Most per-slot queries resolve their
 * TelephonyManager through telephony(), and the slot loops are bounded by getSlotCount(); SimUtils
 * supplies subscription info, SMS managers and the data slot. A subclass changes what
 * DualSimManager sees by overriding the adapter-named query that the matching SimAdapter method
 * forwards to. Where this base has nothing to report it answers null, -1, 0, false or an empty
 * list, and platform calls that can throw SecurityException are caught and mapped to a neutral
 * value.
 */
package app.resources;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ISms;
import com.android.internal.telephony.ITelephony;

import java.util.ArrayList;
import java.util.List;

import pelmelix.common.PELMELIXContext;

/**
 * Base of the SIM adapters, answering from the public telephony APIs (TelephonyManager,
 * SubscriptionManager, SmsManager). The adapters name their queries in their own words
 * (getITelephony, getCallState, sendSms, ...); the SimAdapter methods DualSimManager calls forward
 * to those, so an adapter's override answers both.
 */
public abstract class BaseTelephonyHelper implements SimAdapter {

    /**
     * Field initializers run before the constructor body, so this is already set when the
     * constructor calls initKeys.
     */
    protected Context mContext = PELMELIXContext.getApplicaionContext();

    protected BaseTelephonyHelper() {
        // initKeys is overridable and runs inside this constructor, before any subclass field
        // initializers, so an override must not depend on subclass fields.
        initKeys();
    }

    /** Sets adapter-specific column names; nothing here. */
    protected void initKeys() {
    }

    // ---- adapter queries -------------------------------------------------------------------

    protected TelephonyManager telephony(Context context, int slot) {
        // A null context falls back to the application context captured at construction.
        Context ctx = context != null ? context : mContext;
        if (ctx == null) {
            return null;
        }
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        // A negative slot asks for the device-wide manager without scoping it to a subscription;
        // the device-wide queries pass -1 this way.
        if (tm == null || slot < 0) {
            return tm;
        }
        SubscriptionInfo info = SimUtils.getSubscriptionInfo(ctx, slot);
        // createForSubscriptionId exists from API 24 on; below that, or when the slot has no
        // subscription, only slot 0 gets the default manager. For example, an empty slot 1 yields
        // null here, so getSubscriberId(1, ctx) returns null.
        if (info != null && Build.VERSION.SDK_INT >= 24) {
            return tm.createForSubscriptionId(info.getSubscriptionId());
        }
        return slot == 0 ? tm : null;
    }

    protected int getSlotCount(Context context) {
        TelephonyManager tm = telephony(context, -1);
        if (tm == null) {
            return 0;
        }
        // getPhoneCount exists from API 23 on; older releases are counted as one slot. With no
        // telephony service the count is 0 and every slot loop in this class runs zero times.
        return Build.VERSION.SDK_INT >= 23 ? tm.getPhoneCount() : 1;
    }

    public boolean isDualSimEnabled() {
        return supportsMultiSim();
    }

    public boolean supportsMultiSim() {
        // This counts slots in the hardware, not inserted SIMs, so a dual-slot phone with one SIM
        // still answers true.
        return getSlotCount(mContext) > 1;
    }

    public boolean isRadioOn(Context context, int slotId) {
        // No radio is queried; "on" means the SIM in the slot reports SIM_STATE_READY.
        return getSimState(context, slotId) == TelephonyManager.SIM_STATE_READY;
    }

    public ArrayList<Integer> getSimSlots(Context context) {
        ArrayList<Integer> slots = new ArrayList<>();
        int count = getSlotCount(context);
        // Only ready slots are listed. On a two-slot phone with a SIM only in the second slot,
        // this returns [1].
        for (int i = 0; i < count; i++) {
            if (getSimState(context, i) == TelephonyManager.SIM_STATE_READY) {
                slots.add(i);
            }
        }
        return slots;
    }

    public int getSimState(Context context, int slotId) {
        TelephonyManager tm = telephony(context, -1);
        if (tm == null) {
            return TelephonyManager.SIM_STATE_UNKNOWN;
        }
        // The per-slot getSimState exists from API 26 on; before that only slot 0 can be reported,
        // and every other slot is SIM_STATE_UNKNOWN.
        if (Build.VERSION.SDK_INT >= 26) {
            return tm.getSimState(slotId);
        }
        return slotId == 0 ? tm.getSimState() : TelephonyManager.SIM_STATE_UNKNOWN;
    }

    public void dialNumber(Context context, String phoneNumber, int slotId) {
        // ACTION_CALL places the call directly; slotId is not used, so the platform chooses the
        // SIM.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", phoneNumber, null));
        // NEW_TASK is needed because the context may not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            // no dialer, or CALL_PHONE not granted
        }
    }

    public ISms getSmsService(Context context, int slotId) {
        return null;
    }

    public ITelephony getITelephony(Context context, int slotId) {
        // slotId is not used; every slot gets the default telephony binder from SimUtils.
        return SimUtils.getDefaultTelephony(context);
    }

    public String getSimIccId(Context context, int slotId) {
        SubscriptionInfo info = SimUtils.getSubscriptionInfo(context, slotId);
        return info == null ? null : info.getIccId();
    }

    public int getSimSlotIndex(Context context, String method) {
        return -1;
    }

    /** Slot whose display name is simName, -1 if none. */
    public int getSimSlotIndexByName(Context context, String simName) {
        int count = getSlotCount(context);
        // A null name skips the loop and gives -1; when two slots share a display name, the lower
        // slot wins.
        for (int i = 0; i < count && simName != null; i++) {
            if (simName.equals(getSimDisplayName(context, i))) {
                return i;
            }
        }
        return -1;
    }

    public String getMmsEnableKey(Context context, int slotId) {
        return "enableMMS";
    }

    public String normalizeNumber(String phoneNumber) {
        return phoneNumber;
    }

    /** IMSI of the SIM in slotId; null when absent or not permitted. */
    public String getSubscriberId(int slotId, Context context) {
        // The manager is scoped to the slot, so the IMSI is that SIM's, not the default
        // subscription's.
        TelephonyManager tm = telephony(context, slotId);
        try {
            return tm == null ? null : tm.getSubscriberId();
        } catch (SecurityException e) {
            return null;
        }
    }

    public String getSimSerialNumber() {
        return null;
    }

    public String getSimOperatorName() {
        TelephonyManager tm = telephony(mContext, -1);
        return tm == null ? null : tm.getSimOperatorName();
    }

    public Uri getDefaultPhonebookUri() {
        return Uri.parse("content://icc/adn");
    }

    public Uri getPhonebookUri(Context context, int slot) {
        SubscriptionInfo info = SimUtils.getSubscriptionInfo(context, slot);
        return info == null ? getDefaultPhonebookUri() : Uri.parse("content://icc/adn/subId/" + info.getSubscriptionId());
    }

    public int getCallState(Context context, Intent intent) {
        TelephonyManager tm = telephony(context, -1);
        try {
            return tm == null ? TelephonyManager.CALL_STATE_IDLE : tm.getCallState();
        } catch (SecurityException e) {
            return TelephonyManager.CALL_STATE_IDLE;
        }
    }

    public String getMessageType(Intent intent) {
        return null;
    }

    /** Slot named by the platform's slot extra of a telephony broadcast, or null. */
    public String getSimSlotFromIntent(Intent intent) {
        // The hasExtra check is needed because getIntExtra with its default of 0 would otherwise
        // report slot 0 for broadcasts that name no slot.
        if (intent == null || !intent.hasExtra(SubscriptionManager.EXTRA_SLOT_INDEX)) {
            return null;
        }
        return String.valueOf(intent.getIntExtra(SubscriptionManager.EXTRA_SLOT_INDEX, 0));
    }

    public String getDeviceId() {
        return null;
    }

    public String getSimDisplayName(Context context, int slotId) {
        SubscriptionInfo info = SimUtils.getSubscriptionInfo(context, slotId);
        return info == null || info.getDisplayName() == null ? null : info.getDisplayName().toString();
    }

    /** Sends on the SIM of slotId; 0 when handed to the platform, -1 otherwise. */
    public int sendSms(Context context, int slotId, String destinationAddress, String txtContent, ArrayList<String> smsContent,
                       ArrayList<PendingIntent> sentIntent, ArrayList<PendingIntent> deliveryIntent) {
        SmsManager sms = SimUtils.getSmsManager(context, slotId);
        // An empty part list returns -1 here instead of failing on get(0) below.
        if (sms == null || smsContent == null || smsContent.isEmpty()) {
            return -1;
        }
        try {
            // Several parts go out as one multipart message; a single part sends only the first
            // sent and delivery intents, if any.
            if (smsContent.size() > 1) {
                sms.sendMultipartTextMessage(destinationAddress, txtContent, smsContent, sentIntent, deliveryIntent);
            } else {
                sms.sendTextMessage(destinationAddress, txtContent, smsContent.get(0),
                        sentIntent != null && !sentIntent.isEmpty() ? sentIntent.get(0) : null,
                        deliveryIntent != null && !deliveryIntent.isEmpty() ? deliveryIntent.get(0) : null);
            }
            // 0 only means the platform accepted the message; sending and delivery results arrive
            // through the pending intents.
            return 0;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    public SimAdapter getSmsAdapter(Context context, boolean singleSim) {
        return this;
    }

    public SimSlotInfo[] getSimSlotInfo() {
        return null;
    }

    public String[] getInterfaceNames(int slotIndex) {
        return null;
    }

    public String getDataInterface(Context context, int slotIndex) {
        return null;
    }

    public boolean isMobileNetworkAvailable(ConnectivityManager connectivityManager, int cardType) {
        // cardType is not used; this checks the device's mobile network as a whole.
        NetworkInfo info = connectivityManager == null ? null : connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return info != null && info.isAvailable();
    }

    public String getMmscUrl(int slotId) {
        return null;
    }

    public int getSlotForIccId(String iccid) {
        int count = getSlotCount(mContext);
        // A null ICCID skips the loop and gives -1; slots are probed with the stored application
        // context.
        for (int i = 0; i < count && iccid != null; i++) {
            if (iccid.equals(getSimIccId(mContext, i))) {
                return i;
            }
        }
        return -1;
    }

    public String getLine1Number() {
        TelephonyManager tm = telephony(mContext, -1);
        try {
            return tm == null ? null : tm.getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }

    public List<String> getAllSubscriberIds() {
        List<String> ids = new ArrayList<>();
        int count = getSlotCount(mContext);
        // Slots with no SIM or no permission give null and are skipped, so the list can be shorter
        // than the slot count.
        for (int i = 0; i < count; i++) {
            String id = getSubscriberId(i, mContext);
            if (id != null) {
                ids.add(id);
            }
        }
        return ids;
    }

    public String getPhoneServiceName() {
        return Context.TELEPHONY_SERVICE;
    }

    public String getCarrierName() {
        TelephonyManager tm = telephony(mContext, -1);
        return tm == null ? null : tm.getNetworkOperatorName();
    }

    public String getMmsUserAgent() {
        return null;
    }

    public String getSimCountry() {
        TelephonyManager tm = telephony(mContext, -1);
        return tm == null ? null : tm.getSimCountryIso();
    }

    public String getWapPushAction() {
        return "android.provider.Telephony.WAP_PUSH_RECEIVED";
    }

    public String getApnName() {
        return null;
    }

    /** "manufacturer_model" in lower case, e.g. "samsung_sm-g9009d". */
    public String getDeviceKey() {
        // Lower-casing uses the default locale.
        return (Build.MANUFACTURER + "_" + Build.MODEL).toLowerCase();
    }

    public String getSimLabel(Context context, int slotId) {
        return null;
    }

    public int getSimTypeCode(int slotId) {
        return 0;
    }

    public ArrayList<String> getRmnetInterfaces(int slotId) {
        return new ArrayList<>();
    }

    /** 1-based slot carrying mobile data, -1 if unknown. */
    public int getCurrentDataSlot(Context context) {
        // Unlike the 0-based slot indexes used elsewhere in this class, this value is 1-based.
        return SimUtils.getCurrentDataSlot(context);
    }

    public Object getSimManager(Context context, int slotId) {
        return telephony(context, slotId);
    }

    public boolean isSimSupported(Context context, int slotId) {
        return getSimState(context, slotId) == TelephonyManager.SIM_STATE_READY;
    }

    public int getActiveSimCount() {
        return getSimSlots(mContext).size();
    }

    public int getDefaultSlot() {
        // Before API 29 slot 0 is taken as the default; from 29 on the slot of the default
        // subscription is asked for.
        if (Build.VERSION.SDK_INT < 29) {
            return 0;
        }
        return SubscriptionManager.getSlotIndex(SubscriptionManager.getDefaultSubscriptionId());
    }

    public boolean isSimPresent() {
        return !getSimSlots(mContext).isEmpty();
    }

    public boolean isPhoneReady() {
        // Only slot 0 is checked, so a phone whose only SIM is in another slot answers false.
        return getSimState(mContext, 0) == TelephonyManager.SIM_STATE_READY;
    }

    // ---- SimAdapter, as DualSimManager names it ----------------------------------------------

    @Override
    public ITelephony getTelephony(Context context, int simSlot) {
        // The SimAdapter methods below forward to the adapter-named queries above, so overriding
        // one of those changes both.
        return getITelephony(context, simSlot);
    }

    @Override
    public void setSmsSimSlot(Context context, String target, int simSlot) {
        dialNumber(context, target, simSlot);
    }

    @Override
    public String getSmsSimCardType(Intent intent) {
        return getMessageType(intent);
    }

    @Override
    public String getCallSimCardType(Intent intent) {
        return getSimSlotFromIntent(intent);
    }

    @Override
    public int getPhoneState(Context context, Intent intent) {
        return getCallState(context, intent);
    }

    @Override
    public String getSimOperator() {
        return getSimCountry();
    }

    @Override
    public String getSimCarrier() {
        return getPhoneServiceName();
    }

    @Override
    public String getSimSerial() {
        return getApnName();
    }

    @Override
    public Uri getSimUri() {
        return getDefaultPhonebookUri();
    }

    @Override
    public String getSimName() {
        return getMmsUserAgent();
    }

    @Override
    public String getSimNumber() {
        return getCarrierName();
    }

    @Override
    public String getSimImei(Context context, int simSlot) {
        return getSimLabel(context, simSlot);
    }

    @Override
    public boolean isMobileDataEnabled(ConnectivityManager cm, int simSlot) {
        return isMobileNetworkAvailable(cm, simSlot);
    }

    @Override
    public String getSimSubscriber() {
        return getLine1Number();
    }

    @Override
    public int getSimCarrierId(Context context, String currSimNumber) {
        return getSimSlotIndex(context, currSimNumber);
    }

    @Override
    public int getSimNetworkType(Context context, String number) {
        return getSimSlotIndexByName(context, number);
    }

    @Override
    public String getSimOperatorName(Context context, int simSlot) {
        return getMmsEnableKey(context, simSlot);
    }

    @Override
    public String[] getSimPhoneNumbers(int simslot) {
        return getInterfaceNames(simslot);
    }

    @Override
    public String getSimByNumber(String number) {
        return normalizeNumber(number);
    }

    @Override
    public String getSimSlotName(int simSlot, Context context) {
        return getSubscriberId(simSlot, context);
    }

    @Override
    public Uri getSimDataUri(Context context, int simSlot) {
        return getPhonebookUri(context, simSlot);
    }

    @Override
    public int sendMultipartTextMessage(Context context, int simSlot, String recepient, String centerNumber,
                                        ArrayList<String> messages, ArrayList<PendingIntent> rePIs, ArrayList<PendingIntent> dePIs) {
        // The second address argument is passed on as the service center address of SmsManager.
        return sendSms(context, simSlot, recepient, centerNumber, messages, rePIs, dePIs);
    }

    @Override
    public String getDisplayNameBySlot(Context context, int simSlot) {
        return getDataInterface(context, simSlot);
    }

    @Override
    public boolean isSimReady() {
        return isPhoneReady();
    }

    @Override
    public ArrayList<String> getSimList(int slot) {
        return getRmnetInterfaces(slot);
    }

    @Override
    public String getSimLine() {
        return getWapPushAction();
    }

    @Override
    public String getSimPhoneState(int slot) {
        return getMmscUrl(slot);
    }

    @Override
    public String getSimSignal() {
        return getSimSerialNumber();
    }

    @Override
    public int getSimStatusByNumber(String number) {
        return getSlotForIccId(number);
    }

    @Override
    public String getSimRegion() {
        return getSimOperatorName();
    }

    @Override
    public List<String> getSimAccounts() {
        return getAllSubscriberIds();
    }

    @Override
    public String getSimSmsCenter() {
        return null;
    }

    @Override
    public int getSimVoiceState(int slot) {
        // slot is not used; the device-wide call state is returned.
        return getCallState(mContext, null);
    }

    @Override
    public boolean isSimRoaming() {
        TelephonyManager tm = telephony(mContext, -1);
        // Roaming is read from the device-wide manager, not per slot.
        return tm != null && tm.isNetworkRoaming();
    }

    @Override
    public String getSimInfo() {
        return getDeviceKey();
    }

    @Override
    public int getSimCount(Context context) {
        return getSimSlots(context).size();
    }

    @Override
    public boolean isSimPresent(Context context, int simSlot) {
        return isRadioOn(context, simSlot);
    }

    @Override
    public ISms getSmsManager(Context context, int simSlot) {
        return getSmsService(context, simSlot);
    }

    @Override
    public boolean isVoiceEnabled() {
        return isSimPresent();
    }

    @Override
    public boolean isDataEnabled() {
        TelephonyManager tm = telephony(mContext, -1);
        try {
            // isDataEnabled exists from API 26 on; older releases always answer false here.
            return tm != null && Build.VERSION.SDK_INT >= 26 && tm.isDataEnabled();
        } catch (SecurityException e) {
            return false;
        }
    }

    @Override
    public boolean isSmsEnabled() {
        TelephonyManager tm = telephony(mContext, -1);
        return tm != null && tm.isSmsCapable();
    }

    @Override
    public boolean isMmsEnabled() {
        return isSmsEnabled();
    }

    @Override
    public boolean isWifiCallingEnabled() {
        return false;
    }

    @Override
    public boolean isRoamingEnabled() {
        // DATA_ROAMING is a device-wide setting where 1 means on; a missing value reads as 0, so
        // off.
        return mContext != null && Settings.Global.getInt(mContext.getContentResolver(), Settings.Global.DATA_ROAMING, 0) == 1;
    }

    @Override
    public boolean isHotspotEnabled() {
        return false;
    }

    @Override
    public String getSimSubscriberName() {
        return getDeviceId();
    }

    @Override
    public int getSimSlotState(int simSlot) {
        return getSimTypeCode(simSlot);
    }

    @Override
    public boolean isSimDefault() {
        return supportsMultiSim();
    }

    @Override
    public int getDefaultSimSlot() {
        return getDefaultSlot();
    }

    @Override
    public int getSimPriority() {
        return getActiveSimCount();
    }

    @Override
    public boolean listenPhoneState(Context context, PhoneStateListener listener, int events, int sub) {
        // sub is treated as a slot index; a slot that telephony() cannot resolve returns false
        // without registering the listener.
        TelephonyManager tm = telephony(context, sub);
        if (tm == null) {
            return false;
        }
        try {
            // The listener is bound to the slot's subscription when telephony() could scope the
            // manager, otherwise to the default one.
            tm.listen(listener, events);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    @Override
    public boolean isSimSlotUsable(Context context, int simSlot) {
        return isSimSupported(context, simSlot);
    }

    @Override
    public Object getSimObject(Context context, int simSlot) {
        return getSimManager(context, simSlot);
    }
}
