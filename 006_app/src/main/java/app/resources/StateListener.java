package app.resources;

/** Told by the system-info service (service 12) when the app's process goes active or idle. */
public interface StateListener {
    void onStateChanged(boolean active);
}
