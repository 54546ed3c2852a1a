package app.resources;

/** Records that the background worker (service 4) keeps about its tasks. */
public final class ThreadPoolModels {

    private ThreadPoolModels() {
    }

    /** A task that is running now: its name, when it started and the thread it runs on. */
    public static final class TaskInfo {
        public final String name;
        public final long startTime;
        public final Thread thread;
        /** Thread id, run time, CPU time and kind (1: a pool task) as PerfStatManager records them. */
        public long ident;
        public long usedTime;
        public long cpuTime;
        public int type;
        /** Linux id of the thread running the task (its /proc/self/task entry). */
        public int tid;

        public TaskInfo(String name, long startTime, Thread thread) {
            this.name = name;
            this.startTime = startTime;
            this.thread = thread;
            this.ident = thread != null ? thread.getId() : 0L;
        }
    }
}
