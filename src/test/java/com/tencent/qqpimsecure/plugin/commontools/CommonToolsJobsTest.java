/*
 * Starts the program on plugin 161's tools page and drives the PiCommonTools singleton through
 * reflection. start skips the test through Assume when the class or its instance is missing, and
 * otherwise returns the instance; request calls handleRequest with 0 and the two bundles. The test
 * sends an execute, then a query for tool 4711. It then saves that tool through ToolDao and posts
 * a cache update so the same query finds it.
 */
package com.tencent.qqpimsecure.plugin.commontools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.server.StartProgram;

import java.io.File;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Plugin 161 from the program's start: its tools page (10552301) and the request handler behind
 * PiCommonTools (queries and executes). Reflection keeps this compiling while the plugin is out of
 * the build.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommonToolsJobsTest {
    static final String PI = "com.tencent.qqpimsecure.plugin.commontools.PiCommonTools";

    static Object start(int page) throws Exception {
        StartProgram.assumeBuilt();
        try {
            Class.forName(PI);
        } catch (ClassNotFoundException e) {
            // assumeNoException throws, so a missing plugin marks the test skipped rather than
            // failed.
            Assume.assumeNoException(e);
        }
        Activity front = StartProgram.run(page, 20000);
        StartProgram.write(front, new File("target/start-tools"));
        assertNotNull(front);
        Object pi = Class.forName(PI).getMethod("getInstance").invoke(null);
        Assume.assumeNotNull(pi);
        return pi;
    }

    static int request(Object pi, Bundle in, Bundle out) throws Exception {
        return (Integer) pi.getClass().getMethod("handleRequest", int.class, Bundle.class, Bundle.class)
                .invoke(pi, 0, in, out);
    }

    @Test
    public void pagesAndRequestHandler() throws Exception {
        Object pi = start(10552301);
        // execute 10552301: the reboot flag
        Bundle in = new Bundle(), out = new Bundle();
        in.putInt("todo", 10552301);
        assertEquals(0, request(pi, in, out));
        // getBoolean with default true lets assertFalse pass only if the handler itself put false
        // under the key.
        assertFalse(out.getBoolean("is_need_reboot_qqsecure", true));
        // query 10551301 for a tool the catalogue does not have
        in = new Bundle();
        out = new Bundle();
        in.putInt("todo", 10551301);
        in.putInt("SrT10A", 4711);
        assertEquals(0, request(pi, in, out));
        assertFalse(out.getBoolean("HQNaOw", true));
        // a tool saved into the catalogue is found after the cache reloads
        Class<?> infoClass = Class.forName("app.resources.NormalToolInfo");
        Object info = infoClass.getConstructor().newInstance();
        // Same id 4711 as the query above, so the reloaded catalogue holds the very tool that was
        // missing.
        infoClass.getField("id").set(info, 4711);
        infoClass.getField("pkg").set(info, "com.example.tool");
        infoClass.getField("name").set(info, "Example tool");
        infoClass.getField("isVisible").set(info, 1);
        Class.forName("app.resources.ToolDao").getMethod("saveNormalTools", java.util.List.class)
                .invoke(null, java.util.Collections.singletonList(info));
        Object events = Class.forName("app.resources.EventCenter").getMethod("getInstance").invoke(null);
        events.getClass().getMethod("send", String.class, int.class, int.class, int.class, Object.class)
                .invoke(events, "topic_update_cache", 5001, 0, 0, null);
        // A fresh out bundle, so the earlier false cannot linger, while in still carries the same
        // query. With default false, the handler must write true for the check to pass.
        out = new Bundle();
        assertEquals(0, request(pi, in, out));
        org.junit.Assert.assertTrue(out.getBoolean("HQNaOw"));
    }
}
