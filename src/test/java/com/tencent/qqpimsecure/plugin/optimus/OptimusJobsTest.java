package com.tencent.qqpimsecure.plugin.optimus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Telephony;
import android.telephony.TelephonyManager;
import android.view.View;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.commontools.PiCommonTools;
import com.tencent.qqpimsecure.plugin.optimus.common.OptimusPrefs;
import com.tencent.qqpimsecure.plugin.BuiltInStart;
import com.tencent.server.StartProgram;
import com.tencent.server.fore.DeskTopActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Plugin 325 from the program's start: an SMS received on a 2G cell (the SMS_RECEIVED broadcast)
 * from a service number with a link is judged fake in the background; the prompt request (todo
 * 21299201), sent as another plugin (161) sends it, then answers yes and opens the warning dialog
 * 21299202.
 */
@RunWith(RobolectricTestRunner.class)
public class OptimusJobsTest {

    /** The SMS as the radio hands it over: a 3GPP SMS-DELIVER pdu, text in UCS-2. */
    public static Intent sms(String sender, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0); // no SMSC
        pdu.write(4); // SMS-DELIVER
        pdu.write(sender.length());
        pdu.write(0x81);
        String digits = sender.length() % 2 == 0 ? sender : sender + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        byte[] ud = text.getBytes(StandardCharsets.UTF_16BE);
        pdu.writeBytes(new byte[] {0, 8, 0x62, 0x21, 0x61, (byte) 0x80, 0, 0, 0x20, (byte) ud.length});
        pdu.writeBytes(ud);
        return new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[] {pdu.toByteArray()}).putExtra("format", "3gpp");
    }

    /** The engine's licence keys, which a run supplies. */
    static void licence(Application app) throws java.io.IOException {
        Files.write(new File(app.getFilesDir(), "optimus_licence.dat").toPath(), "licence".getBytes());
        Files.write(new File(app.getFilesDir(), "optimus_secret.dat").toPath(), "secret".getBytes());
    }

    static boolean prompt() {
        Bundle in = new Bundle(), out = new Bundle();
        in.putInt("todo", 21299201);
        PiCommonTools.getInstance().callHost(325, in, out);
        return out.getBoolean("JAKvBA");
    }

    @Test
    public void fakeSmsIsFoundPromptedAndWarned() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        licence(app);
        shadowOf(app.getSystemService(TelephonyManager.class)).setAllCellInfo(Collections.singletonList(OptimusStationTest.gsm(true, 12345)));
        BuiltInStart.launcherUntilInstalled(325);
        StartProgram.run(10552301, 3000); // the tools page: plugin 161
        assertFalse(prompt());

        app.sendBroadcast(sms("95588", "Your points expire today, claim at http://bank.example/p"));
        for (int i = 0; i < 40 && OptimusPrefs.getInstance().getFakeSmsTime() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(prompt());
        assertWarning(21299202, R.string.bs_pay_dlg_msg);
    }

    /** The next activity the program starts is the desktop dialog viewId showing the text textId. */
    static void assertWarning(int viewId, int textId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent warning = BuiltInStart.nextStartedActivity();
        assertEquals("p.id:" + viewId, warning.getDataString());
        Field desktopView = DeskTopActivity.class.getDeclaredField("desktopView");
        desktopView.setAccessible(true);
        ArrayList<View> shown = new ArrayList<>();
        ((View) desktopView.get(StartProgram.launch(warning))).findViewsWithText(shown, app.getString(textId), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());
    }
}
