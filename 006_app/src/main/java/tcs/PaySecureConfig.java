package tcs;

import app.resources.PrefsStore;
import com.tencent.server.base.PiManagerBase;
import meri.pluginsdk.BasePlugin;

/**
 * Switches of the pay-secure plugin (181), kept in the plugin's preference store: protection
 * enabled (also set by the server as "config enabled"), risk found, auto scan, notify, protect.
 * "Risk blocked" means a risk was found and protection is still off.
 */
public class PaySecureConfig {
    private static PaySecureConfig instance;
    private final PrefsStore prefs;

    private PaySecureConfig(PrefsStore prefs) {
        this.prefs = prefs;
    }

    /**
     * The plugin's store (what its getPrefsStore answers once attached): onFirstLoad calls this
     * before the plugin has its context.
     */
    public static synchronized void init(BasePlugin plugin) {
        if (instance == null) {
            instance = new PaySecureConfig(PiManagerBase.getInstance().getPiConfig(181));
        }
    }

    public static PaySecureConfig getInstance() {
        return instance;
    }

    public boolean isEnabled() {
        return prefs.getBoolean("ps_enabled", false);
    }

    public void setEnabled(boolean enabled) {
        prefs.putBoolean("ps_enabled", enabled);
    }

    public void setConfigEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    public boolean isRiskBlocked() {
        return prefs.getBoolean("ps_detected", false) && !isEnabled();
    }

    public void setDetected(boolean detected) {
        prefs.putBoolean("ps_detected", detected);
    }

    public boolean isAutoScan() {
        return prefs.getBoolean("ps_auto_scan", true);
    }

    public void setAutoScan(boolean autoScan) {
        prefs.putBoolean("ps_auto_scan", autoScan);
    }

    public boolean isNotify() {
        return prefs.getBoolean("ps_notify", true);
    }

    public void setNotify(boolean notify) {
        prefs.putBoolean("ps_notify", notify);
    }

    public boolean isProtectOn() {
        return isEnabled() && prefs.getBoolean("ps_protect", true);
    }

    /** Whether the overlay asks plugin 183 for a man-in-the-middle scan of the Wi-Fi. */
    public boolean isNeedScan() {
        return isEnabled() && isAutoScan();
    }

    public void setProtect(boolean protect) {
        prefs.putBoolean("ps_protect", protect);
    }
}
