/*
 * Adapts one download's lifecycle callbacks to DownloadListener2, tagging each with the stored
 * context and version record. ClientUpdateManager reuses a task when a URL is downloaded again and
 * replaces versionInfo before each new request.
 */
package app.resources;

import android.content.Context;

import com.belvatro.framework.system.MyLog;
import com.belvatro.security.plugin.ctsecurity.model.clientupgrade.CUVersionInfo;

import java.io.File;

public class UpdateDownloadTask extends BaseDownloadTask<File> {

    private Context context;
    /**
     * Public so the manager can replace the record before handing the task to a new request.
     */
    public CUVersionInfo versionInfo;
    public DownloadListener2 listener;

    public UpdateDownloadTask(Context context, CUVersionInfo versionInfo, DownloadListener2 listener) {
        super();
        this.context = context;
        this.versionInfo = versionInfo;
        this.listener = listener;
    }


    @Override
    public void onStart() {
        super.onStart();
        MyLog.logInfo("yangsen", "start download");
        listener.onDownloadStart(context, versionInfo);
    }

    @Override
    public void onProgress(long totalSize, long transferedBytes, boolean last) {
        super.onProgress(totalSize, transferedBytes, last);
        // Same percent formula as the manager's progress handler, here used only for logging.
        MyLog.logDetail("yangsen", "onLoading " + (int)(100 * transferedBytes / totalSize));
        listener.onDownloadProgress(context, versionInfo, totalSize, transferedBytes);
    }

    @Override
    public void onSuccess(DownloadResult<File> result) {
        MyLog.logInfo("yangsen", "onSuccess");
        // result.result is the downloaded file, passed on for the install notification.
        listener.onDownloadSuccess(context, versionInfo, result.result);
    }

    @Override
    public void onFailure(DownloadError error, String s) {
        MyLog.logDebug("yangsen", "onFailure error " + error + " msg: " + s);
        listener.onDownloadFailure(error, context, versionInfo, error, s);
    }

    @Override
    public void onCancelled() {
        MyLog.logDebug("yangsen", "update onCancelled");
        DownloadListener2 listener = this.listener;
    }

}
