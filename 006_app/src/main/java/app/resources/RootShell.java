package app.resources;

/**
 * The root shell the host keeps open while it holds root ("su"). reset drops it, so the next use
 * asks for root again.
 */
public final class RootShell {
    private static Process sShell;

    private RootShell() {
    }

    public static synchronized void reset() {
        if (sShell != null) {
            sShell.destroy();
            sShell = null;
        }
    }
}
