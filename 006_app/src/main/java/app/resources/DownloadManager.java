package app.resources;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the app's new version (one file at a time) for UpgradeManager and tells the waiting
 * listeners once the file is complete.
 */
public class DownloadManager {
    private static DownloadManager sInstance;
    private final List<DownloadListener> listeners = new ArrayList<DownloadListener>();
    private volatile boolean downloading;
    private volatile boolean pending;

    public interface DownloadListener {
        void onReady();
    }

    public static synchronized DownloadManager getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadManager();
        }
        return sInstance;
    }

    public boolean isDownloading() {
        return downloading;
    }

    /** Queued but not started yet. */
    public boolean isPending() {
        return pending;
    }

    /** The listener is told once, at the end of the running download. */
    public synchronized void addListener(DownloadListener listener) {
        listeners.add(listener);
    }

    /** Starts the download of url into target in the background; false while one runs. */
    public synchronized boolean start(final String url, final File target) {
        if (downloading || pending) {
            return false;
        }
        pending = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                DownloadManager.this.run(url, target);
            }
        }, "upgrade-download").start();
        return true;
    }

    /** Downloads on the calling thread; true when the file is complete. */
    boolean run(String url, File target) {
        pending = false;
        downloading = true;
        boolean ok = false;
        HttpURLConnection conn = null;
        File tmp = new File(target.getPath() + ".part");
        try {
            target.getParentFile().mkdirs();
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(tmp);
                try {
                    byte[] buf = new byte[16384];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    out.close();
                    in.close();
                }
                target.delete();
                ok = tmp.renameTo(target);
            }
        } catch (Exception e) {
            ok = false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            tmp.delete();
        }
        List<DownloadListener> copy;
        synchronized (this) {
            downloading = false;
            copy = new ArrayList<DownloadListener>(listeners);
            listeners.clear();
        }
        if (ok) {
            for (DownloadListener l : copy) {
                l.onReady();
            }
        }
        return ok;
    }
}
