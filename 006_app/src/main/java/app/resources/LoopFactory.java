/*
 * Lazily creates one shared MessageLoop named logic_thread, backed by a SemaphoreLoopDriver, using
 * double-checked locking on the class.
 */
package app.resources;

public class LoopFactory {
    private static MessageLooper loopInstance;

    public static MessageLooper getLogicLoop() {
        if (loopInstance == null) {
            synchronized (LoopFactory.class) {
                if (loopInstance == null) {
                    loopInstance = new MessageLoop("logic_thread", new SemaphoreLoopDriver());
                }
            }
        }
        return loopInstance;
    }
}
