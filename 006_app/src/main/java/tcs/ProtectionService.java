package tcs;

/**
 * Protection state as the pay-secure overlay asks it (the overlay hands over the host's service
 * 11, which carries no payment-protection state, so the answer comes from the plugin's switches).
 */
public class ProtectionService {
    private final Object service;

    public ProtectionService(Object service) {
        this.service = service;
    }

    public boolean isProtectionOn() {
        return PaySecureConfig.getInstance() != null && PaySecureConfig.getInstance().isProtectOn();
    }
}
