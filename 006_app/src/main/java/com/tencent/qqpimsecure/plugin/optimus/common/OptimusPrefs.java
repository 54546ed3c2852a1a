package com.tencent.qqpimsecure.plugin.optimus.common;

import meri.pluginsdk.BasePlugin;
import app.resources.PrefsStore;

/**
 * 存储优化所产生的配置
 *  
 */
public class OptimusPrefs {
    private static volatile OptimusPrefs instance;

    private PrefsStore prefs = null;

    private OptimusPrefs(BasePlugin plugin) {
        prefs = plugin.getPrefsStore();
    }

    /**
     * Double-checked locking on the volatile field builds the instance once; later init calls with
     * a different plugin are ignored.
     */
    public static void init(BasePlugin plugin) {
        if (null == instance) {
            synchronized (OptimusPrefs.class) {
                if (null == instance) {
                    instance = new OptimusPrefs(plugin);
                }
            }
        }
    }

    public static OptimusPrefs getInstance() {
        return instance;
    }

    public void setCallbackFakesReport(boolean callbackFakesReport) {
        prefs.putBoolean("callback_fakes_report", callbackFakesReport);
    }

    public boolean isCallbackFakesReport() {
        // Reads as true until a value has been stored.
        return prefs.getBoolean("callback_fakes_report", true);
    }

    public void setFakeSmsTime(long fakeSmsTime) {
        prefs.putLong("optimus_fake_sms_time", fakeSmsTime);
    }

    public long getFakeSmsTime() {
        // 0 means nothing recorded; PiOptimus subtracts this from the current time, so a 0 always
        // reads as long past.
        return prefs.getLong("optimus_fake_sms_time", 0L);
    }

    public void setFakeStationTime(long fakeStationTime) {
        prefs.putLong("optimus_fake_station_time", fakeStationTime);
    }

    public long getFakeStationTime() {
        return prefs.getLong("optimus_fake_station_time", 0L);
    }
}
