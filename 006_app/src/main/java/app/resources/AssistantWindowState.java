package app.resources;

/** Whether the desk assistant's expanded panel (ExpandedOverlay) is on screen in this process. */
public final class AssistantWindowState {
    private static volatile boolean showing;

    private AssistantWindowState() {
    }

    public static void setShowing(boolean value) {
        showing = value;
    }
}
