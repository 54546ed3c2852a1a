/*
 * Collects elapsed milliseconds per scan stage in one lazily created shared instance.
 * RubbishScanner and RuleCache add to it, and reportStats sends all four values as one string.
 */
package app.resources;

import com.tencent.qqpimsecure.plugin.deepclean.fg.PiDeepClean;

import java.util.ArrayList;

public class ScanStats {
    public long apkCheckTime = 0L;
    public long matchTime = 0L;
    public long ruleLoadTime = 0L;
    public long scanTime = 0L;

    public void reset() {
        this.apkCheckTime = 0L;
        this.matchTime = 0L;
        this.ruleLoadTime = 0L;
        this.scanTime = 0L;
    }

    public void reportStats() {
        ArrayList<String> args = new ArrayList<>();
        // Example: scan 1200, apk 30, match 0 and rule load 45 give 1:1200;2:30;3:0;4:45.
        args.add("1:" + this.scanTime + ";2:" + apkCheckTime + ";3:" + matchTime + ";4:" + ruleLoadTime);
        PiDeepClean fg = PiDeepClean.getInstance();
        StatReporter.sendStringList(fg.getServiceManager(), 260901, args, 1);
    }

    private static ScanStats instance;

    public static ScanStats getInstance() {
        if (instance == null) {
            instance = new ScanStats();
        }
        return instance;
    }
}
