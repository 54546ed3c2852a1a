package com.belvatro.security.plugin.ctsubnumber.bg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.belvatro.security.plugin.ctbizhall.account.CtBizHallTest;
import com.belvatro.security.plugin.ctsubnumber.model.SubNumberPrefs;
import com.google.gson.JsonParser;
import com.tencent.server.StartProgram;
import com.tencent.server.base.PiManagerBase;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The call monitor of plugin 503's background half from the program's start: the phone's call
 * broadcasts reach it as host message 1015. A class of its own: the host's receivers are
 * registered on the first test's Application.
 */
@RunWith(RobolectricTestRunner.class)
public class CallMonitorTest {

    @ClassRule
    public static ExternalResource servers = CtBizHallTest.servers;

    /** The program on an operator SIM until the back engine has loaded 503's background half. */
    static void startWithBackHalf() throws Exception {
        CtBizHallTest.startProgram();
        StartProgram.awaitInstalled(503);
        CtBizHallTest.backEngineUp();
        for (int i = 0; i < 60 && PiManagerBase.getInstance().getLoadedPi(503) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(20);
        }
        assertNotNull(PiManagerBase.getInstance().getLoadedPi(503));
    }

    /** Sends a broadcast as the system does and lets the program work. */
    static void broadcast(Intent intent) throws Exception {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
    }

    static void call(String state, String number) throws Exception {
        broadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
    }

    /** The texts of the overlay windows the program shows. */
    static List<String> overlays() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        List<String> out = new ArrayList<>();
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v.getLayoutParams() instanceof WindowManager.LayoutParams
                    && ((WindowManager.LayoutParams) v.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                out.add(((TextView) v.findViewById(com.belvatro.security.plugin.ctsubnumber.R.id.bv)).getText().toString());
            }
        }
        return out;
    }

    /** The page (pivid) the program's notice with this title opens, or -1. */
    static int notice(String title) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (title.equals(String.valueOf(n.extras.get(Notification.EXTRA_TITLE)))) {
                return shadowOf(n.contentIntent).getSavedIntent().getIntExtra("pivid", -1);
            }
        }
        return -1;
    }

    @Test
    public void spamLookupTwiceADayAtMostCallLabelAndMissedCallNotice() throws Exception {
        startWithBackHalf();
        // not signed up: a ringing number is looked up (request 2003); spam raises the offer of the service, then 12 h nothing
        for (String spam : new String[] {"13500000001", "13500000002"}) {
            CtBizHallTest.business.putNumber(spam, JsonParser.parseString("{type:2,alarm_level:200}").getAsJsonObject());
            call(TelephonyManager.EXTRA_STATE_RINGING, spam);
            call(TelephonyManager.EXTRA_STATE_IDLE, spam);
        }
        assertEquals(32964615, notice("Secondary number service"));
        assertEquals("13500000001", CtBizHallTest.business.lastRequest("2003").getAsJsonObject("request").get("number").getAsString());

        // signed up: a call to the secondary number (call-back prefix) shows the label while it rings
        SubNumberPrefs.getInstance().saveFullRegistration("13312345678", "17000000001", "12590001", "P", "C",
                "2030-01-01", 0, "100", 50, "10659001");
        String caller = "12590001" + "13900000000";
        call(TelephonyManager.EXTRA_STATE_RINGING, caller);
        assertEquals(Arrays.asList("Call to your secondary number"), overlays());
        // hung up unanswered (the newest call-log row: missed): the notice opens the dialer
        RoboCursor log = new RoboCursor();
        log.setColumnNames(Arrays.asList(CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.NEW, CallLog.Calls.DATE));
        log.setResults(new Object[][] {{caller, CallLog.Calls.MISSED_TYPE, 1, System.currentTimeMillis()}});
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(CallLog.Calls.CONTENT_URI, log);
        call(TelephonyManager.EXTRA_STATE_IDLE, caller);
        assertEquals(Arrays.asList(), overlays());
        assertEquals(32964641, notice("Missed call on your secondary number"));
    }
}
