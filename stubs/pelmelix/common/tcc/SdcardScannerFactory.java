/*
 * Stand-in for the engine factory of the phone-security clean SDK
 * (pelmelix.common.tcc.SdcardScannerFactory), which is not available. Every mode (0 quick,
 * 1 media, 3 full, 4 chat app) gets the same file-walking DeepCleanEngine stand-in.
 */
package pelmelix.common.tcc;

public class SdcardScannerFactory {
    public static DeepCleanEngine getDeepCleanEngine(DeepCleanEngine.Callback callback, int mode) {
        return callback == null ? null : new DeepCleanEngine(callback);
    }
}
