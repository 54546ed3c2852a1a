/*
 * Shows the float-window and usage guides at once when the service taken from the plugin context
 * is ready. If it is not ready, nothing is shown here, and the service is given a startup listener
 * as task 1.
 */
package com.tencent.qqpimsecure.plugin.main.page;

import android.content.Context;

import com.tencent.qqpimsecure.plugin.main.PiMain;

import app.resources.FloatWindowGuide;
import app.resources.SharkServiceBase;
import app.resources.UsageGuide;

/**
 * Shows the float window and usage guides once the service is ready.
 */
public class FloatGuideLauncher {
    public static void showGuide(Context context) {
        SharkServiceBase sharkAPI = (SharkServiceBase) PiMain.getInstance().getContext()
                .getService(11);
        if (!sharkAPI.isReady()) {
            sharkAPI.submitTask(1, new PiMain.StartupListener(context));
        } else {
            FloatWindowGuide.showFloatGuide();
            UsageGuide.showGuideIfNeeded();
        }
    }
}
