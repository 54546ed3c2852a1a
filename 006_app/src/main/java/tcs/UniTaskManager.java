package tcs;

/**
 * Host worker service (plugin service 4) as the number-query pages see it: runs a named task off
 * the main thread. The host's app.resources.BackgroundWorker stands behind it.
 */
public interface UniTaskManager {

    void addTask(Runnable task, String name);
}
