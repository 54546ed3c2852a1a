/*
 * Checks, after a start with the main page open, that service 14 posts a notification and that
 * tapping it opens page 10551297 even when no page is open. The notification's PendingIntent is
 * read back from the NotificationManager shadow, the activity stack is cleared, and the saved
 * intent is launched. Afterwards the notification must be gone and queryStatusA must report 0 for
 * it.
 */
package com.obvidor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.tencent.server.StartProgram;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import app.resources.NotificationHost;
import meri.pluginsdk.PluginIntent;

/** Service 14 after the start: a notice and its tap. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotificationJobTest {
    /** Service 14 posts a notice naming page 10551297; its tap opens that page. */
    @Test
    public void notificationTapOpensItsPage() throws Exception {
        StartProgram.assumeBuilt();
        StartProgram.run(7798785, 3000); // the main page is open
        Context app = RuntimeEnvironment.getApplication();
        NotificationHost host = (NotificationHost) ServiceCache.getBaseService(14);
        NotificationHost.BaseNotifyData data = new NotificationHost.BaseNotifyData();
        // 4711 also serves as the notification id: the lookups through getNotification and
        // queryStatusA below use it.
        data.iconRes = 4711;
        data.title = "Tools";
        data.content = "open the tools";
        data.intent = new PluginIntent(10551297);
        // sendNotification returns 0 when the notice is posted.
        assertEquals(0, host.sendNotification(data));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(4711);
        assertNotNull(n);
        // The shadow gives back the intent saved in the notice's content PendingIntent, which is
        // what a tap would send.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        // the user has left the program: no page is open when the notice is tapped
        ((com.tencent.server.base.ActivityStack) ServiceCache.getBaseService(2)).clearActivities();
        Activity page = StartProgram.launch(tap);
        // Writes the opened page's texts under target/notification-tap and returns them; a
        // non-empty list shows the page rendered something.
        java.util.List<String> texts = StartProgram.write(page, new java.io.File("target/notification-tap"));
        assertEquals(10551297, page.getIntent().getIntExtra("pivid", -1));
        assertTrue(texts.size() > 0);
        assertEquals(0, host.queryStatusA(4711));
        // After the tap, the notice must be gone from the NotificationManager.
        assertEquals(null, shadowOf(nm).getNotification(4711));
    }
}
