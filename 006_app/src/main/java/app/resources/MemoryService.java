/*
 * Wraps the ActivityManager obtained in init and turns each query into a MemoryInfo snapshot.
 */
package app.resources;

import android.app.ActivityManager;
import android.content.Context;

/** Reads the device's memory through ActivityManager. */
public class MemoryService extends BaseManager {
    private ActivityManager am;

    @Override
    public void init(Context context) {
        am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        register(am);
    }

    /**
     * If init has not run or the service was missing, am stays null and the fresh MemoryInfo keeps
     * its default zeros, so both totals come back as 0.
     */
    public MemoryInfo getMemoryInfo() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        if (am != null) {
            am.getMemoryInfo(mi);
        }
        return new MemoryInfo(mi.totalMem, mi.availMem);
    }
}
