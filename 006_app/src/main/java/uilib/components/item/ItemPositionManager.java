package uilib.components.item;

import java.util.concurrent.atomic.AtomicInteger;

/** Hands out list item positions: each call gives the next number, shared by all lists. */
public class ItemPositionManager {

    private static final AtomicInteger NEXT = new AtomicInteger();
    private static final ItemPositionManager INSTANCE = new ItemPositionManager();

    public static ItemPositionManager getInstance() {
        return INSTANCE;
    }

    public int nextPosition() {
        return NEXT.getAndIncrement();
    }
}
