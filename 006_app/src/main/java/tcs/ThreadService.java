package tcs;

/**
 * Host worker service (plugin service 4) as the desk assistant sees it: queue a task, take a
 * queued task back, or give a task a thread of its own (not started).
 */
public interface ThreadService {

    void addTask(Runnable task, String name);

    /** True when the task was still queued and is now removed. */
    boolean removeTask(Runnable task);

    Thread newThread(Runnable task, String name);

    default Thread createThread(Runnable task, String name) {
        return newThread(task, name);
    }
}
