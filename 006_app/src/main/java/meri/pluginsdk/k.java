package meri.pluginsdk;

import android.os.Bundle;

/**
 * One-letter name of PluginCallback: b(bundle) attaches the request bundle (setBundle).
 */
public abstract class k extends PluginCallback {

    public void b(Bundle data) {
        setBundle(data);
    }
}
