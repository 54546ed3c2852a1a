package app.resources;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Parcelable;

import com.tencent.qqpimsecure.model.AppDownloadTask;
import com.tencent.qqpimsecure.plugin.commontools.PiCommonTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import meri.pluginsdk.PluginBase;
import meri.pluginsdk.PluginCallback;
import meri.pluginsdk.PluginConstants;

/**
 * Client side of the download plugin (163) for the tools plugin: registers the subclass's message
 * handler as a task listener of plugin 163 (op 65537 / 65538), reads its task list (todo 10682371)
 * and asks it to delete (10682375) or process (10682382) a task.
 */
public abstract class TopicManagerBase {

    /** The handler plugin 163 sends task changes to. */
    protected abstract PluginCallback getMessageHandler();

    protected void registerHandler() {
        PiCommonTools pi = PiCommonTools.getInstance();
        if (pi != null) {
            pi.sendCallbackOp(163, 65537, getMessageHandler());
        }
    }

    protected void unregisterHandler() {
        PiCommonTools pi = PiCommonTools.getInstance();
        if (pi != null) {
            pi.sendCallbackOp(163, 65538, getMessageHandler());
        }
    }

    /** All tasks plugin 163 holds, by TopicDownloadManager.getTaskKey; empty when it has none. */
    public Map<String, AppDownloadTask> getTaskMap() {
        Map<String, AppDownloadTask> map = new HashMap<String, AppDownloadTask>();
        PiCommonTools pi = PiCommonTools.getInstance();
        if (pi == null) {
            return map;
        }
        Bundle in = new Bundle();
        in.putInt("todo", 10682371);
        Bundle out = new Bundle();
        pi.callHost(163, in, out);
        List<Parcelable> tasks = out.getParcelableArrayList("ret");
        if (tasks != null) {
            for (Parcelable p : tasks) {
                if (p instanceof AppDownloadTask) {
                    String key = TopicDownloadManager.getTaskKey((AppDownloadTask) p);
                    if (key != null) {
                        map.put(key, (AppDownloadTask) p);
                    }
                }
            }
        }
        return map;
    }

    /** Path of the task's downloaded file as plugin 163 keeps it; null when it has none. */
    public String getApkPath(AppDownloadTask task) {
        PiCommonTools pi = PiCommonTools.getInstance();
        if (pi == null || task == null) {
            return null;
        }
        Bundle in = new Bundle();
        in.putInt("todo", 10682372);
        in.putParcelable("networkLoadTask", task);
        Bundle out = new Bundle();
        pi.callHost(163, in, out);
        return out.getString("ret");
    }

    protected void deleteTask(AppDownloadTask task, boolean deleteFile) {
        Bundle bundle = new Bundle();
        bundle.putInt("todo", 10682375);
        bundle.putParcelable("networkLoadTask", task);
        bundle.putBoolean("isDeleteFile", deleteFile);
        PiCommonTools.getInstance().sendPluginMessage(163, bundle, (PluginConstants.ResultCallback) null);
    }

    /** Asks plugin 163 to go on with a finished task (install it). */
    protected void processTask(AppDownloadTask task) {
        Bundle bundle = new Bundle();
        bundle.putInt("todo", 10682382);
        bundle.putParcelable("networkLoadTask", task);
        PiCommonTools.getInstance().sendPluginMessage(163, bundle, (PluginConstants.ResultCallback) null);
    }

    protected boolean isNetworkReady() {
        ConnectivityManager cm = (ConnectivityManager) PluginBase.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
