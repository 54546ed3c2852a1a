package app.resources;

import com.tencent.server.base.ConfigStore;

/**
 * The profile (a numbered set of host settings) a plugin selects through IPC 37 with
 * "profile.id": the back engine keeps the id chosen last.
 */
public class ProfileManager {
    private static final ProfileManager sInstance = new ProfileManager();

    public static ProfileManager getInstance() {
        return sInstance;
    }

    public void applyProfile(int profileId) {
        ConfigStore.getInstance().putInt("profile.id", profileId);
    }
}
