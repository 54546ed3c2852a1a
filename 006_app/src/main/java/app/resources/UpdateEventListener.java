/*
 * Callbacks for screen-off, unlock and network-change events, sent by UpdateMessageRouter and
 * implemented by ClientUpdateManager.
 */
package app.resources;

public interface UpdateEventListener {
    void onScreenOff();
    void onUserPresent();
    void onNetworkChanged();
}
