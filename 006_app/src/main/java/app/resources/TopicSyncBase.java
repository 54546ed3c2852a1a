package app.resources;

/**
 * One sync job of the tools catalogue (execute requests of plugin 161). execute starts runSync
 * unless a run is still going; the subclass clears running when its run has ended.
 */
public abstract class TopicSyncBase {
    protected volatile boolean running;

    /** Whether running stays set after a run (a repeating sync). */
    protected abstract boolean isSyncEnabled();

    /** Starts one run; false when nothing was started. */
    protected abstract boolean runSync();

    public void execute() {
        synchronized (this) {
            if (running) {
                return;
            }
            running = true;
        }
        boolean started = false;
        try {
            started = runSync();
        } finally {
            if (!started) {
                running = false;
            }
        }
    }
}
