/*
 * A Runnable unit of work for MessageLoop that carries priority, scheduled time, handle, cancel
 * state and per-run statistics.
 */
package app.resources;

public interface LoopTask extends Runnable {
    public static final int PRIORITY_IDLE = -1;
    public static final int PRIORITY_NORMAL = 0;
    public static final int PRIORITY_HIGH = 1;

    boolean cancel();

    int getHandle();

    String getName();

    int getPriority();

    long getScheduledTime();

    TaskStats getStats();

    boolean isCancelled();

    void setHandle(int handle);

    void setRunning(boolean running);

    void setScheduledTime(long time);

    /**
     * MessageLoop.runTask fills loopName, wall time in usedTime and thread CPU time in
     * cpuTimeNanos after each run; runTask does not set name, runCount or startedAt.
     */
    public static class TaskStats {
        public long cpuTimeNanos;
        public String loopName;
        public String name;
        public int runCount;
        public long startedAt;
        public long usedTime;
    }
}
