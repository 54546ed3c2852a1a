package com.tencent.qqpimsecure.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obvidor.service.ServiceCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.resources.BackgroundWorker;
import app.resources.DownloadTask;
import pelmelix.common.PELMELIXContext;

/**
 * Downloads a new installation package of this app (a type 5 download the SDK hands to the host)
 * on the background worker, and opens the system installer on it when it is complete.
 */
public class SelfPackageDownloader {

    public void start(final DownloadTask task) {
        ((BackgroundWorker) ServiceCache.getBaseService(4)).addTask(new Runnable() {
            @Override
            public void run() {
                File file = download(task);
                if (file != null) {
                    Context context = PELMELIXContext.getApplicaionContext();
                    Intent install = new Intent(Intent.ACTION_VIEW)
                            .setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        context.startActivity(install);
                    } catch (RuntimeException e) {
                        // no installer may be opened from here on this system
                    }
                }
            }
        }, "selfPackageDownload");
    }

    /** The downloaded file, or null when the download failed (a partial file is removed). */
    File download(DownloadTask task) {
        if (task == null || task.url == null) {
            return null;
        }
        File file = task.path != null ? new File(task.path)
                : new File(PELMELIXContext.getApplicaionContext().getCacheDir(), "self.apk");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(task.url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            return file;
        } catch (Exception e) {
            file.delete();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
