package com.tencent.qqpimsecure.dao;

/**
 * The back engine's state values in CacheTimeDao's preferences: the two state figures it stores
 * on shutdown ("stat_a"/"stat_b", which CacheTimeDao.getStatA/getStatB give to the network
 * channel on the next start), the time of the last stop and the value pushed by command 1040.
 */
public class PrefDao {
    public static void setStateA(int state) {
        CacheTimeDao.getInstance().getPreferences().putInt("stat_a", state);
    }

    public static void setStateB(int state) {
        CacheTimeDao.getInstance().getPreferences().putInt("stat_b", state);
    }

    public static void setLastTime(long time) {
        CacheTimeDao.getInstance().getPreferences().putLong("last_stop", time);
    }

    public static void setPushValue(int value) {
        CacheTimeDao.getInstance().getPreferences().putInt("push_1040", value);
    }
}
