package com.tencent.qqpimsecure.plugin.viruskiller.fg.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import pelmelix.common.module.qscanner.QScanResultEntity;

/**
 * Opens the special cleaner a risk needs (the "clean now" action of VirusDetailPage): the
 * cleaner's link the scan result carries, else the system page of the app.
 */
final class CleanerLauncher {
    private CleanerLauncher() {
    }

    static void launch(Activity activity, QScanResultEntity entity) {
        Intent intent;
        if (entity.url != null && entity.url.length() > 0) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(entity.url));
        } else {
            intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", entity.packageName, null));
        }
        try {
            activity.startActivity(intent);
        } catch (RuntimeException e) {
            // no activity can open it
        }
    }
}
