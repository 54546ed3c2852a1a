package app.resources;

/**
 * Listener of one group of the extension service (service 20), e.g. the account page on group
 * 10001: told when an int value of the group changes.
 */
public interface AccountEventListener {
    void onStateUpdated(int key, String value, int intValue);

    void onFlagChanged(int key, boolean value);
}
