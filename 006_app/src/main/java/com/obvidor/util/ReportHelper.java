package com.obvidor.util;

import com.obvidor.service.ServiceCache;
import com.tencent.server.base.ConfigStore;

import app.resources.StatListener;

/**
 * The statistics upload switch pushed by the cloud (command 1027, stored as "rp") and the upload
 * BackEngine asks for after lazy init: the recorded statistics (service 15) are flushed only while
 * the switch is on (on unless pushed off).
 */
public class ReportHelper {
    public static void setValue(boolean enabled) {
        ConfigStore.getInstance().putBoolean("rp", enabled);
    }

    public static void report() {
        if (ConfigStore.getInstance().getBoolean("rp", true)) {
            ((StatListener) ServiceCache.getBaseService(15)).flush();
        }
    }
}
