package com.tencent.qqpimsecure.plugin.paysecure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.main.PiMain;
import com.tencent.qqpimsecure.plugin.paysecure.fg.view.PayRiskScanShowerView;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Plugin 181's risk scan from the program's start: the overlay (query 11863020, as the main plugin
 * asks it) shows its tips and closes itself; the unsafe Wi-Fi dialog (desktop view 11863019, which
 * the overlay opens when plugin 183 finds a man in the middle) turns Wi-Fi off.
 */
@RunWith(RobolectricTestRunner.class)
public class PaySecureRiskScanTest {
    @Test
    public void overlayShowsTipsAndClosesWifiDialogTurnsWifiOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifi = app.getSystemService(WifiManager.class);
        wifi.setWifiEnabled(true);
        PaySecureJobsTest.installPay("0a0b0c");
        PaySecureJobsTest.startWith181();
        Bundle in = new Bundle(), out = new Bundle();
        in.putInt("todo", 11863020);
        assertEquals(0, PiMain.getInstance().sendRequest(181, in, out));
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
        PayRiskScanShowerView overlay = (PayRiskScanShowerView) windows.getViews().stream()
                .filter(v -> v instanceof PayRiskScanShowerView).findFirst().get();
        ArrayList<View> tip = new ArrayList<>();
        overlay.findViewsWithText(tip, app.getString(R.string.pay_risk_scan_shower_tips1), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, tip.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100)); // five tips, 600 ms each
        assertEquals(app.getString(R.string.pay_risk_scan_last_tips), ((TextView) tip.get(0)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertFalse(windows.getViews().contains(overlay));

        Activity dialog = PaySecureDesktopTest.desktop(11863019);
        PaySecureDesktopTest.text(dialog, app.getString(R.string.pay_risk_msg_wifi_risk));
        PaySecureDesktopTest.text(dialog, app.getString(R.string.disconnect_wifi_now)).performClick();
        assertTrue(dialog.isFinishing());
        assertFalse(wifi.isWifiEnabled());
    }
}
