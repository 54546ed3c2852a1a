package app.resources;

import com.obvidor.service.ServiceCache;

/**
 * Single lazily created holder of the "profile_plugin_sp_name" store.
 */
class ProfileSpHelper {

    private static ProfileSpHelper instance;

    private static byte[] lock = new byte[0];

    private PrefsStore sp;

    public static ProfileSpHelper getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ProfileSpHelper();
                }
            }
        }
        return instance;
    }

    private ProfileSpHelper() {
        sp = ((ProviderRegistry) ServiceCache.getBaseService(9)).getProviderB("profile_plugin_sp_name");
    }

    public void setFullQuantity(int quantity) {
        sp.putInt("plugin_profile_full_quantity_", quantity);
    }

    public int getFullQuantity() {
        // Returns 0 while setFullQuantity has never been called.
        return sp.getInt("plugin_profile_full_quantity_", 0);
    }

}
