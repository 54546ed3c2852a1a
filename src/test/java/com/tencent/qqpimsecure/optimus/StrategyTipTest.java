package com.tencent.qqpimsecure.optimus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import com.obvidor.service.ConchManager;
import com.tencent.server.StartProgram;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.SharkServer;

/** A pushed tip strategy (type 4) shows its notice, whose tap names the offered plugin's page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StrategyTipTest {

    @Test
    public void tipStrategyShowsItsNotice() throws Exception {
        StartProgram.assumeBuilt();
        SharkServer server = SharkServer.start(0);
        System.setProperty(SharkServer.PROPERTY, server.url());
        try {
            StartProgram.run(7798785, 30000);
            StrategyNotifier.Pushed p = new StrategyNotifier.Pushed();
            p.strategy.pluginId = 181;
            p.strategy.action = 1;
            p.strategy.type = 4;
            p.strategy.title = "Pay safely";
            p.strategy.content = "Guard your payments";
            server.push(StrategyNotifier.STRATEGY_PUSH, p.toByteArray(), 7L, 1L);
            ConchManager.getInstance().pull();
            shadowOf(Looper.getMainLooper()).idle();
            Context app = RuntimeEnvironment.getApplication();
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification tip = null;
            for (Notification n : shadowOf(nm).getAllNotifications()) {
                if ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                    tip = n;
                }
            }
            List<String> texts = new ArrayList<>();
            StartProgram.collectTexts(tip.contentView.apply(app, new FrameLayout(app)), texts);
            assertEquals("[Pay safely, Guard your payments, Try it]", texts.toString());
            assertEquals(1, server.reports().get(0).get("value").getAsInt());

            Intent tap = shadowOf(tip.contentIntent).getSavedIntent(); // opens the offered plugin's page
            assertEquals(181 << 16 | 1, tap.getIntExtra("pivid", -1));
            assertEquals(18, tap.getIntExtra("Sx4xsA", -1));
        } finally {
            server.stop();
            System.clearProperty(SharkServer.PROPERTY);
        }
    }
}
