/*
 * Posting and lifecycle interface for a task loop; the post methods return a registry handle or
 * -1.
 */
package app.resources;

public interface MessageLooper {
    int getPendingCount();

    CallbackRegistry getTaskHandler();

    int postDelayedTask(LoopTask loopTask, long delayMillis);

    int postTask(LoopTask loopTask);

    void quit();

    void run();

    void setTaskHandler(CallbackRegistry callbackRegistry);
}
