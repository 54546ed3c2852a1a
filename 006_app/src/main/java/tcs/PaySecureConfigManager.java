package tcs;

/** Access to the pay-secure switches under the name the pages use. */
public final class PaySecureConfigManager {
    private PaySecureConfigManager() {
    }

    public static PaySecureConfig getInstance() {
        return PaySecureConfig.getInstance();
    }

    public static PaySecureConfig getConfig() {
        return PaySecureConfig.getInstance();
    }
}
