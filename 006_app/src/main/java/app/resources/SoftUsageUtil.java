/*
 * Static helpers for the soft usage plugin: one looks up app info through plugin service 12, one
 * checks the running-process list for a package, and one sends an operation stat with type 4.
 */
package app.resources;

import com.tencent.qqpimsecure.plugin.ud.softusage.PiSoftUsageUD;

import java.util.Iterator;
import java.util.List;

public class SoftUsageUtil
{
    public static AppInfo2 getUsageEntry(final String key, final int type) {
        return ((ProcessEventHandler)PiSoftUsageUD.getInstance().getPluginContext().getService(12)).queryAppInfo(key, type);
    }
    
    public static boolean containsApp(final String packageName) {
        try {
            final List processes = ManagerRegistry.getManager(MemoryService.class).getRunningProcesses(true);
            if (processes != null && processes.size() > 0) {
                final Iterator<ProcessRecord> iterator = processes.iterator();
                while (iterator.hasNext()) {
                    // Matches package names exactly; a null or empty list, a null packageName, or
                    // any thrown exception ends in false.
                    if (packageName.equals(iterator.next().packageName)) {
                        return true;
                    }
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }
    
    public static void reportOperation(final int operationId) {
        StatReporter.sendWithType(PiSoftUsageUD.getInstance().getPluginContext(), operationId, 4);
    }
}
