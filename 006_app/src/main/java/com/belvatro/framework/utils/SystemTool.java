package com.belvatro.framework.utils;

import android.content.Context;

import com.tencent.qqpimsecure.service.AppConfig;

/**
 * App-level facts the framework asks for.
 */
public class SystemTool {

    /**
     * The market channel of this build (AppConfig reads it from the app's assets); null when it
     * cannot be read.
     */
    public static String getChannel(Context context) {
        try {
            return AppConfig.getInstance().getChannel();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
