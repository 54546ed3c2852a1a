/*
 * Receives a rubbish scan's start, found items, progress, current path, and its finish or cancel.
 */
package app.resources;

import com.tencent.qqpimsecure.model.RubbishModel;

public interface ScanCallback {
    void onStart(CleanTask task);

    void onRubbishFound(RubbishModel item);

    void onProgress(int progress);

    void onFinished(CleanTask task);

    void onCancelled(CleanTask task);

    void onRefreshCurPath(String path);
}
