package tcs;

/**
 * Short name of the host worker service (plugin service 4): b(task, name) queues a named task.
 */
public interface aig {

    void addTask(Runnable task, String name);

    default void b(Runnable task, String name) {
        addTask(task, name);
    }
}
