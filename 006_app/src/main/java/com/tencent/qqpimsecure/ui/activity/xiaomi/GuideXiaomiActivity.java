/*
 * Started when the guide notification is tapped. It tries to open the network assistant's main
 * screen and falls back to that app's other entry screen. If either start works, it schedules the
 * first floating guide 500 ms later. It then finishes itself in every case.
 */
package com.tencent.qqpimsecure.ui.activity.xiaomi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.server.base.QQSecureApplication;

public class GuideXiaomiActivity extends Activity {
    private final String TAG = GuideXiaomiActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Each helper catches its own launch failure and returns false, so the fallback runs
            // only when the first start threw.
            boolean ok = openMiuiMainActivity();
            if (!ok) {
                ok = openNetworkAssistantActivity();
            }

            if (ok) {
                GuideXiaomiManager.showFirstGuide(500);
            }
        } catch (Throwable ignore) {

        } finally {
            // Placed in finally so the activity closes even when the guide setup throws.
            finish();
        }

    }

    /**
     * Starts from the application context, which is why FLAG_ACTIVITY_NEW_TASK is set. Any
     * Throwable, such as a missing target activity, yields false.
     */
    private boolean openMiuiMainActivity() {
        try {
            final Intent intent = new Intent();
            intent.setClassName("com.miui.networkassistant", "com.miui.networkassistant.ui.MainActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Context ctx = QQSecureApplication.getContext();
            ctx.startActivity(intent);
            return true;
        } catch (Throwable ignore) {
        }
        return false;
    }

    private boolean openNetworkAssistantActivity() {
        try {
            final Intent intent = new Intent();
            intent.setClassName("com.miui.networkassistant", "com.miui.networkassistant.ui.NetworkAssistantActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Context ctx = QQSecureApplication.getContext();
            ctx.startActivity(intent);
            return true;
        } catch (Throwable ignore) {
        }
        return false;
    }
}
