/*
 * Keeps one shared view of the payment environment's safety, with every check going through the
 * scanner field, whose state answers getState, isCompatible, isEnvSafe and getScanResult. detect
 * checks on the caller's thread with no listener. startScan runs the check on a new thread and
 * hands it a fan-out callback that forwards each event to every registered callback. cancleScan
 * sets a volatile flag that the fan-out reads, so later progress stops reaching pages.
 * handleConfig writes the server's "enabled" value into PaySecureConfig.
 */
package tcs;

import android.content.Context;
import android.os.Bundle;

import java.util.concurrent.CopyOnWriteArrayList;

import meri.pluginsdk.PluginBase;
import meri.pluginsdk.PluginContext2;

/**
 * The foreground's view of the payment environment: a synchronous check (detect), scans that
 * report to the callbacks of the pages, and the server config (command 8720390: "enabled").
 * Compatible means the last check found no risk.
 */
public class PayEnvironmentManager {
    /**
     * Created lazily by getInstance, so one manager, and one scanner state, serves every page.
     */
    private static PayEnvironmentManager instance;
    /**
     * Copy-on-write, so the scan thread can iterate while pages add or remove callbacks; each loop
     * sees the list as it was when the loop began.
     */
    private final CopyOnWriteArrayList<ScanCallback> callbacks = new CopyOnWriteArrayList<ScanCallback>();
    /**
     * Its startScan override sends any scan started through the scanner to check with the
     * application context, and the plugin context passed in goes unused.
     */
    private final ScanManager scanner = new ScanManager() {
        @Override
        public void startScan(PluginContext2 context, ScanCallback callback) {
            check(appContext(), callback);
        }
    };
    /**
     * Written on the caller's thread by startScan and cancleScan and read on the scan thread,
     * hence volatile.
     */
    private volatile boolean cancelled;
    private ScanCallback lastCallback;

    public static synchronized PayEnvironmentManager getInstance() {
        if (instance == null) {
            instance = new PayEnvironmentManager();
        }
        return instance;
    }

    static Context appContext() {
        return PluginBase.getApplicationContext();
    }

    public ScanManager.State getState() {
        return scanner.getState();
    }

    /** Checks now, on the caller's thread. */
    public void detect() {
        scanner.check(appContext(), null);
    }

    public boolean isCompatible() {
        ScanManager.State state = scanner.getState();
        // No state yet counts as compatible, so a device never checked is not reported as risky;
        // isEnvSafe treats the same case as not safe.
        return state == null || !state.isRisky;
    }

    /** Safe: checked and nothing found. */
    public boolean isEnvSafe() {
        ScanManager.State state = scanner.getState();
        return state != null && !state.isRisky;
    }

    /** The folder's view of the last check: risky when any risk was found. */
    public ScanManager.ScanResult getScanResult() {
        ScanManager.ScanResult result = new ScanManager.ScanResult();
        result.risky = !isCompatible();
        return result;
    }

    public boolean isRiskyScan(ScanManager.ScanResult result) {
        return result != null && result.risky;
    }

    public void handleConfig(Bundle params) {
        // Does nothing when the key is absent or PaySecureConfig.init has not run, which leaves
        // the stored switch unchanged.
        if (params != null && params.containsKey("enabled") && PaySecureConfig.getInstance() != null) {
            PaySecureConfig.getInstance().setConfigEnabled(params.getBoolean("enabled"));
        }
    }

    public void addCallback(ScanCallback callback) {
        // Null and already registered callbacks are ignored, so a page that starts several scans
        // gets each event once.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(ScanCallback callback) {
        callbacks.remove(callback);
    }

    /** Scans on a worker thread; the callback and every added callback see the progress. */
    public void startScan(ScanCallback callback, ScanManager.State from) {
        // Registers first so the new callback is among those the fan-out reaches; resetting
        // cancelled reopens delivery after a cancleScan.
        addCallback(callback);
        lastCallback = callback;
        cancelled = false;
        // Each call starts its own thread, so two quick calls run two checks that report to the
        // same callbacks.
        new Thread(new Runnable() {
            @Override
            public void run() {
                scanner.check(appContext(), fanOut());
            }
        }, "PayEnvScan").start();
    }

    public void resumeScan() {
        // If no scan was started before, addCallback ignores the null and only callbacks already
        // registered hear this scan.
        startScan(lastCallback, scanner.getState());
    }

    /** Progress stops reaching the callbacks; they get error -1. */
    public void cancleScan() {
        // Set before the error loop so events still arriving from the scan thread are dropped; the
        // callbacks stay registered.
        cancelled = true;
        for (ScanCallback c : callbacks) {
            c.onError(-1);
        }
    }

    /**
     * Cancelled is checked per callback, so a cancel in mid-loop stops the remaining ones; onError
     * is forwarded whatever the flag.
     */
    private ScanCallback fanOut() {
        return new ScanCallback() {
            @Override
            public void onStart() {
                for (ScanCallback c : callbacks) {
                    if (!cancelled) {
                        c.onStart();
                    }
                }
            }

            @Override
            public void onProgress(int num) {
                for (ScanCallback c : callbacks) {
                    if (!cancelled) {
                        c.onProgress(num);
                    }
                }
            }

            @Override
            public void onResult(ScanManager.State state) {
                for (ScanCallback c : callbacks) {
                    if (!cancelled) {
                        c.onResult(state);
                    }
                }
            }

            @Override
            public void onFinish() {
                for (ScanCallback c : callbacks) {
                    if (!cancelled) {
                        c.onFinish();
                    }
                }
            }

            @Override
            public void onError(int error) {
                for (ScanCallback c : callbacks) {
                    c.onError(error);
                }
            }
        };
    }
}
