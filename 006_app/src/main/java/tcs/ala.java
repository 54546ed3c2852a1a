package tcs;

import app.resources.EventCenter;

/**
 * Short names of the host's object event bus: FM() the bus, s register, t unregister, u post.
 * Subscribers and events are those of EventCenter.getDefault().
 */
public class ala {

    private static final ala INSTANCE = new ala();

    public static ala FM() {
        return INSTANCE;
    }

    public void s(Object subscriber) {
        EventCenter.getDefault().register(subscriber);
    }

    public void t(Object subscriber) {
        EventCenter.getDefault().unregister(subscriber);
    }

    public void u(Object event) {
        EventCenter.getDefault().post(event);
    }
}
