/*
 * Delivers a BOOT_COMPLETED intent directly to TMSBootReceiver.onReceive. It checks that the first
 * service started, read from the application shadow's queue, is BackService.
 */
package pelmelix.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TMSBootReceiverTest {

    @Test
    public void bootStartsTheModuleHostService() {
        Application app = RuntimeEnvironment.getApplication();
        new TMSBootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // getNextStartedService returns null when no service was started, and the next assertion
        // catches that case.
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals("com.tencent.server.back.BackService", started.getComponent().getClassName());
    }
}
