package com.belvatro.security.plugin.ctsubnumber.bg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;

import com.belvatro.security.plugin.ctbizhall.account.CtBizHallTest;
import com.belvatro.security.plugin.ctsubnumber.model.SubNumberPrefs;

import java.util.Arrays;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The secondary number on the lock screen (host messages 1012 screen on, 1026 unlocked), from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class KeyguardFloatingTest {

    @ClassRule
    public static ExternalResource servers = CtBizHallTest.servers;

    @Test
    public void numberShownOnTheLockedScreenUntilUnlocked() throws Exception {
        CallMonitorTest.startWithBackHalf();
        SubNumberPrefs.getInstance().saveFullRegistration("13312345678", "17000000001", "12590001", "P", "C",
                "2030-01-01", 0, "100", 50, "10659001");
        KeyguardManager km = (KeyguardManager) RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf(km).setKeyguardLocked(true);
        CallMonitorTest.broadcast(new Intent(Intent.ACTION_SCREEN_ON));
        assertEquals(Arrays.asList("170-0000-0001"), CallMonitorTest.overlays());
        CallMonitorTest.broadcast(new Intent(Intent.ACTION_USER_PRESENT));
        assertEquals(Arrays.asList(), CallMonitorTest.overlays());
        // switched off in the settings (dst): nothing on the next locked screen
        SubNumberPrefs.getInstance().setDst(false);
        CallMonitorTest.broadcast(new Intent(Intent.ACTION_SCREEN_ON));
        assertEquals(Arrays.asList(), CallMonitorTest.overlays());
    }
}
