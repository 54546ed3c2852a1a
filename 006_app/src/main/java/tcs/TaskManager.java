package tcs;

/**
 * Host worker service (plugin service 4) as the float-window helper sees it: execute and post
 * both run a named task off the main thread.
 */
public interface TaskManager {

    void addTask(Runnable task, String name);

    default void execute(Runnable task, String name) {
        addTask(task, name);
    }

    default void post(Runnable task, String name) {
        addTask(task, name);
    }
}
