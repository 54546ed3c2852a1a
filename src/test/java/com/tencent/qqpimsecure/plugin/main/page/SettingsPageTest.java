package com.tencent.qqpimsecure.plugin.main.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.tencent.qqpimsecure.plugin.main.PiMain;
import com.tencent.server.StartProgram;
import com.tencent.server.fore.QuickLoadActivityStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.resources.NotificationHost;

/**
 * Settings page 7799301: a tap on the notification switch turns it on, or, when it is on, asks and
 * turns it off; the notification service keeps the new state.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsPageTest {
    static final String CLOSE = "Notice close";

    /** Taps the switch of the list row that holds the view (the row itself takes no taps). */
    static void tapSwitch(View text) {
        View row = text;
        while (!(row.getParent() instanceof AbsListView)) {
            row = (View) row.getParent();
        }
        ViewGroup group = (ViewGroup) row;
        View toggle = group.getChildAt(group.getChildCount() - 1);
        assertTrue("the row draws its switch", toggle instanceof android.widget.CheckBox && toggle.isShown());
        toggle.performClick();
    }

    @Test
    public void notificationSwitchIsStoredAndReadBack() throws Exception {
        StartProgram.assumeBuilt();
        Activity page = StartProgram.run(7799301, 10000);
        assertNotNull(page);
        NotificationHost host = (NotificationHost) PiMain.getInstance().getContext().getService(14);
        int before = host.getState();
        View item = QuickLoadActivityStartTest.find(page.getWindow().getDecorView(), "Setting show notification");
        assertNotNull("the settings page lists the switch", item);
        tapSwitch(item);
        shadowOf(Looper.getMainLooper()).idle();
        if (before == 1) {
            // closing asks first
            Dialog dialog = ShadowDialog.getLatestDialog();
            QuickLoadActivityStartTest.find(dialog.getWindow().getDecorView(), CLOSE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(before == 1 ? 2 : 1, host.getState());
    }
}
