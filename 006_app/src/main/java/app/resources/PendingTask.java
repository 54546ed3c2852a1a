/*
 * Pairs a download task with the millisecond time it was recorded for an install check.
 */
package app.resources;

import com.tencent.qqpimsecure.model.AppDownloadTask;

public class PendingTask {
    public long timestamp;
    public AppDownloadTask task;
}
