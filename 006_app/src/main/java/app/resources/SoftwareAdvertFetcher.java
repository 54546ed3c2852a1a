/*
 * Asks plugin 151 to fetch entries for those of the fixed advertIds whose last fetch is stale, in
 * one batched request, and only when ModeManager2 reports SilentMode.ON.
 */
package app.resources;

import android.os.Bundle;

import com.tencent.qqpimsecure.plugin.ud.softusage.PiSoftUsageUD;

import java.util.ArrayList;

import meri.pluginsdk.PluginConstants;

public class SoftwareAdvertFetcher
{
    private static final int[] advertIds;
    
    static {
        advertIds = new int[] { 10285001, 10285002, 10151042, 10151041 };
    }
    
    private static long getLastFetchTime(final int id) {
        // The key is the prefix followed by the id, for example the prefix then 10285001; an id
        // that was never fetched reads 0 and so always counts as stale.
        return ((ProviderRegistry)PiSoftUsageUD.getInstance().getPluginContext().getService(9)).getProviderB("MarketDao").getLong("software_advertise_last_fetch_time" + id, 0L);
    }
    
    // Requests ids whose last fetch is older than eight hours
    public static void requestAdvertFetch() {
        if (ModeManager2.getMode() != SilentMode.ON) {
            return;
        }
        final long currentTimeMillis = System.currentTimeMillis();
        final ArrayList<Integer> list = new ArrayList<Integer>();
        for (int i = 0; i < SoftwareAdvertFetcher.advertIds.length; ++i) {
            final int id = SoftwareAdvertFetcher.advertIds[i];
            // For example, a gap of 9 hours, 32400000 ms, passes the 28800000 test; this method
            // never writes the fetch times itself.
            if (currentTimeMillis - getLastFetchTime(id) > 28800000L) {
                list.add(id);
            }
        }
        if (!list.isEmpty()) {
            final Bundle bundle = new Bundle();
            bundle.putInt("todo", 9895958);
            bundle.putIntegerArrayList("YmCodg", list);
            PiSoftUsageUD.getInstance().sendPluginRequest(151, bundle, (PluginConstants.ResultCallback)null);
        }
    }
}
