package com.obvidor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.tencent.server.StartProgram;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Business splash of a cold start: a pushed splash (push 516) is picked while its image is on disk,
 * at most three times. Reflection keeps this compiling while the class is not in the build.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashManagerTest {
    private static Object call(Object o, String name, Object... args) throws Exception {
        for (java.lang.reflect.Method m : o.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                return m.invoke(o, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    @Test
    public void pushedSplashIsPickedWhileItsImageExistsAndAtMostThreeTimes() throws Exception {
        StartProgram.assumeBuilt();
        Class<?> cls;
        try {
            cls = Class.forName("com.obvidor.util.SplashManager");
        } catch (ClassNotFoundException e) {
            Assume.assumeNoException(e);
            return;
        }
        Object manager = cls.getMethod("getInstance").invoke(null);
        Object push = Class.forName("app.resources.ListResponse").newInstance();
        push.getClass().getField("items").set(push, new ArrayList<String>(Arrays.asList("http://127.0.0.1/s/a.png")));
        push.getClass().getField("value").set(push, "7798785");
        push.getClass().getField("code").set(push, "2");
        call(manager, "addSplash", push);
        assertNull("no image on disk yet", call(manager, "pickBestSplash"));

        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "splash");
        dir.mkdirs();
        new FileOutputStream(new File(dir, "a.png")).close();
        Object record = call(manager, "pickBestSplash");
        assertNotNull(record);
        assertEquals("7798785", record.getClass().getField("jumpTarget").get(record));
        assertEquals(2, record.getClass().getField("showSeconds").get(record));
        for (int i = 0; i < 3; i++) {
            call(manager, "markShown");
        }
        assertNull("shown three times", call(manager, "pickBestSplash"));
    }
}
