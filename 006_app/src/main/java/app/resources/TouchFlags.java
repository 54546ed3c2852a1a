package app.resources;

/** Process-wide flag of the desk assistant: true while the rocket is being dragged towards the pad. */
public final class TouchFlags {
    private static volatile boolean active;

    private TouchFlags() {
    }

    public static void setActive(boolean value) {
        active = value;
    }
}
