package pelmelix.common;

/**
 * SDK mode switches under the SDK's one-letter names. acF: the reduced ("mini") product mode, in
 * which the host and the virus-killer pages leave out their extra entries.
 */
public final class m {
    private m() {
    }

    public static boolean acF() {
        return ModeConfig.isMiniMode();
    }
}
