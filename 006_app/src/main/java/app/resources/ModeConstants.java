package app.resources;

/** The network mode in which a connection exists but is not confirmed to work. */
public final class ModeConstants {
    public static final SilentMode SILENT = SilentMode.SILENT;

    private ModeConstants() {
    }
}
