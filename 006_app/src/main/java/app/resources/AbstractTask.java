/*
 * Base LoopTask that stores its scheduled time, handle, cancel flag and stats, and reports normal
 * priority and the class name by default. MessageLoop sets the running flag around each run, and
 * cancel takes effect only while that flag is clear.
 */
package app.resources;

public abstract class AbstractTask implements LoopTask {
    private long scheduledTime;
    private boolean mCancel;
    private boolean running;
    private int handle;
    private LoopTask.TaskStats stats = new LoopTask.TaskStats();

    @Override
    public String getName() {
        return getClass().getName();
    }

    @Override
    public int getPriority() {
        return PRIORITY_NORMAL;
    }

    @Override
    public final long getScheduledTime() {
        return this.scheduledTime;
    }

    @Override
    public final void setScheduledTime(long time) {
        this.scheduledTime = time;
    }

    @Override
    public boolean cancel() {
        // A task already inside run cannot be cancelled. Once set, the cancel flag is never
        // cleared, and MessageLoop skips the task before it starts.
        if (this.running) {
            return false;
        }
        this.mCancel = true;
        return true;
    }

    @Override
    public boolean isCancelled() {
        return this.mCancel;
    }

    @Override
    public void setHandle(int handle) {
        this.handle = handle;
    }

    @Override
    public int getHandle() {
        return this.handle;
    }

    @Override
    @Deprecated
    public final void setRunning(boolean running) {
        this.running = running;
    }

    @Override
    public LoopTask.TaskStats getStats() {
        return this.stats;
    }
}
