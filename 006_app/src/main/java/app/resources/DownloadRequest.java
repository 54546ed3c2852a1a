package app.resources;

/** A running or finished Downloader request: its state, its callbacks and a way to cancel it. */
public class DownloadRequest<T> {

    public enum DownloadState {
        WAITING, STARTED, LOADING, FAILURE, CANCELLED, SUCCESS
    }

    private final BaseDownloadTask<T> task;
    private volatile DownloadState state = DownloadState.WAITING;
    private volatile boolean cancelled;

    DownloadRequest(BaseDownloadTask<T> task) {
        this.task = task;
    }

    public DownloadState getState() {
        return state;
    }

    void setState(DownloadState state) {
        this.state = state;
    }

    public BaseDownloadTask<T> getTask() {
        return task;
    }

    /** Stops the transfer at the next read; the task then gets onCancelled. */
    public void cancel() {
        cancelled = true;
    }

    boolean isCancelled() {
        return cancelled;
    }
}
