package app.resources;

import com.obvidor.service.ServiceCache;

/**
 * Runs on the work thread after the fore plugins were preloaded: builds the host services the
 * first pages use (2 activity stack, 3 alarms, 14 notifications), so that opening a page does
 * not pay for their creation.
 */
public class PreloadManager {
    private static final PreloadManager sInstance = new PreloadManager();
    private volatile boolean done;

    public static PreloadManager getInstance() {
        return sInstance;
    }

    public void preload() {
        if (done) {
            return;
        }
        ServiceCache.getBaseService(2);
        ServiceCache.getBaseService(3);
        ServiceCache.getBaseService(14);
        done = true;
    }
}
