package app.resources;

/**
 * Host extension service (service 20) as the account plugin uses it: int values kept per group
 * and key, and listeners of a group told of each change.
 */
public interface AccountEventBus {
    void register(int group, AccountEventListener listener);

    void unregister(int group, AccountEventListener listener);

    int getInt(int group, int key, int defValue);

    void putInt(int group, int key, int value);
}
