package meri.service.usespermission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import app.message.ActionScript;

/**
 * The grant script for realtime protection on this device: the app's own system settings page,
 * where it is allowed to run in the background. Null when there is no app context.
 */
public final class GrantScriptProvider {
    private GrantScriptProvider() {
    }

    public static ActionScript getGrantScript() {
        Context context = com.obvidor.util.ProcessUtil.appContext();
        if (context == null) {
            return null;
        }
        return new ActionScript().addStep(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName())));
    }
}
