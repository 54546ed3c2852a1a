/*
 * Checks that EpayPrefs.resetPreservingSettings removes the saved pay URL from the "cfg"
 * preferences but keeps the shortcut flag, the temporary vice number and the clear-version flag.
 */
package com.echo.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EpayPrefsTest {

    @Test
    public void resetClearsTheAccountButKeepsShortcutAndTempNumber() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences cfg = context.getSharedPreferences("cfg", Context.MODE_PRIVATE);
        EpayPrefs prefs = EpayPrefs.getInstance();
        prefs.savePayUrl(context, "http://127.0.0.1/pay");
        // commit writes synchronously, so the values are in place before the reset reads them.
        cfg.edit().putBoolean("isShortCut", true).putString("tempViceNumber", "13300000000")
                .putBoolean("isTheClearVersion", false).commit();

        prefs.resetPreservingSettings(context);

        // savePayUrl stored the URL in "cfg" under "payUrlEpay"; the reset must remove that key.
        assertFalse(cfg.contains("payUrlEpay"));
        assertTrue(cfg.getBoolean("isShortCut", false));
        assertEquals("13300000000", cfg.getString("tempViceNumber", ""));
        // The default here is true, so reading false shows the stored false survived rather than
        // the key being removed.
        assertFalse(cfg.getBoolean("isTheClearVersion", true));
    }
}
