/*
 * Callback contract for each stage of a client-update package download, from start through
 * progress to success or failure; every call carries the context and the CUVersionInfo of that
 * package.
 */
package app.resources;

import android.content.Context;

import com.belvatro.security.plugin.ctsecurity.model.clientupgrade.CUVersionInfo;

import java.io.File;

/** Receives the stages of a client-update package download (UpdateDownloadTask). */
public interface DownloadListener2 {
    void onDownloadStart(Context context, CUVersionInfo info);

    void onDownloadProgress(Context context, CUVersionInfo info, long totalBytes, long finishedBytes);

    void onDownloadSuccess(Context context, CUVersionInfo info, File result);

    void onDownloadFailure(DownloadError error, Context context, CUVersionInfo info, Exception exception, String strMsg);
}
