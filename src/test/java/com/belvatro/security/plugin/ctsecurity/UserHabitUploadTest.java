/*
 * Checks that usage items delivered to UserHabitHandler as Bundles are applied to the UHAnalytics
 * recorder, kind by kind. Before each test an in-memory recorder with a fixed time is installed,
 * so every test starts from empty state. send wraps one UHItem under request code 1 and passes it
 * to the handler with no reply bundle, and the assertions read each kind back as JSON through
 * getUHString. The second test asks request 4 for the recorder's time and sends request 1 without
 * an item.
 */
package com.belvatro.security.plugin.ctsecurity;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.belvatro.framework.userhabit.UHAnalytics;
import com.belvatro.framework.userhabit.UHItem;
import com.belvatro.framework.userhabit.UHRecorderMem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.resources.UserHabitHandler;

/** Usage records sent by foreground plugins to 501 are applied to the background recorder. */
@RunWith(RobolectricTestRunner.class)
public class UserHabitUploadTest {
    private final UserHabitHandler handler = new UserHabitHandler();
    private UHRecorderMem recorder;

    @Before
    public void setUp() {
        // save and load are overridden to return true without doing anything, so only the
        // recorder's in-memory state is exercised.
        recorder = new UHRecorderMem() {
            public boolean save() { return true; }
            public boolean load() { return true; }
        };
        // 1234 is the value that request 4 must echo back under "uh_time".
        recorder.setTime(1234L);
        // UHAnalytics holds the recorder statically, so installing a fresh one per test keeps
        // earlier tests' items out.
        UHAnalytics.setRecorder(recorder);
    }

    private void send(int type, String name, String value, boolean acc) {
        Bundle b = new Bundle();
        b.putInt("uh_request", 1);
        b.putParcelable("uh_item", new UHItem(type, name, value, acc));
        // A null reply is passed because request 1 is only checked for its effect on the recorder,
        // not for an answer.
        handler.handleRequest(b, null);
    }

    @Test
    public void appliesEachItemKind() {
        // The assertions below trace each kind: kind 0 counts sends (two sends give 2), kind 1
        // keeps the last value, kind 3 adds numbers (5 + 7 = 12), and kind 4 joins values with ";"
        // ("a;b").
        send(0, "c", "1", false);
        send(0, "c", "1", false);
        send(1, "o", "1", false);
        // Read before the "0" send, so the later assertion shows that kind 1 replaces the value
        // rather than adding to it.
        assertEquals("{\"o\":1}", UHAnalytics.getUHString(1));
        send(1, "o", "0", false);
        send(2, "s", "v", false);
        send(3, "n", "5", true);
        send(3, "n", "7", true);
        send(3, "bad", "five", false);   // not a number: ignored
        send(4, "t", "a", true);
        send(4, "t", "b", true);
        assertEquals("{\"c\":2}", UHAnalytics.getUHString(0));
        assertEquals("{\"o\":0}", UHAnalytics.getUHString(1));
        assertEquals("{\"s\":\"v\"}", UHAnalytics.getUHString(2));
        assertEquals("{\"n\":12}", UHAnalytics.getUHString(3));
        assertEquals("{\"t\":\"a;b\"}", UHAnalytics.getUHString(4));
    }

    @Test
    public void answersBeginTimeAndIgnoresMissingItem() {
        Bundle reply = new Bundle();
        Bundle ask = new Bundle();
        ask.putInt("uh_request", 4);
        handler.handleRequest(ask, reply);
        assertEquals(1234L, reply.getLong("uh_time"));

        Bundle empty = new Bundle();
        empty.putInt("uh_request", 1);
        handler.handleRequest(empty, null);
        // Neither the time request nor a request 1 with no "uh_item" adds anything, so the
        // recorder is still empty.
        assertEquals(true, UHAnalytics.isEmpty());
    }
}
