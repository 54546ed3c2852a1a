/*
 * Starts one FileObserver per addWatch call and hands the caller's observer the name of each file
 * changed under that folder.
 */
package app.resources;

import android.content.Context;
import android.os.FileObserver;

import java.util.ArrayList;
import java.util.List;

/** Watches folders (android.os.FileObserver) and tells the observers the name of each changed file. */
public class FileWatchManager extends BaseManager {
    private final List<FileObserver> watchers = new ArrayList<FileObserver>();

    @Override
    public void onCreate(Context context) {
    }

    /** mask: FileObserver event bits, e.g. 512 (DELETE). */
    @SuppressWarnings("deprecation")
    public synchronized void addWatch(String dir, int mask, final FileChangeObserver observer) {
        if (dir == null || observer == null) {
            return;
        }
        // The index is the watch's position in calling order, 0 for the first, so one observer
        // given several folders can tell them apart.
        final int index = watchers.size();
        FileObserver watcher = new FileObserver(dir, mask) {
            @Override
            public void onEvent(int event, String path) {
                if (path != null) {
                    observer.onChanged(index, path);
                }
            }
        };
        watcher.startWatching();
        // The list keeps the watchers referenced; a FileObserver that is garbage collected stops
        // sending events.
        watchers.add(watcher);
    }
}
