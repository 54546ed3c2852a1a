package uilib.frame;

import android.content.Context;

/**
 * What the app gives the UI library: its context, a worker that runs background tasks, and where
 * the time a task took is reported. Registered with {@link TaskExecutor#setFrameHost(FrameHost)}.
 */
public interface FrameHost {

    void runTask(Runnable runnable, String name);

    Context getContext();

    void reportTaskTime(String name, long time);
}
