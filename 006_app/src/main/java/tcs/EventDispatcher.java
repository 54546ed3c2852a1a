package tcs;

import app.resources.EventCenter;

/**
 * The account hall's name for the host's object event bus: getDefault() is EventCenter.getDefault(),
 * so register / unregister / post reach the same subscribers as every other caller of that bus.
 */
public class EventDispatcher {

    public static EventCenter getDefault() {
        return EventCenter.getDefault();
    }
}
