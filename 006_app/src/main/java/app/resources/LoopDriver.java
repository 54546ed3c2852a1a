/*
 * Contract for the thread body that runs a MessageLoop, wakes it, sets its next wake time and
 * stops it.
 */
package app.resources;

public interface LoopDriver {
    boolean isQuitting();

    void loop(MessageLoop messageLoop);

    void quit();

    void setNextWakeTime(long time);

    void signal();
}
