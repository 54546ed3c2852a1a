// Stand-in for the user-action (beacon) analytics SDK that UserActionReporter feeds: the SDK and its
// collection server cannot be had. It takes events once it is set up for an uploading process.
package app.resources;

import android.content.Context;

import java.util.Map;

public final class UserActionSdk {
    private static boolean initialized;
    private static boolean upload;

    private UserActionSdk() {
    }

    public static synchronized void init(Context context, boolean upload, long timeoutMillis) {
        initialized = true;
        UserActionSdk.upload = upload;
    }

    public static void setChannel(String channel) {
    }

    public static void setFlag(boolean flag) {
    }

    public static void setGuid(String guid) {
    }

    public static void setVersion(String version) {
    }

    public static void setSampling(boolean realTime, boolean full) {
    }

    /** True when the event was taken: the SDK is set up for this process and the event is named. */
    public static synchronized boolean onUserAction(String name, boolean success, long startTime, long size,
            Map<String, String> params, boolean realTime) {
        return initialized && upload && name != null;
    }
}
