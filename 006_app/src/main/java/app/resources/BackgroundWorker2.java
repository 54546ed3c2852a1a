/*
 * Runs abstract onMessage callbacks one at a time on a dedicated HandlerThread that service 4 of
 * the plugin context creates and names. Callers queue work with sendDelayedMessage and stop the
 * thread with quit.
 */
package app.resources;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import meri.pluginsdk.PluginBase;

public abstract class BackgroundWorker2
{
  private volatile Looper looper;
  private volatile WorkerHandler handler;
  private volatile String mName;

  protected BackgroundWorker2(PluginBase plugin, String name)
  {
    this.mName = name;
    HandlerThread thread = ((BackgroundWorker)plugin.getContext().getService(4)).createHandlerThread(this.mName);
    thread.start();
    this.looper = thread.getLooper();
    this.handler = new WorkerHandler(this.looper);
  }

  // Ignored while a message with the same code is still queued.
  public synchronized void sendDelayedMessage(int what, Object obj, long delayMillis)
  {
    if (!this.handler.hasMessages(what))
    {
      Message message = this.handler.obtainMessage();
      message.what = what;
      message.obj = obj;
      this.handler.sendMessageDelayed(message, delayMillis);
    }
  }

  public synchronized void quit()
  {
    // Quitting the looper drops messages still queued, so their onMessage calls never run.
    this.looper.quit();
  }

  protected abstract void onMessage(Object obj);

  private final class WorkerHandler extends Handler
  {
    public WorkerHandler(Looper looper)
    {
      super(looper);
    }

    @Override
    public void handleMessage(Message message)
    {
      // Catching every Throwable keeps one failing message from stopping the worker thread.
      try
      {
        BackgroundWorker2.this.onMessage(message.obj);
        return;
      }
      catch (Throwable e)
      {
        e.printStackTrace();
      }
    }
  }
}
