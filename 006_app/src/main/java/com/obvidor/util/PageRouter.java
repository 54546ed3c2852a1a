package com.obvidor.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/** Opens a host page (by view id) or another app's page from a web page. */
public final class PageRouter {
    static final String ENTRY = "com.tencent.server.fore.QuickLoadActivity";

    private PageRouter() {
    }

    /**
     * Opens view viewId of this app through its entry activity (0 or less: the default page), with
     * args as extras and the caller's name under "from".
     */
    public static boolean openView(Context context, String source, int viewId, Bundle args) {
        Intent intent = new Intent();
        intent.setClassName(context, ENTRY);
        return start(context, intent, source, viewId, args);
    }

    /** Opens view viewId of the installed app pkg through its launch intent; false if it has none. */
    public static boolean openPluginView(Context context, String source, String pkg, int viewId, Bundle args) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        return intent != null && start(context, intent, source, viewId, args);
    }

    private static boolean start(Context context, Intent intent, String source, int viewId, Bundle args) {
        if (args != null) {
            intent.putExtras(args);
        }
        if (viewId > 0) {
            intent.putExtra("pivid", viewId);
        }
        intent.putExtra("from", source);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
