package uilib.frame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Base of the app's activities. An intent whose extras cannot be read (a class unknown to this
 * process, a damaged parcel) is replaced by an empty one, so reading extras never throws.
 */
public class BaseSafeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        checkIntent(getIntent());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        checkIntent(intent);
        super.onNewIntent(intent);
    }

    private void checkIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        try {
            intent.getBooleanExtra("", false);
        } catch (RuntimeException e) {
            intent.replaceExtras((Bundle) null);
        }
    }
}
