package app.resources;

/**
 * Callbacks of one Downloader request, delivered on the main thread: start, progress (total and
 * transferred bytes), then exactly one of success, failure or cancelled.
 */
public abstract class BaseDownloadTask<T> {

    public void onStart() {
    }

    public void onProgress(long totalSize, long transferedBytes, boolean last) {
    }

    public abstract void onSuccess(DownloadResult<T> result);

    public abstract void onFailure(DownloadError error, String msg);

    public void onCancelled() {
    }
}
