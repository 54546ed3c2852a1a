package uilib.frame;

import android.os.SystemClock;

/**
 * Runs page work off the UI thread, on the app's worker when a {@link FrameHost} is registered
 * (which also gets the time each task took), otherwise on a thread of its own.
 */
public final class TaskExecutor {

    private static volatile FrameHost host;

    private TaskExecutor() {
    }

    /** Called once by the app at start-up. */
    public static void setFrameHost(FrameHost frameHost) {
        host = frameHost;
    }

    static FrameHost getFrameHost() {
        return host;
    }

    public static void execute(final Runnable task, final String name) {
        final FrameHost current = host;
        if (current == null) {
            new Thread(task, name).start();
            return;
        }
        current.runTask(new Runnable() {
            @Override
            public void run() {
                long start = SystemClock.uptimeMillis();
                try {
                    task.run();
                } finally {
                    current.reportTaskTime(name, SystemClock.uptimeMillis() - start);
                }
            }
        }, name);
    }
}
