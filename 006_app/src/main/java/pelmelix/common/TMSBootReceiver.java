package pelmelix.common;

import android.content.Context;
import android.content.Intent;

/**
 * The SDK's boot receiver: on the boot broadcast it starts the app's module host service
 * (com.tencent.server.back.BackService, a TMSService), so the SDK modules run after a reboot.
 * Subclasses add their own work in p after calling super.
 */
public class TMSBootReceiver extends BaseTMSReceiver {
    static final String HOST_SERVICE = "com.tencent.server.back.BackService";

    @Override
    public void onReceiveIntent(Context context, Intent intent) {
        p(context, intent);
    }

    public void p(Context context, Intent intent) {
        try {
            context.startService(new Intent().setClassName(context, HOST_SERVICE));
        } catch (Exception e) {
            // background start refused (not an allowed boot broadcast on this system)
        }
    }
}
