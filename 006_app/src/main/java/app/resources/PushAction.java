package app.resources;

import com.obvidor.service.ServiceCache;

/**
 * Applies the notification settings pushed to NtServiceBackImpl (conch commands 627, 701, 702):
 * an action code with its status, and the first and second notification switches. The values are
 * kept in the "fixnt_push" store of the storage service (9), so they survive restarts.
 */
class PushAction {
    private static final String STORE = "fixnt_push";

    private PrefsStore store() {
        return ((ProviderRegistry) ServiceCache.getBaseService(9)).getPreferences(STORE);
    }

    /** Command 627: the status pushed for one action code. */
    public void apply(int actionCode, int status) {
        store().putInt("action." + actionCode, status);
    }

    /** Command 701. */
    public void applyFirstSwitch(int flag) {
        store().putInt("switch.first", flag);
    }

    /** Command 702. */
    public void applySecondSwitch(int flag) {
        store().putInt("switch.second", flag);
    }
}
