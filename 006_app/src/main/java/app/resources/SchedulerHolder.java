/*
 * Lazily builds one shared MessageLoop named "sc_thread", driven by a SemaphoreLoopDriver, on the
 * first call to getScheduler. Later calls return the same object.
 */
package app.resources;

public class SchedulerHolder
{
  private static MessageLooper scheduler;
  
  public static MessageLooper getScheduler()
  {
    if (scheduler == null) {
      synchronized (SchedulerHolder.class)
      {
        // The null check is repeated under the class lock so that two first callers who both saw
        // null do not each construct a loop.
        if (scheduler == null) {
          scheduler = new MessageLoop("sc_thread", new SemaphoreLoopDriver());
        }
      }
    }
    return scheduler;
  }
}
