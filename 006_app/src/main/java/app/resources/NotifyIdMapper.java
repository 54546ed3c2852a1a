package app.resources;

import com.tencent.qqpimsecure.model.AppDownloadTask;

import java.util.List;

/**
 * Gives each download task key a small, stable notification number (1, 2, ...), kept in a
 * FileCache so it survives restarts.
 */
public class NotifyIdMapper {
    private final FileCache cache;

    public NotifyIdMapper(FileCache cache) {
        this.cache = cache;
    }

    public synchronized int getId(String key) {
        int id = cache.getInt(key, 0);
        if (id == 0) {
            int max = 0;
            for (String k : cache.keys()) {
                max = Math.max(max, cache.getInt(k, 0));
            }
            id = max + 1;
            cache.putInt(key, id);
        }
        return id;
    }

    public synchronized void removeId(String key) {
        cache.remove(key);
    }

    /** Numbers every known task, so their notifications keep their numbers. */
    public void loadTasks(List<AppDownloadTask> tasks) {
        if (tasks != null) {
            for (AppDownloadTask t : tasks) {
                getId(t.getKey());
            }
        }
    }
}
