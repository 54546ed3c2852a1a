/*
 * Runs each download on a two-thread pool. download queues the job and returns the request at
 * once, so the caller can cancel through it. transfer streams the body into target plus ".tmp",
 * renames it when complete and updates the request's state as it goes. Every task callback is
 * posted through one main-looper Handler, so callbacks arrive in the order posted, with onStart
 * first.
 */
package app.resources;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads a URL into a file on a background thread. With autoResume a partial file is continued
 * with a Range request (a server answering 200 restarts it). The file is written as target + ".tmp"
 * and renamed on success. Callbacks go to the task on the main thread.
 */
public class Downloader {
    private static final int BUFFER = 8192;
    /**
     * Two threads, so at most two transfers run at once; later calls wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DownloadRequest<File> download(final String url, final String target, final boolean autoResume,
                                          final BaseDownloadTask<File> task) {
        final DownloadRequest<File> request = new DownloadRequest<File>(task);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                transfer(request, url, target, autoResume);
            }
        });
        return request;
    }

    private void transfer(final DownloadRequest<File> request, String url, String target, boolean autoResume) {
        final BaseDownloadTask<File> task = request.getTask();
        request.setState(DownloadRequest.DownloadState.STARTED);
        post(new Runnable() {
            @Override
            public void run() {
                task.onStart();
            }
        });
        File finalFile = new File(target);
        File tmp = new File(target + ".tmp");
        HttpURLConnection conn = null;
        try {
            File dir = finalFile.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            // Only a leftover temp file counts as resume offset, e.g. 1000 saved bytes asks for
            // "bytes=1000-". Without autoResume the leftover is deleted so the file starts fresh.
            long existing = autoResume && tmp.exists() ? tmp.length() : 0;
            if (!autoResume && tmp.exists()) {
                tmp.delete();
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setInstanceFollowRedirects(true);
            if (existing > 0) {
                conn.setRequestProperty("Range", "bytes=" + existing + "-");
            }
            int code = conn.getResponseCode();
            // Any status but 200 or 206 fails with that status as the error code, and nothing is
            // written.
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                fail(request, new DownloadError(code, "http status " + code));
                return;
            }
            // Only a 206 answer to a range request appends. A 200 means the whole body comes
            // again, so the offset drops to 0 and the temp file is overwritten.
            boolean append = code == HttpURLConnection.HTTP_PARTIAL && existing > 0;
            if (!append) {
                existing = 0;
            }
            long length = conn.getContentLength();
            // Bytes already on disk count toward the total: 1000 kept plus a Content-Length of
            // 4000 gives 5000. An unknown length (-1) gives -1, which turns off progress posts and
            // the completeness check.
            final long total = length >= 0 ? existing + length : -1;
            request.setState(DownloadRequest.DownloadState.LOADING);
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp, append);
            long done = existing;
            try {
                byte[] buf = new byte[BUFFER];
                int n;
                // Starting at 0 lets the first chunk post progress at once; after that progress
                // goes out at most every 500 ms.
                long lastPost = 0;
                while ((n = in.read(buf)) > 0) {
                    // Cancellation is seen only when a read returns, so a stalled connection
                    // delays it up to the 30 s read timeout.
                    if (request.isCancelled()) {
                        break;
                    }
                    out.write(buf, 0, n);
                    done += n;
                    long now = System.currentTimeMillis();
                    if (total > 0 && now - lastPost >= 500) {
                        lastPost = now;
                        final long current = done;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                task.onProgress(total, current, false);
                            }
                        });
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // A cancelled transfer keeps its temp file, so a later call with autoResume continues
            // from it.
            if (request.isCancelled()) {
                request.setState(DownloadRequest.DownloadState.CANCELLED);
                post(new Runnable() {
                    @Override
                    public void run() {
                        task.onCancelled();
                    }
                });
                return;
            }
            // A short body, e.g. 4800 of 5000 bytes, fails and leaves the temp file in place.
            if (total > 0 && done != total) {
                fail(request, new DownloadError(-1, "incomplete download " + done + "/" + total));
                return;
            }
            // The old target is removed first so the rename does not meet an existing file.
            if (finalFile.exists()) {
                finalFile.delete();
            }
            if (!tmp.renameTo(finalFile)) {
                fail(request, new DownloadError(-1, "cannot rename " + tmp));
                return;
            }
            final long size = done;
            final DownloadResult<File> result = new DownloadResult<File>(finalFile);
            request.setState(DownloadRequest.DownloadState.SUCCESS);
            post(new Runnable() {
                @Override
                public void run() {
                    // A last progress with the real size and done=true always comes before
                    // onSuccess, even when the length was unknown.
                    task.onProgress(size, size, true);
                    task.onSuccess(result);
                }
            });
        } catch (IOException e) {
            // I/O errors and timeouts become error code -1; a null message becomes the text
            // "null".
            fail(request, new DownloadError(-1, String.valueOf(e.getMessage()), e));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void fail(DownloadRequest<File> request, final DownloadError error) {
        final BaseDownloadTask<File> task = request.getTask();
        // The state is set on the worker thread at once, while the task hears of the failure later
        // on the main thread.
        request.setState(DownloadRequest.DownloadState.FAILURE);
        post(new Runnable() {
            @Override
            public void run() {
                task.onFailure(error, error.getMessage());
            }
        });
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }
}
