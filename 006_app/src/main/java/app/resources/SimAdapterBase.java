package app.resources;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Base of the adapters that read vendor telephony columns. Holds the column names and slot values
 * a subclass sets in initKeys/initSimKeys, and names the per-slot queries as those adapters do
 * (isSimReady, parseSimIdFromIntent, getDataPreferredSim, ...); the BaseTelephonyHelper queries
 * forward to these, so an override here answers DualSimManager too.
 */
public abstract class SimAdapterBase extends BaseTelephonyHelper {

    // Call-log and SMS columns holding the subscription, and the values of the two slots.
    protected String smsSubIdColumn;
    protected String subIdKeyColumn;
    protected String callSubIdColumn;
    protected String callSlotColumn;
    protected String callNumberColumn;

    protected String simColumn;
    protected String slotColumn;
    protected String extraSlotColumn;
    protected String firstSimValue;
    protected String secondSimValue;
    protected String firstSlotValue;
    protected String secondSlotValue;

    /** Platform column names (Telephony.Sms "sub_id", CallLog "subscription_id"), then initSimKeys. */
    @Override
    protected void initKeys() {
        smsSubIdColumn = "sub_id";
        subIdKeyColumn = "sub_id";
        callSubIdColumn = "subscription_id";
        callSlotColumn = "0";
        callNumberColumn = "1";
        initSimKeys();
    }

    protected void initSimKeys() {
        simColumn = "sub_id";
        slotColumn = "sub_id";
        extraSlotColumn = slotColumn;
        firstSimValue = "0";
        secondSimValue = "1";
        firstSlotValue = "0";
        secondSlotValue = "1";
    }

    public String getImsi(int slotId, Context context) {
        return getSubscriberId(slotId, context);
    }

    public boolean isSimAvailable(Context context, int slotId) {
        return super.isSimSupported(context, slotId);
    }

    public ArrayList<Integer> getActiveSimSlots(Context context) {
        return getSimSlots(context);
    }

    public boolean isSimReady(Context context, int slotId) {
        return super.isRadioOn(context, slotId);
    }

    @Override
    public boolean isRadioOn(Context context, int slotId) {
        return isSimReady(context, slotId);
    }

    public String parseSimIdFromIntent(Intent intent) {
        return super.getSimSlotFromIntent(intent);
    }

    @Override
    public String getSimSlotFromIntent(Intent intent) {
        return parseSimIdFromIntent(intent);
    }

    /** Whether this adapter can serve the device at all. */
    public boolean isSimSupported() {
        return true;
    }

    public String getMmsFeatureName(Context context, int slotId) {
        return super.getMmsEnableKey(context, slotId);
    }

    @Override
    public String getMmsEnableKey(Context context, int slotId) {
        return getMmsFeatureName(context, slotId);
    }

    public boolean supportsDualSim() {
        return super.supportsMultiSim();
    }

    @Override
    public boolean supportsMultiSim() {
        return supportsDualSim();
    }

    public int getDataPreferredSim(Context context) {
        return super.getCurrentDataSlot(context);
    }

    @Override
    public int getCurrentDataSlot(Context context) {
        return getDataPreferredSim(context);
    }

    public ArrayList<String> getDataInterfaceNames(int slotId) {
        return super.getRmnetInterfaces(slotId);
    }

    @Override
    public ArrayList<String> getRmnetInterfaces(int slotId) {
        return getDataInterfaceNames(slotId);
    }

    public String getImsiKey() {
        return "imsi";
    }

    public String getSimImsi(Context context, int slotId) {
        return getImsi(slotId, context);
    }

    public boolean isDataSwitchSupported() {
        return supportsDualSim();
    }
}
