/*
 * Passes BaseReceiver's handleReceive on to onSafeReceive and then to onReceiveIntent, so a
 * subclass can override either step; the last step does nothing unless overridden.
 */
package pelmelix.common;

import android.content.Context;
import android.content.Intent;

import meri.util.BaseReceiver;

/** The SDK's receiver base: BaseReceiver under the names onSafeReceive / onReceiveIntent. */
public abstract class BaseTMSReceiver extends BaseReceiver {

    @Override
    public void handleReceive(Context context, Intent intent) {
        onSafeReceive(context, intent);
    }

    public void onSafeReceive(Context context, Intent intent) {
        onReceiveIntent(context, intent);
    }

    /**
     * Empty by default: a receiver that overrides neither hook does nothing with the intent.
     */
    public void onReceiveIntent(Context context, Intent intent) {
    }
}
