/*
 * Turns update notifications into a broadcast with no extras: subscribeUpdates adds an observer
 * for one update id, and every change sends a fixed action under the inner broadcast permission.
 * Each call adds another observer, so repeated calls make each change broadcast more than once.
 */
package com.tencent.qqpimsecure.h5;

import android.content.Context;
import android.content.Intent;

import com.tencent.server.base.QQSecureApplication;

import app.resources.ManagerRegistry;

import pelmelix.common.module.update.UpdateInfo;
import pelmelix.common.module.update.UpdateObserver;
import pelmelix.common.module.update.UpdateModule;

public class UpdateBroadcaster {
    public static void subscribeUpdates() {
        UpdateObserver listener = new UpdateObserver() {
            @Override
            public void onChanged(UpdateInfo updateInfo) {
                try {
                    Intent intent = new Intent("p.c.f.updated");
                    Context context = QQSecureApplication.getContext();
                    // Only receivers holding the permission get it; send errors are swallowed so
                    // the observer never throws.
                    context.sendBroadcast(intent, "com.belvatro.security.INNER_BROCAST");
                } catch (Exception e) {
                }
            }
        };

        UpdateModule module = ManagerRegistry.getManager(UpdateModule.class);
        module.addObserver(4194304L, listener);
    }
}
