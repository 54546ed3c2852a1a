package app.resources;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Adapter base for devices whose SMS/call rows carry a per-slot id column. A subclass names the
 * column in initConfig; getSimId gives the id of a slot as that column stores it.
 */
public abstract class InterfaceProvider extends SimAdapterBase {

    protected String idField;
    protected String idFieldAlias;
    protected String idFieldName;

    public InterfaceProvider() {
        initConfig();
    }

    protected abstract void initConfig();

    /** Name shown for the SIM of slot id. */
    public abstract String getSimName(Context context, int id);

    /** The subscription id of the SIM in slot as text, null when the slot is empty. */
    public String getSimId(int slot, Context context) {
        android.telephony.SubscriptionInfo info = SimUtils.getSubscriptionInfo(context, slot);
        return info == null ? null : String.valueOf(info.getSubscriptionId());
    }

    /** 0 when the SIM in slot is ready, -1 otherwise. */
    public int checkSimState(Context context, int slot) {
        return getSimState(context, slot) == TelephonyManager.SIM_STATE_READY ? 0 : -1;
    }

    @Override
    public String getSimDisplayName(Context context, int slotId) {
        return getSimName(context, slotId);
    }
}
