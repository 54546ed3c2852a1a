package com.tencent.qqpimsecure.plugin.optimus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.optimus.basestation.PiOptimusUD;
import com.tencent.server.StartProgram;
import com.tencent.server.fore.DeskTopActivity;
import com.tencent.server.fore.ForePiManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import meri.pluginsdk.PluginContext2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellIdentityGsmBuilder;
import org.robolectric.shadows.CellInfoGsmBuilder;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;

/**
 * Plugin 325 from the program's start: the background half checks an SMS received on a 2G cell
 * (todo 21299203), a forged service-number SMS with a link is judged fake, the prompt request
 * (todo 21299201) then answers yes, and the warning dialog 21299202 shows its text.
 */
@RunWith(RobolectricTestRunner.class)
public class OptimusJobsTest {

    private PluginContext2 start() throws Exception {
        StartProgram.assumeBuilt();
        Application app = RuntimeEnvironment.getApplication();
        // the engine's licence keys, which a run supplies
        Files.write(new File(app.getFilesDir(), "optimus_licence.dat").toPath(), "licence".getBytes());
        Files.write(new File(app.getFilesDir(), "optimus_secret.dat").toPath(), "secret".getBytes());
        shadowOf(app.getSystemService(TelephonyManager.class)).setAllCellInfo(Collections.singletonList(
                CellInfoGsmBuilder.newBuilder().setRegistered(true)
                        .setCellIdentity(CellIdentityGsmBuilder.newBuilder().setMcc("460").setMnc("00").setLac(4660).setCid(12345).build())
                        .setCellSignalStrength(CellSignalStrengthGsmBuilder.newBuilder().setRssi(12).build()).build()));
        StartProgram.run(0, 3000);
        install(325);
        return ForePiManager.getInstance().getLoadedPi(325);
    }

    private int checkSms(PiOptimusUD ud, String sender, String body) throws Exception {
        Thread.sleep(300); // the cell monitor starts on the OPTIMUS thread
        Bundle in = new Bundle(), out = new Bundle();
        in.putInt("todo", PiOptimusUD.TODO_CHECK_SMS);
        in.putString("sender", sender);
        in.putString("body", body);
        assertEquals(0, ud.handleRequest(0, in, out));
        return out.getInt("ret", -1);
    }

    private boolean prompt() {
        Bundle in = new Bundle(), out = new Bundle();
        in.putInt("todo", 21299201);
        ForePiManager.getInstance().handleBundleRequest(119, 325, 0, in, out); // as plugin 119 sends it
        return out.getBoolean("JAKvBA");
    }

    @Test
    public void fakeSmsIsFoundPromptedAndWarned() throws Exception {
        PluginContext2 optimus = start();
        assertFalse(prompt());
        PiOptimusUD ud = new PiOptimusUD(); // as the background process loads it
        ud.attach(optimus);
        assertEquals(1, checkSms(ud, "13800138000", "See you at six"));
        assertEquals(2, checkSms(ud, "95588", "Your points expire today, claim at http://bank.example/p"));
        assertTrue(prompt());
        Intent dialog = new Intent(RuntimeEnvironment.getApplication(), DeskTopActivity.class).setData(Uri.parse("p.id:21299202"));
        Activity desk = Robolectric.buildActivity(DeskTopActivity.class, dialog).setup().get();
        java.lang.reflect.Field view = DeskTopActivity.class.getDeclaredField("desktopView");
        view.setAccessible(true);
        assertTrue(texts((android.view.View) view.get(desk)).contains(desk.getString(R.string.bs_pay_dlg_msg)));
    }

    /**
     * The plugin switch as the plugin-route config sets it: the plugin infos (read at the first
     * start) with these plugins installed (state 2).
     */
    static void install(int... ids) throws Exception {
        com.tencent.qqpimsecure.dao.PiInfoDao dao = com.tencent.qqpimsecure.dao.PiInfoDao.getInstance();
        if (dao.getPiInfo(ids[0]) == null) {
            com.tencent.server.base.PiInitializer.startInit(null, 1);
            Thread.sleep(200);
            for (int i = 0; i < 200 && com.tencent.server.base.PiInitializer.isInitializing(); i++) Thread.sleep(50);
        }
        java.util.ArrayList<meri.pluginsdk.IPiInfo> list = new java.util.ArrayList<>();
        for (int id : ids) {
            meri.pluginsdk.IPiInfo info = dao.getPiInfo(id);
            info.state = 2;
            list.add(info);
        }
        for (int i = 0; i < 5; i++) { // other threads close the shared database now and then
            try { dao.updatePiInfos(list, 3); return; } catch (IllegalStateException e) { Thread.sleep(100); }
        }
    }

    /** The texts a desktop view (its own window) shows. */
    static List<String> texts(android.view.View v) {
        List<String> out = new java.util.ArrayList<>();
        if (v instanceof android.widget.TextView) out.add(((android.widget.TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) out.addAll(texts(((android.view.ViewGroup) v).getChildAt(i)));
        }
        return out;
    }
}
