package app.resources;

/**
 * Host service 23. Nothing in the project calls a member of it; ServiceCache only hands out the
 * one instance.
 */
public class AuxServiceManager {
    private static AuxServiceManager sInstance;

    public static synchronized AuxServiceManager getInstance() {
        if (sInstance == null) {
            sInstance = new AuxServiceManager();
        }
        return sInstance;
    }
}
