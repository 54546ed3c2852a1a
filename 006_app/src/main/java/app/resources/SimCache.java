package app.resources;

import android.content.Context;

import pelmelix.common.PELMELIXContext;

/**
 * What this device's dual-SIM setup looks like, for the profile the server chooses solutions by.
 */
public final class SimCache {

    private SimCache() {
    }

    /** "adapterClass;dualMode;model", e.g. "app.resources.ModemSimAdapter;3;Pixel 7". */
    public static String getAdapterInfo() {
        Context context = PELMELIXContext.getApplicaionContext();
        if (context == null) {
            return "";
        }
        SimPreferences prefs = SimPreferences.getInstance(context);
        String adapter = prefs.getAdapterClassName();
        return (adapter != null ? adapter : "") + ";" + prefs.getDualMode() + ";" + SimUtils.getDeviceModel();
    }
}
