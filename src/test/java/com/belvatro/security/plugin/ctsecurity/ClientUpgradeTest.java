/*
 * Checks ClientUpgradeUtil without a server: a pulse 2000 note is parsed with Gson into
 * CUAppsInfo, saved, read back as the offered CUVersionInfo and then cleared, after which nothing
 * is offered. A second test checks that the installed-version, APK and notification checks reject
 * a version code not installed, a missing package, a missing file and an empty URL.
 */
package com.belvatro.security.plugin.ctsecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.belvatro.security.plugin.ctsecurity.model.clientupgrade.CUAppsInfo;
import com.belvatro.security.plugin.ctsecurity.model.clientupgrade.CUVersionInfo;
import com.belvatro.security.plugin.ctsecurity.model.clientupgrade.ClientUpgradeUtil;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import meri.pluginsdk.c;
import meri.pluginsdk.l;

/** Pulse 2000 note -> saved update -> the update offered, and the checks around it. */
@RunWith(RobolectricTestRunner.class)
public class ClientUpgradeTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Anonymous c whose kI returns the application and kH returns null, passed where
     * saveUpgradeInfo and clearUpgradeInfo take a plugin.
     */
    private final c plugin = new c() {
        public Context kI() { return app; }
        public l kH() { return null; }
    };

    @Test
    public void pulseNoteIsSavedAndOffered() {
        String note = "{\"agjCUOther\":{\"agjCUName\":\"com.other\",\"agjCUUrl\":\"http://127.0.0.1/o.apk\",\"agjCUVcode\":7}}";
        CUAppsInfo info = new Gson().fromJson(note, CUAppsInfo.class);
        ClientUpgradeUtil.saveUpgradeInfo(plugin, info);
        assertTrue(ClientUpgradeUtil.canShowUpgrade(app));
        CUVersionInfo offered = ClientUpgradeUtil.toVersionInfo(ClientUpgradeUtil.getAppsInfo(app));
        assertEquals("com.other", offered.agjCUName);
        // A note under agjCUOther yields an offer with agjCUIsThird set.
        assertTrue(offered.agjCUIsThird);
        // The file name joins package name and version code: com.other with 7 gives
        // com.other_7.apk.
        assertEquals("com.other_7.apk", offered.getFileName());
        assertTrue(ClientUpgradeUtil.shouldShowNotification(offered, true));

        ClientUpgradeUtil.clearUpgradeInfo(plugin);
        assertFalse(ClientUpgradeUtil.canShowUpgrade(app));
        assertEquals(null, ClientUpgradeUtil.toVersionInfo(ClientUpgradeUtil.getAppsInfo(app)));
    }

    @Test
    public void installedAndApkChecks() {
        CUVersionInfo self = new CUVersionInfo();
        self.agjCUName = app.getPackageName();
        self.agjCUVcode = 999999;
        assertFalse(ClientUpgradeUtil.isVersionInstalled(app, self));
        self.agjCUName = "not.installed";
        self.agjCUVcode = 0;
        assertFalse(ClientUpgradeUtil.isVersionInstalled(app, self));
        assertFalse(ClientUpgradeUtil.isApkValid(app, "/nonexistent/x.apk", 1));
        // With an empty download URL no notification is offered.
        self.agjCUUrl = "";
        assertFalse(ClientUpgradeUtil.shouldShowNotification(self, false));
    }
}
