package app.resources;

import java.util.concurrent.atomic.AtomicInteger;

public class CancelableState {
    public static final int STATE_0 = 0;
    public static final int STATE_1 = 1;
    public static final int STATE_2 = 2;
    AtomicInteger state = new AtomicInteger();
    boolean cancelled = false;

    /**
     * Sets the flag and always returns false; state is left as it was.
     */
    public boolean cancel() {
        this.cancelled = true;
        return false;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    public int getState() {
        return this.state.get();
    }

    public void setState(int s) {
        this.state.set(s);
    }
}
