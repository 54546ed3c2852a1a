package uilib.frame;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/** Facts about the build the UI library runs in. */
public final class FrameEnv {

    private FrameEnv() {
    }

    /** Whether the app is a debuggable build; false before any context is known. */
    public static boolean isDebug() {
        Context context = FrameContext.getContext();
        return context != null
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
