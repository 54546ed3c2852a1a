/*
 * Exercises small helpers under a plain Application. BackgroundWorker is reached through four task
 * interfaces, and ala.FM() is checked against EventDispatcher's default bus. TimeUtil.formatTime
 * is expected to pick its pattern by how far a time is from now, and a SafeHandler must keep
 * handling messages after one throws.
 */
package tcs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.resources.BackgroundWorker;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TcsServicesTest {

    /**
     * Receives String events through the onEventMainThread method name, and got keeps them in
     * arrival order.
     */
    public static class Subscriber {
        final List<Object> got = new ArrayList<>();

        public void onEventMainThread(String event) {
            got.add(event);
        }
    }

    @Test
    public void workerServiceRunsTasksUnderEveryName() throws Exception {
        // The latch counts down from 4, once per call, so the await passes only if each of the
        // four entry points runs its task within 5 s.
        BackgroundWorker worker = new BackgroundWorker(0L, "tcs-test");
        CountDownLatch done = new CountDownLatch(4);
        ((aig) worker).b(done::countDown, "a");
        ((UniTaskManager) worker).addTask(done::countDown, "b");
        ((ThreadPoolService) worker).addTask(done::countDown, "c");
        ((TaskManager) worker).post(done::countDown, "d");
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void shortBusNamesShareTheHostBus() {
        Subscriber s = new Subscriber();
        ala.FM().s(s);
        EventDispatcher.getDefault().post("located");
        ala.FM().u("again");
        ala.FM().t(s);
        ala.FM().u("after");
        // The expected list holds the event posted on the default bus and the one passed to u, but
        // not the one passed after t.
        assertEquals(java.util.Arrays.asList("located", "again"), s.got);
    }

    @Test
    public void messageTimeLabelDependsOnDistance() {
        long now = System.currentTimeMillis();
        // A time from today formats as HH:mm.
        assertEquals(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(now), TimeUtil.formatTime(now));
        Calendar c = Calendar.getInstance();
        // Moves to day 1 of the year, or to day 2 when today is day 1. That keeps the date in the
        // current year but never today, so it formats as MM-dd.
        c.set(Calendar.DAY_OF_YEAR, c.get(Calendar.DAY_OF_YEAR) == 1 ? 2 : 1);
        assertEquals(new SimpleDateFormat("MM-dd", Locale.getDefault()).format(c.getTime()),
                TimeUtil.formatTime(c.getTimeInMillis()));
        // Going back one year from that date is expected to switch to the full yyyy-MM-dd pattern.
        c.add(Calendar.YEAR, -1);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(c.getTime()),
                TimeUtil.formatTime(c.getTimeInMillis()));
    }

    @Test
    public void safeHandlerKeepsHandlingAfterAFailure() {
        final List<Integer> handled = new ArrayList<>();
        // The handler is built on the main looper, so the idle() call below runs both messages in
        // the order they were sent.
        SafeHandler h = new SafeHandler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    throw new IllegalStateException("boom");
                }
                handled.add(msg.what);
            }
        };
        // Message 1 throws before it reaches the list. Handling message 2 afterwards shows that
        // the exception did not stop later messages.
        h.sendEmptyMessage(1);
        h.sendEmptyMessage(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(java.util.Collections.singletonList(2), handled);
    }
}
