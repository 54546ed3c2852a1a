package app.resources;

import com.tencent.qqpimsecure.model.AppDownloadTask;

/** Keeps the last saved state of each download task by key (in memory). */
public class DownloadStore {
    private static final DownloadStore INSTANCE = new DownloadStore();
    private final java.util.HashMap<String, AppDownloadTask> tasks = new java.util.HashMap<String, AppDownloadTask>();

    public static DownloadStore getInstance() {
        return INSTANCE;
    }

    public synchronized void saveTask(AppDownloadTask task) {
        tasks.put(task.getKey(), task);
    }
}
