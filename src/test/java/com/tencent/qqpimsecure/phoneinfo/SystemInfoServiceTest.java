/*
 * Sends package broadcasts to a SystemInfoService and checks what its listener hears, then checks
 * its installed-package lookups against the app's own package and an absent name. Each callback is
 * logged as "add:", "rep:" or "rem:" plus the package, in arrival order.
 */
package com.tencent.qqpimsecure.phoneinfo;

import static org.junit.Assert.*;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import app.resources.PackageChangeListener;

@RunWith(RobolectricTestRunner.class)
public class SystemInfoServiceTest {

    @Test
    public void packageBroadcastsReachListenersOnce() {
        final ArrayList<String> seen = new ArrayList<>();
        new SystemInfoService(0L).addPackageListener(new PackageChangeListener() {
            public void onPackageAdded(String p) { seen.add("add:" + p); }
            public void onPackageReplaced(String p) { seen.add("rep:" + p); }
            public void onPackageRemoved(String p) { seen.add("rem:" + p); }
        });
        send(Intent.ACTION_PACKAGE_ADDED, "a.b", false);
        // an update sends removed+added with EXTRA_REPLACING, then replaced: only "replaced" counts
        send(Intent.ACTION_PACKAGE_REMOVED, "c.d", true);
        send(Intent.ACTION_PACKAGE_ADDED, "c.d", true);
        send(Intent.ACTION_PACKAGE_REPLACED, "c.d", true);
        send(Intent.ACTION_PACKAGE_REMOVED, "a.b", false);
        assertEquals("[add:a.b, rep:c.d, rem:a.b]", seen.toString());
    }

    @Test
    public void ownPackageIsInstalledOthersNot() {
        SystemInfoService s = new SystemInfoService(0L);
        String own = RuntimeEnvironment.getApplication().getPackageName();
        assertTrue(s.isPackageInstalled(own));
        assertEquals(own, s.getAppInfo(own, 1).getPackageName());
        assertFalse(s.isPackageInstalled("no.such.pkg"));
        assertNull(s.getAppInfo("no.such.pkg", 1));
    }

    /**
     * The package name travels as a "package:" data uri, with EXTRA_REPLACING set as given. Idling
     * the main looper after each send delivers the broadcast before the next one, which keeps seen
     * in send order.
     */
    private static void send(String action, String pkg, boolean replacing) {
        Intent i = new Intent(action, Uri.parse("package:" + pkg)).putExtra(Intent.EXTRA_REPLACING, replacing);
        RuntimeEnvironment.getApplication().sendBroadcast(i);
        ShadowLooper.idleMainLooper();
    }
}
