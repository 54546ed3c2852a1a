package pelmelix.common.module.networkload;

import java.util.List;

/** Events of the download manager, one call per task change. */
public interface NetworkLoadListener<T extends NetworkLoadTask> {
    void onTaskProgress(T task);

    void onTaskAdded(T task);

    void onTaskRemoved(T task);

    void onTaskFinished(T task);

    void onAllRemoved(List<T> tasks);

    void onTaskPaused(T task);

    void onTaskFailed(T task);

    void onAllFailed(List<T> tasks);
}
