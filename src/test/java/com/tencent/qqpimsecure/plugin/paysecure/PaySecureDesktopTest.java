package com.tencent.qqpimsecure.plugin.paysecure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.BuiltInStart;
import com.tencent.server.StartProgram;
import com.tencent.server.base.PiManagerBase;
import com.tencent.server.fore.DeskTopActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Plugin 181's folder of payment apps (desktop view 11863018) from the program's start: a tap on the
 * app opens it when the environment is safe, and the risk page (11863020) when the app was
 * repackaged.
 */
@RunWith(RobolectricTestRunner.class)
public class PaySecureDesktopTest {
    static Activity desktop(int viewId) throws Exception {
        PiManagerBase.getInstance().onPiCommand(viewId, new Bundle());
        Intent opened = BuiltInStart.nextStartedActivity();
        assertEquals("p.id:" + viewId, opened.getDataString());
        return StartProgram.launch(opened);
    }

    /** The views showing text in the desktop view of a (which has a window of its own), laid out. */
    private static ArrayList<View> find(Activity a, String text) throws Exception {
        Field desktopView = DeskTopActivity.class.getDeclaredField("desktopView");
        desktopView.setAccessible(true);
        View shown = (View) desktopView.get(a);
        shown.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        shown.layout(0, 0, 1080, 1920);
        ArrayList<View> found = new ArrayList<>();
        shown.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    static View text(Activity a, String text) throws Exception {
        ArrayList<View> found = find(a, text);
        assertFalse(text, found.isEmpty());
        return found.get(found.size() - 1);
    }

    /** The folder with the payment app: a tap opens what the environment allows. */
    private static Intent tapPayApp() throws Exception {
        Activity folder = desktop(11863018);
        for (int i = 0; i < 60 && find(folder, "Alipay").isEmpty(); i++) {
            Thread.sleep(50); // the app list loads on a worker thread
            shadowOf(Looper.getMainLooper()).idle();
        }
        ((View) text(folder, "Alipay").getParent()).performClick();
        assertTrue(folder.isFinishing());
        return BuiltInStart.nextStartedActivity();
    }

    @Test
    public void folderOpensThePayAppOnlyWhenSafe() throws Exception {
        PaySecureJobsTest.installPay("0a0b0c");
        PaySecureJobsTest.startWith181();
        assertFalse(PaySecureBackgroundTest.ask(11862019).getBoolean("CIgIOw")); // the risk check turns protection on
        assertEquals(PaySecureJobsTest.PAY, tapPayApp().getComponent().getPackageName());

        PaySecureJobsTest.installPay("0d0e0f"); // replaced by a repackaged copy
        Intent risk = tapPayApp();
        assertEquals(11863020, risk.getIntExtra("pivid", -1));
        List<String> page = StartProgram.write(StartProgram.launch(risk), new File("target/start-paysecure-11863020"));
        String repackaged = RuntimeEnvironment.getApplication().getString(R.string.pay_secure_risk_app, PaySecureJobsTest.PAY);
        assertTrue(page.toString(), page.contains(repackaged));
    }
}
