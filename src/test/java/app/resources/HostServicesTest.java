/*
 * Exercises several host-side helpers under Robolectric: the background worker's task queue, the
 * all-or-nothing batch path of the database helper, phone number normalisation, and the per-group
 * on/off state stats. Each test builds its own objects and checks only their results, except the
 * stats test. That test works on the static set held by StatReporter.Stats and empties it again at
 * the end.
 */
package app.resources;

import static org.junit.Assert.*;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HostServicesTest {

    @Test
    public void backgroundWorkerRunsTasksAndListsRunningOnes() throws Exception {
        BackgroundWorker worker = new BackgroundWorker(1000L, "test");
        // Two latches hold the first task still: started tells the test the task is running, and
        // release lets it finish, so getRunningTasks is read while the task is certainly in
        // progress.
        final CountDownLatch started = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        worker.addTask(new Runnable() {
            @Override
            public void run() {
                started.countDown();
                try {
                    // The timed wait keeps the worker thread from blocking forever if the test
                    // fails before counting release down.
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            }
        }, "slow-task");
        // Without this wait, the running-task list could be read before the worker has picked the
        // task up.
        assertTrue(started.await(5, TimeUnit.SECONDS));
        assertEquals("slow-task", worker.getRunningTasks().get(0).name);
        // Lets the slow task end so it no longer holds the worker.
        release.countDown();
        final CountDownLatch second = new CountDownLatch(1);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("a failing task must not stop the worker");
            }
        }, "failing");
        // The failing task is queued with execute and this one with post; reaching second shows
        // that the thrown exception did not stop the worker from running later tasks.
        worker.post(new Runnable() {
            @Override
            public void run() {
                second.countDown();
            }
        }, "after");
        assertTrue(second.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void databaseBatchIsAllOrNothing() {
        DatabaseAccess db = new DatabaseAccess(RuntimeEnvironment.getApplication(), "QQSecureProvider");
        db.execSQL("CREATE TABLE t(_id INTEGER PRIMARY KEY, v TEXT NOT NULL)");
        ContentValues ok = new ContentValues();
        ok.put("v", "a");
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation.newInsert(db.buildTableUri("t")).withValues(ok).build());
        // Empty ContentValues leave v unset, so this operation makes the whole batch fail.
        ops.add(ContentProviderOperation.newInsert(db.buildTableUri("t")).withValues(new ContentValues()).build());
        assertNull(db.applyBatch(ops)); // the second insert breaks NOT NULL
        // With the bad insert removed, the batch is the insert of 'a' followed by an update from
        // 'a' to 'b'; if the failed batch had kept its insert, the table would end with two rows.
        ops.remove(1);
        ops.add(ContentProviderOperation.newUpdate(db.getUriForTable("t")).withValue("v", "b")
                .withSelection("v=?", new String[] { "a" }).build());
        // One result for each of the two operations.
        assertEquals(2, db.applyBatch(ops).length);
        Cursor c = db.queryRows("t", new String[] { "v" }, null, null, null);
        // A single row holding 'b' shows the failed batch wrote nothing, and that the update saw
        // the insert made earlier in the same batch.
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("b", c.getString(0));
        c.close();
        db.close();
    }

    @Test
    public void phoneNumbersAreComparedWithoutSeparatorsAndCountryCode() {
        // Spaces, hyphens, the plus sign and the leading country code are all dropped, so both
        // spellings give the same 11 digits; a short number without a code is kept as it is.
        assertEquals("13800138000", StringUtils.formatNumber("+86 138-0013-8000"));
        assertEquals("13800138000", StringUtils.formatNumber("8613800138000"));
        assertEquals("10086", StringUtils.formatNumber("10086"));
        // Brackets, spaces and a hyphen are accepted, but a letter makes the string fail.
        assertTrue(StringUtils.isPhoneNumber("(010) 1234-5678"));
        assertFalse(StringUtils.isPhoneNumber("12a45"));
    }

    @Test
    public void stateStatsKeepOneIdOnPerGroup() {
        // removeExcept for id 2 followed by reportSwitchOn for id 3 in the group 1, 2, 3 must
        // leave only 3 recorded, so a later switch-on replaces the earlier one instead of adding
        // to it.
        StatReporter.removeExcept(null, 2, Arrays.asList(1, 2, 3));
        StatReporter.reportSwitchOn(null, 3, Arrays.asList(1, 2, 3));
        assertEquals(new java.util.HashSet<>(Arrays.asList(3)), StatReporter.Stats.states());
        // removeAll empties the group, leaving the shared static set empty for other tests.
        StatReporter.removeAll(null, Arrays.asList(1, 2, 3));
        assertTrue(StatReporter.Stats.states().isEmpty());
    }
}
