package tcs;

/**
 * Host worker service (plugin service 4) as the account-hall pages see it: runs a named task off
 * the main thread. The host's app.resources.BackgroundWorker stands behind it.
 */
public interface ThreadPoolService {

    void addTask(Runnable task, String name);
}
