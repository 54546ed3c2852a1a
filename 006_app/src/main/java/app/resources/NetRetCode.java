package app.resources;

/**
 * Folds the return codes of a server call into three classes: 0 delivered, -4 worth retrying
 * (no network -1 or no answer -2, as SharkNetworkService reports them), -1 refused.
 */
public final class NetRetCode {
    private NetRetCode() {
    }

    public static int normalize(int retCode) {
        if (retCode == 0) {
            return 0;
        }
        if (retCode == -1 || retCode == -2) {
            return -4;
        }
        return -1;
    }
}
