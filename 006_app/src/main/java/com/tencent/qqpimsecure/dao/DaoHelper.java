package com.tencent.qqpimsecure.dao;

/**
 * Whether the user has accepted the service agreement, as QuickLoadActivity asks before it picks
 * the first-run guide. Kept in CacheTimeDao's preferences: "authorized" is the acceptance of the
 * current install; a guide already shown (it cannot be left through its open button without the
 * agreement ticked) counts as a past authorization.
 */
public class DaoHelper {
    public boolean isAuthorized() {
        return CacheTimeDao.getInstance().getPreferences().getBoolean("authorized", false);
    }

    public boolean wasAuthorized() {
        return CacheTimeDao.getInstance().getPreferences().getBoolean("guide_shown", false);
    }
}
