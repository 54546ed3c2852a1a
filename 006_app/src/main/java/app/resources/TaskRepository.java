package app.resources;

import com.tencent.qqpimsecure.model.AppDownloadTask;

/** The download manager's view of which tasks may run: a task needs a URL and a file name. */
public class TaskRepository {
    private static final TaskRepository INSTANCE = new TaskRepository();

    public static TaskRepository getInstance() {
        return INSTANCE;
    }

    public boolean checkDownloadable(AppDownloadTask task) {
        return task != null && task.mUrl != null && task.mUrl.length() > 0 && task.mName != null;
    }
}
