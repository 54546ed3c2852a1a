/*
 * Runnable that opens the launcher activity of an item's package, doing nothing when the package
 * has no launch intent.
 */
package tcs;

import android.content.Context;
import android.content.Intent;

import meri.pluginsdk.PluginBase;

/** Starts the app of a folder item. */
public class AppLauncher implements Runnable {
    private final SoftwareItemModel item;

    public AppLauncher(SoftwareItemModel item) {
        this.item = item;
    }

    @Override
    public void run() {
        Context context = PluginBase.getApplicationContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(item.packageName);
        if (intent != null) {
            // Needed because the application context is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
