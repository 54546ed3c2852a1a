package com.tencent.qqpimsecure.plugin.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.server.StartProgram;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The jobs of plugin 119 run from the program's start: card requests, message injection, the
 * private-space flag and the pages of createPage. Reflection keeps this compiling while PiMain is
 * not in the build yet (the tests then skip).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PiMainJobsTest {
    static final String PI = "com.tencent.qqpimsecure.plugin.main.PiMain";

    static Object start() throws Exception {
        StartProgram.assumeBuilt();
        try {
            Class.forName(PI);
        } catch (ClassNotFoundException e) {
            Assume.assumeNoException(e);
        }
        StartProgram.run(0, 20000);
        Object pi = Class.forName(PI).getMethod("getInstance").invoke(null);
        Assume.assumeNotNull(pi);
        return pi;
    }

    static Bundle request(Object pi, Bundle in) throws Exception {
        Bundle out = new Bundle();
        int ret = (Integer) pi.getClass().getMethod("handleRequest", int.class, Bundle.class, Bundle.class)
                .invoke(pi, 0, in, out);
        assertEquals(0, ret);
        return out;
    }

    static Bundle todo(int todo) {
        Bundle b = new Bundle();
        b.putInt("todo", todo);
        return b;
    }

    static Bundle card(int id, String title) {
        Bundle b = todo(7799049);
        b.putInt("S9Bgqg", id);
        b.putString("/UvsCQ", "res");
        b.putString("mT0iWg", title);
        b.putString("6y2phw", "summary " + id);
        b.putString("VEaCBQ", "open");
        return b;
    }

    @SuppressWarnings("unchecked")
    static List<Integer> cardIds(Object pi) throws Exception {
        return request(pi, todo(7799051)).getIntegerArrayList("mTxYbQ");
    }

    @Test
    public void cardsAddedRemovedAndListedInOrder() throws Exception {
        Object pi = start();
        assertTrue(request(pi, card(901, "A")).getBoolean("SuZVbg"));
        assertTrue(request(pi, card(902, "B")).getBoolean("SuZVbg"));
        List<Integer> ids = cardIds(pi);
        assertTrue(ids.indexOf(901) >= 0 && ids.indexOf(901) < ids.indexOf(902));
        Bundle remove = todo(7799050);
        remove.putInt("S9Bgqg", 901);
        assertTrue(request(pi, remove).getBoolean("qopjmA"));
        assertFalse(cardIds(pi).contains(901));
        // a card that is not there, and the protected security card, are refused
        assertFalse(request(pi, remove).getBoolean("qopjmA"));
        remove.putInt("S9Bgqg", 133);
        assertFalse(request(pi, remove).getBoolean("qopjmA"));
    }

    @Test
    public void privateSpaceFlagIsStoredAndReadBack() throws Exception {
        Object pi = start();
        Bundle set = todo(7799043);
        set.putBoolean("0kRPLA", true);
        request(pi, set);
        assertTrue(request(pi, todo(7799042)).getBoolean("0kRPLA"));
        set.putBoolean("0kRPLA", false);
        request(pi, set);
        assertFalse(request(pi, todo(7799042)).getBoolean("0kRPLA"));
        // a request without bundles is refused
        assertEquals(-3, pi.getClass().getMethod("handleRequest", int.class, Bundle.class, Bundle.class)
                .invoke(pi, 0, null, null));
    }

    @Test
    public void messageFromAnotherPluginReachesTheMessageCenter() throws Exception {
        Object pi = start();
        Bundle msg = todo(7799052);
        msg.putInt("7sjGVg", 3);
        msg.putInt("PzoMkg", 8716291);
        msg.putLong("PznQJQ", System.currentTimeMillis() - 1000);
        msg.putString("qABP4A", "Virus found");
        msg.putString("L84cAQ", "Open to see it");
        msg.putBoolean("6YhMvw", true);
        Class<?> cb = Class.forName("meri.pluginsdk.PluginConstants$BundleCallback");
        pi.getClass().getMethod("onReply", int.class, Bundle.class, cb).invoke(pi, 0, msg, null);
        Class<?> model = Class.forName("com.tencent.qqpimsecure.plugin.main.msgcenter.MessageCenterModel");
        Object m = model.getMethod("getInstance").invoke(null);
        List<?> list = (List<?>) model.getMethod("getMessages", int.class).invoke(m, 3);
        List<String> titles = new ArrayList<String>();
        for (Object o : list) {
            Field f = o.getClass().getField("title");
            titles.add((String) f.get(o));
        }
        assertTrue(titles.toString(), titles.contains("Virus found"));
        // an invisible message is kept out of the list
        msg.putString("qABP4A", "Hidden");
        msg.putBoolean("6YhMvw", false);
        pi.getClass().getMethod("onReply", int.class, Bundle.class, cb).invoke(pi, 0, msg, null);
        assertEquals(list.size(), ((List<?>) model.getMethod("getMessages", int.class).invoke(m, 3)).size());
    }

    @Test
    public void createPageBuildsEachNamedPage() throws Exception {
        Object pi = start();
        Activity activity = StartProgram.run(7799301, 5000);
        assertNotNull(activity);
        int[] ids = {7799299, 7799301, 7799302, 7803141, 7803144, 7803149, 7803150, 7803152, 7803154, 7803155};
        String[] names = {"ListPage", "SettingsPage", "WebPage", "ToolPage", "SearchPage", "HelpPage",
                "FeedbackPage", "MessageCenterPage", "AboutPage", "SmartTypePage"};
        java.lang.reflect.Method create = pi.getClass().getMethod("createPage", int.class, Activity.class);
        for (int i = 0; i < ids.length; i++) {
            Object page = create.invoke(pi, ids[i], activity);
            assertNotNull(names[i], page);
            assertEquals(names[i], page.getClass().getSimpleName());
        }
        assertNull(create.invoke(pi, 7799999, activity));
    }
}
