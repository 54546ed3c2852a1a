package pelmelix.common.module.bumblebee;

/** Switches of the cloud check module: whether cloud verdict requests may be sent at all. */
public final class a {
    /** Cloud verdict requests allowed (the base-station check asks the cloud only when set). */
    public static volatile boolean bRy = true;

    private a() {
    }
}
