package com.belvatro.security.plugin.ctnetwarn.presenter;

import android.content.Context;

/**
 * Loads the interception details of one stored warning (id) for the log page, titled with the
 * warning's time range.
 */
public interface LoadCallback {
    void load(Context context, long id, String title);
}
