package app.resources;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class EventCenterTest {

    public static class Subscriber {
        final List<Object> got = new ArrayList<>();

        public void onEvent(String s) {
            got.add(s);
        }

        public void onEventMainThread(Integer i) {
            got.add(i);
        }
    }

    @Test
    public void objectBusDeliversByParameterTypeUntilUnregistered() {
        EventCenter bus = EventCenter.getDefault();
        Subscriber s = new Subscriber();
        bus.register(s);
        bus.post("text");
        bus.post(7);
        bus.post(1.5); // no method takes a Double
        ShadowLooper.idleMainLooper();
        assertEquals(2, s.got.size());
        assertTrue(s.got.contains("text") && s.got.contains(7));
        bus.unregister(s);
        bus.post("late");
        assertEquals(2, s.got.size());
    }

    @Test
    public void topicListenersGetSentEvents() {
        final List<String> got = new ArrayList<>();
        EventListener l = new EventListener() {
            @Override
            public void onEvent(String name, int event, int a, int b, Object data) {
                got.add(name + event + data);
            }
        };
        EventCenter.getInstance().addListener(l, new String[] { "tools" });
        EventCenter.getInstance().send("tools", 3, 0, 0, "x");
        EventCenter.getInstance().send("other", 4, 0, 0, "y");
        EventCenter.getInstance().removeListener(l, new String[] { "tools" });
        EventCenter.getInstance().send("tools", 5, 0, 0, "z");
        assertEquals(java.util.Collections.singletonList("tools3x"), got);
    }
}
