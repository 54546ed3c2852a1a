/*
 * Checks that BOOT_COMPLETED, sent after a short program start, makes the program start
 * BackService, and that running that start sets BackService.running.
 */
package com.tencent.server.back;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.tencent.server.StartProgram;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Boot: BOOT_COMPLETED reaches BootReceiver, which starts BackService (the SDK's module host). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BootJobTest {

    @Test
    public void bootStartsTheBackService() throws Exception {
        StartProgram.assumeBuilt();
        StartProgram.run(0, 2000);
        Application app = RuntimeEnvironment.getApplication();
        // Drains the services the start queued, so the next started service seen can only come
        // from the boot broadcast.
        while (shadowOf(app).getNextStartedService() != null) { }
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // peek leaves the intent queued, so startServices below still runs BackService's
        // onStartCommand.
        Intent started = shadowOf(app).peekNextStartedService();
        assertEquals(BackService.class.getName(), started.getComponent().getClassName());
        StartProgram.startServices(app);
        assertTrue(BackService.running);
    }
}
