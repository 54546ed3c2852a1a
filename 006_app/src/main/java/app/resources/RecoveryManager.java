/*
 * Moves vault items back out to a public "belvatroBox" folder, using a background worker.
 * startTask chooses between recovering, deleting the whole vault and counting. The running flag
 * blocks any new task while it is set, and only the count task clears it. Recovery saves status 1,
 * moves pictures, videos and files, recounts what is left and repeats for up to three passes. It
 * then saves status 2 and posts a finished notice. countFiles also acts on the saved status: 0
 * posts a notice offering recovery, and 1 resumes recovery when nothing is running. Progress is
 * shown through host service 14.
 */
package app.resources;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Environment;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.system.MyLog;
import com.belvatro.security.R;
import com.belvatro.security.plugin.ctsecurity.bg.PiCtSecurityUD;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import meri.pluginsdk.PluginContext2;
import meri.pluginsdk.PluginIntent;
import uilib.components.ToastUtil;

public class RecoveryManager {

    /**
     * Destination for recovered items; each kind goes to its own "-default" subfolder here.
     */
    public static final String boxDir = Environment.getExternalStorageDirectory().toString() + "/belvatroBox";

    private static RecoveryManager instance;

    /**
     * Obtained from host service 4 in the constructor. Each task is queued on it under a name.
     */
    private BackgroundWorker taskExecutor;
    /**
     * Running total of items moved across all kinds and passes. It is never reset, so later passes
     * keep adding to it.
     */
    private int progress = 0;
    /**
     * Number of vault items still in place, set by countFiles. It serves as the progress total and
     * is read by hasPendingFiles.
     */
    private int count;
    private boolean running;
    /**
     * Counts passes of the recovery loop, which stops at 3; the counter is not reset between
     * calls.
     */
    private int retryCount = 0;
    private PluginContext2 pluginHost;

    public RecoveryManager(PluginContext2 pluginHost) {
        this.pluginHost = pluginHost;
        taskExecutor = (BackgroundWorker) this.pluginHost.getService(4);
    }

    /**
     * Lazily created singleton. The pluginHost of the first call is kept, and the arguments of
     * later calls are ignored.
     */
    public static RecoveryManager getInstance(PluginContext2 pluginHost) {
        if (instance == null) {
            instance = new RecoveryManager(pluginHost);
        }
        return instance;
    }

    /**
     * Type 1 recovers, 2 deletes the vault and any other value counts. A call made while running
     * is true is dropped without being queued.
     */
    public void startTask(int type) {
        switch (type) {
            case 1://恢复
                if (!running) {
                    running = true;
                    taskExecutor.addTask(new Runnable() {
                        @Override
                        public void run() {
                            // Status 1 is saved before any move, so a later countFiles that finds
                            // items left can resume an interrupted recovery.
                            PiCtSecurityUD.getInstance().getPreference("recorvery_data").saveInt("recorvery_status", 1);
                            // Each pass moves what it can and then recounts. A count of 0 ends the
                            // loop early; otherwise it stops after three passes, so items that
                            // fail every move cause three passes. countFiles sees running as true
                            // here, so it never calls recoverAll again from inside the loop.
                            while (retryCount < 3) {
                                recoverAll();
                                countFiles();
                                if (RecoveryManager.this.count == 0) {
                                    break;
                                }
                                retryCount++;
                            }
                            // Status 2 makes later countFiles calls neither notify nor resume.
                            PiCtSecurityUD.getInstance().getPreference("recorvery_data").saveInt("recorvery_status", 2);
                            showFinishNotice();
                            ToastUtil.show(RecoveryManager.this.pluginHost.appContext, PiInstance.getResUtil(RecoveryManager.this.pluginHost)
                                    .getString(R.string.recorvery_finish));
                        }
                    }, "recorvery");
                }
                break;
            case 2://删除全部
                if (!running) {
                    running = true;
                    taskExecutor.addTask(new Runnable() {
                        @Override
                        public void run() {
                            // Removes everything under the vault root, index entries included.
                            // Status 2 then stops later counts from offering or resuming recovery.
                            deleteRecursive(new File(RecoveryPaths.rootDir));
                            PiCtSecurityUD.getInstance().getPreference("recorvery_data").saveInt("recorvery_status", 2);
                            cancelNotification();
                            ToastUtil.show(RecoveryManager.this.pluginHost.appContext, PiInstance.getResUtil(RecoveryManager.this.pluginHost)
                                    .getString(R.string.delete_finish));
                        }
                    }, "delete");
                }
                break;
            default://计数
                if (!running) {
                    running = true;
                    taskExecutor.addTask(new Runnable() {
                        @Override
                        public void run() {
                            countFiles();
                            // Only this branch clears running, so after a recovery or deletion
                            // task no other task can start on this instance.
                            running = false;
                        }
                    }, "check");

                }
                break;
        }
    }

    /**
     * Shares this object's lock with countFiles. Java locks are reentrant, so countFiles can call
     * this while it already holds the lock.
     */
    private synchronized void recoverAll() {
        recoverPictures();
        recoverVideos();
        recoverFiles();
    }


    private void recoverPictures() {
        File box = new File(boxDir + "/picture-default/");
        if (!box.exists()) {
            box.mkdirs();
        }
        // Maps numeric ids to records; each data file's name is parsed as a long and looked up
        // here.
        HashMap<Long, FileRecord> recs = VaultIndex.loadRecords("PICTURE");
        String path = RecoveryPaths.getPictureDir("");
        File path1 = new File(path);
        File[] files = path1.listFiles();
        // The listing length minus two is shown as this kind's total, matching the offset
        // countFiles uses for the picture folder. A folder with two or fewer entries is not
        // processed.
        if (files != null && files.length > 2) {
            int singleProgress = 0;
            String showStr = "恢复中：图片（0/" + (files.length - 2) + "）";
            updateProgress(showStr, count, progress);
            for (int i = 0; i < files.length; i++) {
                File f = files[i];
                // Directories and the "index" entry are skipped; every other entry counts as one
                // item.
                if (!f.isDirectory() && !("index".equals(f.getName()))) {

                    FileRecord rec = null;
                    try {
                        // A name that is not a number throws here. rec then stays null, and the
                        // item is still moved under a fallback name.
                        rec = recs.get(Long.valueOf(f.getName()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String name = null;
                    try {
                        // onRecoverStart is called before the move and onRecoverFailed after a
                        // failed one; a successful move makes no further call.
                        VaultStore.getInstance(pluginHost.appContext).onRecoverStart(f.getAbsolutePath());
                        if (rec == null) {
                            // Without a record, the id gets ".jpg", so 12 becomes "12.jpg". With a
                            // record, only the last part of the stored name is kept, so "a/b.png"
                            // gives "b.png".
                            name = f.getName() + ".jpg";
                        } else {
                            name = new File(rec.getName()).getName();
                        }
                        boolean result = moveFile(f.getAbsolutePath(), boxDir + "/picture-default/" + name);
                        if (result) {
                            singleProgress++;
                            progress++;
                        } else {
                            VaultStore.getInstance(pluginHost.appContext).onRecoverFailed(f.getAbsolutePath());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        MyLog.D("recorvery", "picture recorvery exception:" + name + " ***" + e.getMessage());
                    }
                    //显示进度
                    String showStr2 = "恢复中：图片（" + singleProgress + "/" + (files.length - 2) + "）";
                    // The text shows this kind's moved count, while the bar uses progress over
                    // count from the last countFiles: with count 40 and progress 10, the bar is at
                    // 25.
                    updateProgress(showStr2, count, progress);

                }
            }
        }
    }

    /**
     * Same steps as recoverPictures, but for the video vault, with ".mp4" as the fallback
     * extension and "video-default" as the target.
     */
    private void recoverVideos() {
        File box = new File(boxDir + "/video-default/");
        if (!box.exists()) {
            box.mkdirs();
        }
        HashMap<Long, FileRecord> recs = VaultIndex.loadRecords("VIDEO");
        String path = RecoveryPaths.getVideoDir("");
        File path1 = new File(path);
        File[] files = path1.listFiles();
        if (files != null && files.length > 2) {
            int singleProgress = 0;
            String showStr = "恢复中：视频（0/" + (files.length - 2) + "）";
            updateProgress(showStr, count, progress);
            for (int i = 0; i < files.length; i++) {
                File f = files[i];
                if (!f.isDirectory() && !("index".equals(f.getName()))) {

                    FileRecord rec = null;
                    try {
                        rec = recs.get(Long.valueOf(f.getName()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String name = null;
                    try {
                        VaultStore.getInstance(pluginHost.appContext).onRecoverStart(f.getAbsolutePath());
                        if (rec == null) {
                            name = f.getName() + ".mp4";
                        } else {
                            name = new File(rec.getName()).getName();
                        }
                        boolean result = moveFile(f.getAbsolutePath(), boxDir + "/video-default/" + name);
                        if (result) {
                            singleProgress++;
                            progress++;
                        } else {
                            VaultStore.getInstance(pluginHost.appContext).onRecoverFailed(f.getAbsolutePath());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        MyLog.D("recorvery", "video recorvery exception:" + name + " ***" + e.getMessage());
                    }
                    //显示进度
                    String showStr2 = "恢复中：视频（" + singleProgress + "/" + (files.length - 2) + "）";
                    updateProgress(showStr2, count, progress);
                }
            }
        }
    }

    /**
     * Same steps again for plain files, with three differences: it subtracts one entry instead of
     * two, skips only "index" rather than directories too, and keeps the bare id as the fallback
     * name.
     */
    private void recoverFiles() {
        File box = new File(boxDir + "/file-default/");
        if (!box.exists()) {
            box.mkdirs();
        }
        HashMap<Long, FileRecord> recs = VaultIndex.loadRecords("FILE");
        File path1 = new File(RecoveryPaths.getFileDataDir());
        File[] files = path1.listFiles();
        if (files != null && files.length > 1) {
            int singleProgress = 0;
            String showStr = "恢复中：文件（0/" + (files.length - 1) + "）";
            updateProgress(showStr, count, progress);
            for (int i = 0; i < files.length; i++) {
                File f = files[i];
                if (!("index".equals(f.getName()))) {

                    FileRecord rec = null;
                    try {
                        rec = recs.get(Long.valueOf(f.getName()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String name = null;
                    try {
                        VaultStore.getInstance(pluginHost.appContext).onRecoverStart(f.getAbsolutePath());
                        if (rec == null) {
                            name = f.getName();
                        } else {
                            name = new File(rec.getName()).getName();
                        }
                        boolean result = moveFile(f.getAbsolutePath(), boxDir + "/file-default/" + name);
                        if (result) {
                            singleProgress++;
                            progress++;
                        } else {
                            VaultStore.getInstance(pluginHost.appContext).onRecoverFailed(f.getAbsolutePath());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        MyLog.D("recorvery", "file recorvery exception:" + name + " ***" + e.getMessage());
                    }
                    //显示进度
                    String showStr2 = "恢复中：文件（" + singleProgress + "/" + (files.length - 1) + "）";
                    updateProgress(showStr2, count, progress);
                }
            }
        }
    }


    /**
     * 删除文件或整个目录树
     *
     * @param f 要删除的文件或目录
     */
    private void deleteRecursive(File f) {
        // listFiles returns null for a plain file, so files are deleted at once. Directories are
        // emptied child by child before being deleted themselves.
        File[] children = f.listFiles();
        if (children == null || children.length == 0) {
            f.delete();
        } else {
            for (File child : children) {
                deleteRecursive(child);
            }
            f.delete();
        }
    }

    /**
     * Recounts the items left in the three vault data folders, using the same offsets as the
     * recovery methods: minus two for pictures and videos, and minus one for files.
     */
    private synchronized void countFiles() {
        // count is rebuilt from zero, so a folder that is missing or too small adds nothing.
        count = 0;
        String path = RecoveryPaths.rootDir + "picture-default/df";
        File file = new File(path);
        File[] files = file.listFiles();
        if (files != null && files.length > 2) {
            count = count + (files.length - 2);
        }
        MyLog.D("recorvery", "file count:" + count);

        path = RecoveryPaths.rootDir + "video-default/df";
        file = new File(path);
        files = file.listFiles();
        if (files != null && files.length > 2) {
            count = count + (files.length - 2);
        }
        MyLog.D("recorvery", "file count:" + count);

        path = RecoveryPaths.rootDir + "file-default/df";
        file = new File(path);
        files = file.listFiles();
        if (files != null && files.length > 1) {
            count = count + (files.length - 1);
        }
        MyLog.D("recorvery", "file count:" + count);

        // When items are left, status 0 shows the recovery offer and status 1 resumes an
        // unfinished recovery unless a task holds running. Status 2 does nothing.
        if (count > 0) {
            int status = PiCtSecurityUD.getInstance().getPreference("recorvery_data").loadInt("recorvery_status", 0);
            if (status == 0) {
                showRecoveryNotice();
            } else if (status == 1) {
                if (!running) {
                    recoverAll();
                }
            }
        }
    }

    //文件移动
    private static boolean moveFile(String src, String target) {
        // Tries a rename first. If that fails, it runs the system "mv" command and judges success
        // by whether the target exists afterwards.
        boolean ret = true;
        File f_src = new File(src);
        File f_des = new File(target);
        if (f_src.renameTo(f_des)) {
            MyLog.D("recorvery", "renameTo success");
        } else {
            try {
                // Runtime.exec returns as soon as the process has started, and the existence check
                // below runs right after it.
                Runtime.getRuntime().exec(new String[]{"mv", src, target});
                if (f_des.exists()) {
                    MyLog.D("recorvery", "mvFile success");
                } else {
                    ret = false;
                    MyLog.D("recorvery", "mvFile failed");
                }
            } catch (IOException ex) {
                MyLog.D("recorvery", "mvFile IOException" + ex.getMessage());
                ex.printStackTrace();
                ret = false;
            }
        }
        return ret;
    }


    /**
     * Builds the recovery offer notification through host service 14; its intent carries the
     * "recorvery_broadcast" action.
     */
    private void showRecoveryNotice() {
        NotificationHost plugin = (NotificationHost) pluginHost.getService(14);
        NotificationHost.BaseNotifyData baseNotiData = new NotificationHost.BaseNotifyData();
        baseNotiData.iconRes = 32833546;
        baseNotiData.tag = "a.a";
        baseNotiData.notification = new Notification();
        baseNotiData.notification.flags = 2;
        baseNotiData.notification.tickerText = PiInstance.getResUtil(pluginHost).getString(R.string.recorvery_noti_title);
        baseNotiData.title = PiInstance.getResUtil(pluginHost).getString(R.string.recorvery_noti_title);
        baseNotiData.content = PiInstance.getResUtil(pluginHost).getString(R.string.net_warn_alarm_sub);
        baseNotiData.visibility = 3;
        baseNotiData.pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT;
        baseNotiData.intent = new Intent("recorvery_broadcast");
        plugin.sendNotification(baseNotiData);
    }

    /**
     * A zero total skips the update, which keeps the percentage from dividing by zero; 3 of 12
     * gives 25.
     */
    public void updateProgress(String title, int total, int progress) {
        if (total != 0) {
            NotificationHost plugin = (NotificationHost) pluginHost.getService(14);
            plugin.showNotification(32833546, title, title, progress * 100 / total, new Intent());
        }
    }

    /**
     * The finished notice's content names the box folder, so the user can see where the recovered
     * items went.
     */
    public void showFinishNotice() {
        NotificationHost plugin = (NotificationHost) pluginHost.getService(14);
        NotificationHost.BaseNotifyData baseNotiData = new NotificationHost.BaseNotifyData();
        baseNotiData.iconRes = 32833546;
        baseNotiData.tag = "a.a";
        baseNotiData.notification = new Notification();
        baseNotiData.notification.flags = 16;
        baseNotiData.notification.tickerText = PiInstance.getResUtil(pluginHost).getString(R.string.recorvery_finish);
        baseNotiData.title = PiInstance.getResUtil(pluginHost).getString(R.string.recorvery_finish);
        baseNotiData.content = "保存路径：" + boxDir;
        baseNotiData.visibility = 3;
        baseNotiData.intent = new PluginIntent();
        plugin.sendNotification(baseNotiData);
    }

    private void cancelNotification() {
        NotificationHost plugin = (NotificationHost) pluginHost.getService(14);
        plugin.queryStatusA(32833546);
    }

    /**
     * True when the last count found items and no task holds running. After a recovery or
     * deletion, running stays true, so this then stays false.
     */
    public boolean hasPendingFiles() {
        return count > 0 && !running;
    }

}
