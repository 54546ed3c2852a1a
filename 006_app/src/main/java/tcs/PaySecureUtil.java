package tcs;

import meri.pluginsdk.BasePlugin;

/** Status code of the pay-secure protection for other plugins. */
public final class PaySecureUtil {
    private PaySecureUtil() {
    }

    /** 0 off, 1 on and safe, 2 on with a risk found, 3 off after a risk was found. */
    public static int queryStatus(BasePlugin plugin) {
        PaySecureConfig config = PaySecureConfig.getInstance();
        if (config == null) {
            return 0;
        }
        if (!config.isEnabled()) {
            return config.isRiskBlocked() ? 3 : 0;
        }
        ScanManager.State state = ScanManager.getLastState();
        return state != null && state.isRisky ? 2 : 1;
    }
}
