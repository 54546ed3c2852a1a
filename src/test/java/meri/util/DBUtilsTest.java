/*
 * Runs one plugin schema through DBUtils. splitByDbType places the schema in the list for its
 * target, paired with the plugin id. Repeated syncDatabases calls are then expected to create the
 * table once, do nothing while the version is unchanged, and call onUpgrade or onDowngrade from
 * the stored version to the new one. Schema logs each callback in calls, so the whole order is
 * checked in one assertion.
 */
package meri.util;

import static org.junit.Assert.*;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import meri.pluginsdk.PluginDbType;
import meri.pluginsdk.PluginTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DBUtilsTest {

    /**
     * A stub PluginDbType for the QQSECURE_UD target. Its version field is mutable so the test can
     * change what syncDatabases sees between calls.
     */
    static class Schema implements PluginDbType {
        final List<String> calls = new ArrayList<>();
        int version = 1;

        public void onCreate(Database db) {
            db.execSQL("CREATE TABLE notes(_id INTEGER PRIMARY KEY)");
            calls.add("create");
        }

        public void onUpgrade(Database db, int from, int to) {
            // The from and to values are concatenated, so a move from 1 to 3 is logged as up13.
            calls.add("up" + from + to);
        }

        public void onDowngrade(Database db, int from, int to) {
            calls.add("down" + from + to);
        }

        public String getGroupName() {
            return "notes";
        }

        public int getVersion() {
            return version;
        }

        public Target getTarget() {
            return Target.QQSECURE_UD;
        }
    }

    @Test
    public void pluginTablesAreCreatedOnceThenMovedToTheAskedVersion() {
        Schema schema = new Schema();
        List<Pair<PluginDbType, Integer>> main = new ArrayList<>(), ud = new ArrayList<>();
        // Because the schema targets QQSECURE_UD, splitting leaves main empty and puts the schema
        // into ud, paired with id 145.
        DBUtils.splitByDbType(Collections.<PluginTask>singletonList(schema), 145, main, ud);
        assertTrue(main.isEmpty());
        assertEquals(145, (int) ud.get(0).second);
        DBUtils.syncDatabases(ud, PluginDbType.Target.QQSECURE_UD);
        // A second sync at the same version 1 must add nothing to calls.
        DBUtils.syncDatabases(ud, PluginDbType.Target.QQSECURE_UD);
        schema.version = 3;
        DBUtils.syncDatabases(ud, PluginDbType.Target.QQSECURE_UD);
        schema.version = 2;
        DBUtils.syncDatabases(ud, PluginDbType.Target.QQSECURE_UD);
        // Trace: the first sync creates at version 1, the second does nothing, version 3 gives
        // up13, and version 2 gives down32. The down32 shows that the stored version became 3
        // after the upgrade.
        assertEquals(java.util.Arrays.asList("create", "up13", "down32"), schema.calls);
    }
}
