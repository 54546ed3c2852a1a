// Stand-in for the cache of APK facts that the cloud check server returns (that server cannot be
// had, so no entry ever arrives and callers fall back to what they compute themselves).
package app.resources;

import java.util.ArrayList;
import java.util.List;

public final class CloudApkCache {
    private static final CloudApkCache INSTANCE = new CloudApkCache();

    private CloudApkCache() {
    }

    public static CloudApkCache getInstance() {
        return INSTANCE;
    }

    /** The cloud's APK entries: none without the server. */
    public List<CloudApkInfo> getApkList() {
        return new ArrayList<CloudApkInfo>(0);
    }
}
