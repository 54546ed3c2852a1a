package app.resources;

/** The outcome of a finished Downloader request: the downloaded file. */
public class DownloadResult<T> {
    public final T result;

    public DownloadResult(T result) {
        this.result = result;
    }
}
