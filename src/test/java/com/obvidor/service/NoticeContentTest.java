package com.obvidor.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.tencent.server.StartProgram;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.resources.NotificationHost;
import app.resources.NtServiceBackImpl;
import meri.pluginsdk.PluginIntent;

/** What the notices of service 14 show. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoticeContentTest {

    /** Before Android 7 notices are built by reflection: they keep their title, text and tap. */
    @Test
    public void olderPhonesNoticeKeepsTitleTextAndTap() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationService service = NtServiceBackImpl.getInstance(); // service 14 in the back process
        android.app.PendingIntent tap = android.app.PendingIntent.getActivity(app, 1, new Intent(),
                android.app.PendingIntent.FLAG_IMMUTABLE);
        Notification n = service.buildCompatNotification(service.getIconByType("a.b"), tap, "Download", "50%", null);
        assertEquals("Download", String.valueOf(shadowOf(n).getContentTitle()));
        assertEquals("50%", String.valueOf(shadowOf(n).getContentText()));
        assertEquals(tap, n.contentIntent);
    }

    /** A download's progress notice (service 14, as AppDownloadService posts it) draws its title and percent. */
    @Test
    public void progressNoticeShowsTitleAndPercent() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        NotificationHost host = (NotificationHost) ServiceCache.getBaseService(14);
        host.showNotification(4712, "Downloading", "Tools", 40, new PluginIntent(10551297));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(4712);
        java.util.List<String> texts = new java.util.ArrayList<>();
        StartProgram.collectTexts(n.contentView.apply(app, new android.widget.FrameLayout(app)), texts);
        assertEquals("[Tools, 40%]", texts.toString());
        assertEquals("Downloading", String.valueOf(n.tickerText));
    }
}
