package com.tencent.qqpimsecure.plugin.download;

import android.os.Bundle;
import android.os.Message;

import com.tencent.qqpimsecure.model.AppDownloadTask;

import java.util.ArrayList;
import java.util.List;

import meri.pluginsdk.PluginCallback;
import pelmelix.common.module.networkload.NetworkLoadListener;

/**
 * Task listener registered for another plugin's callback (dispatchRequest op 65537). Each task
 * change reaches the callback as a message: arg1 = event, data "task" (or "tasks"), as the
 * callers read them (TopicDownloadManager, h5.DownloadBridge).
 * Events: 1 added, 3 status, 4 progress, 5 finished, 6 paused, 7 all failed, 8 failed,
 * 9 removed, 10 all removed (also state), 11 detail, 12 changed to normal download.
 */
public class ScanDetailPage implements NetworkLoadListener<AppDownloadTask> {
    private final PluginCallback callback;

    public ScanDetailPage(PluginCallback callback) {
        this.callback = callback;
    }

    private void send(int what, AppDownloadTask task, Bundle extra) {
        Bundle data = extra != null ? extra : new Bundle();
        data.putParcelable("task", task);
        Message msg = Message.obtain();
        msg.arg1 = what;
        msg.setData(data);
        callback.handleMessage(msg);
    }

    private void sendList(int what, List<AppDownloadTask> tasks) {
        Bundle data = new Bundle();
        data.putParcelableArrayList("tasks", new ArrayList<AppDownloadTask>(tasks));
        Message msg = Message.obtain();
        msg.arg1 = what;
        msg.setData(data);
        callback.handleMessage(msg);
    }

    @Override
    public void onTaskProgress(AppDownloadTask task) {
        send(4, task, null);
    }

    @Override
    public void onTaskAdded(AppDownloadTask task) {
        send(1, task, null);
    }

    @Override
    public void onTaskRemoved(AppDownloadTask task) {
        send(9, task, null);
    }

    @Override
    public void onTaskFinished(AppDownloadTask task) {
        send(5, task, null);
    }

    @Override
    public void onTaskPaused(AppDownloadTask task) {
        send(6, task, null);
    }

    @Override
    public void onTaskFailed(AppDownloadTask task) {
        send(8, task, null);
    }

    @Override
    public void onAllRemoved(List<AppDownloadTask> tasks) {
        sendList(10, tasks);
    }

    @Override
    public void onAllFailed(List<AppDownloadTask> tasks) {
        sendList(7, tasks);
    }

    public void onTaskUpdate(AppDownloadTask task) {
        send(4, task, null);
    }

    public void onTaskStatus(AppDownloadTask task) {
        send(3, task, null);
    }

    public void onTaskState(AppDownloadTask task, boolean flag, int code) {
        Bundle extra = new Bundle();
        extra.putBoolean("flag", flag);
        extra.putInt("code", code);
        send(10, task, extra);
    }

    public void onTaskDetail(AppDownloadTask task, boolean flag, Object detail, int code) {
        Bundle extra = new Bundle();
        extra.putBoolean("flag", flag);
        extra.putInt("code", code);
        extra.putString("detail", String.valueOf(detail));
        send(11, task, extra);
    }

    public void onChangeToNormalDownload(AppDownloadTask task, boolean ok) {
        Bundle extra = new Bundle();
        extra.putBoolean("flag", ok);
        send(12, task, extra);
    }
}
