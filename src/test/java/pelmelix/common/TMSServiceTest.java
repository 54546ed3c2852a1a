/*
 * Checks TMSService's lifecycle for a module class. Attaching and registering two instances of one
 * class runs onCreate once and onStart twice. Both bind paths hand back the same binder, and
 * stopService refuses while any listener stays bound, destroying the module only after the last
 * unbind.
 */
package pelmelix.common;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TMSServiceTest {

    static class CountingModule extends TMSModule {
        /**
         * The counters are static, so they add up across every instance and persist for as long as
         * the class stays loaded.
         */
        static int created, started, destroyed;

        @Override
        public void onCreate(Context context) {
            created++;
        }

        @Override
        public void onStart(Intent intent) {
            started++;
        }

        @Override
        public IBinder onBind() {
            return new Binder();
        }

        @Override
        public void onDestroy() {
            destroyed++;
        }
    }

    @Test
    public void moduleIsCreatedOnceAndNotReleasedWhileBound() {
        // Two separate instances of one class are passed in, and the assertions below expect a
        // single onCreate but an onStart on both calls.
        TMSService.attachModule(new CountingModule());
        TMSService.registerService(new CountingModule());
        assertEquals(1, CountingModule.created);
        assertEquals(2, CountingModule.started);
        ModuleListener c = new ModuleListener("c");
        ModuleListener d = new ModuleListener("d");
        // bindService and bindModule are given different listeners but are expected to return the
        // same binder object.
        IBinder b = TMSService.bindService(CountingModule.class, c);
        assertSame(b, TMSService.bindModule(CountingModule.class, d));
        assertFalse(TMSService.stopService(CountingModule.class));
        // After c is unbound, d still holds the module, so stopping is still refused and onDestroy
        // has not run.
        TMSService.unbindService(CountingModule.class, c);
        assertFalse(TMSService.stopService(CountingModule.class));
        assertEquals(0, CountingModule.destroyed);
        TMSService.unbindModule(CountingModule.class, d);
        assertTrue(TMSService.stopService(CountingModule.class));
        assertEquals(1, CountingModule.destroyed);
    }
}
