package tcs;

import meri.pluginsdk.PluginBase;
import meri.pluginsdk.PluginContext2;

/** The environment scan run on a worker thread for the background plugin. */
public class ScanManagerImpl extends ScanManager {
    private final PluginBase plugin;

    public ScanManagerImpl(PluginBase plugin) {
        this.plugin = plugin;
    }

    @Override
    public void startScan(PluginContext2 context, final ScanCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                check(PluginBase.getApplicationContext(), callback);
            }
        }, "PaySecureScan").start();
    }
}
