/*
 * Turns finished download tasks into install steps: handleTask picks a path by task state, sending
 * APKs to installApk, jar files to installOrUpdateJar, and patch files to mergePatchAndInstall,
 * which rebuilds an APK from the installed one and then hands it to installApk. Most heavy work
 * runs as Runnables on the background worker service. Results flow back through PiDownload state
 * and update dispatches and through DownloadReporter2 reports. A single lock serializes patch
 * merges on the shared instance, and getTaskFilePath decides where each task's file lives, under
 * the task's save directory or the fixed appDir and tmpDir folders.
 */
package app.resources;

import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.qqpimsecure.model.AppDownloadTask;
import com.tencent.qqpimsecure.model.AvailUpdateEntity;
import com.tencent.qqpimsecure.plugin.download.PiDownload;
import com.tencent.qqpimsecure.plugin.download.view.DialogNoSdSpace;

import java.io.File;
import java.io.IOException;

import meri.pluginsdk.PluginCallback;
import pelmelix.common.PELMELIXContext;
import pelmelix.common.internal.utils.AssetInstaller;

public class DownloadHelper {
    /**
     * Root folder on external storage; it holds files of tasks in mode 3, -5 or -6 that lack a
     * save directory, and isStorageWritable probes it.
     */
    public static final String appDir = Environment.getExternalStorageDirectory() + File.separator + "com.example.security";
    /**
     * Fallback folder for the .qdld files of other task modes that lack a save directory.
     */
    public static final String tmpDir = appDir + File.separator + "tmp";
    private static DownloadHelper instance;
    /**
     * Byte margin added to the patch size before free space counts as enough; for a 1,000,000-byte
     * patch, free space must exceed 1,512,000 bytes.
     */
    private final long maxDiffSize = 512000;
    /**
     * Held for the whole merge in mergePatchAndInstall, so two patches are never merged at the
     * same time through one instance.
     */
    private Object lock = new Object();

    public DownloadHelper() {
    }

    /**
     * Creates the shared instance lazily on first call; the public constructor still allows
     * separate instances, each with its own lock.
     */
    public static DownloadHelper getInstance() {
        if (instance == null) {
            instance = new DownloadHelper();
        }
        return instance;
    }

    /**
     * Routes a finished task by its state: 0 installs an APK with a signature check, 1 installs or
     * updates a jar, 2 merges a patch, and 4 installs a third-party APK on a worker thread; other
     * states only get the report.
     */
    public void handleTask(final AppDownloadTask task) {
        // State 4 reports later, inside its Runnable, after the package details are filled in.
        if (task.getTaskState() != 4) {
            DownloadReporter2.getInstance().reportDownloadInfo(task, 1);
        }
        if (task.getTaskState() == 0) {
            installApk(getTaskFilePath(task), task, true, true);
        } else if (task.getTaskState() == 1) {
            installOrUpdateJar(getTaskFilePath(task), task);
        } else if (task.getTaskState() == 2) {
            String patchPath = task.saveDir + File.separator + task.getFileName();
            // Set before merging; the merge clears it when it ends in an install, an up-to-date
            // app or a reported failure.
            task.retryFlag = true;
            mergePatchAndInstall(patchPath, task);
        } else if (task.getTaskState() == 4) {
            ((BackgroundWorker) PiDownload.getInstance().getContext().getService(4)).schedule(new Runnable() {

                @Override
                public void run() {
                    String filepath = getTaskFilePath(task);
                    // When the task's installed version is 0, the package name, version and
                    // signature are read from the downloaded APK if it parses, and the task is
                    // saved.
                    if (task.appInfo.getInstalledVersion() == 0) {
                        AppInfo2 thirdapp = ((PackageService) ManagerRegistry.getManager(PackageService.class)).getApkInfo(filepath, 9);
                        if (thirdapp != null && !TextUtils.isEmpty(thirdapp.getPackageName())) {
                            task.appInfo.setPackageName(thirdapp.getPackageName());
                            task.appInfo.setVersionCode(thirdapp.getVersionCode());
                            task.appInfo.setVersionName(thirdapp.getVersion());
                            task.appInfo.setSignature(thirdapp.getSignature());
                        }
                        DownloadStore.getInstance().saveTask(task);
                    }
                    DownloadReporter2.getInstance().reportDownloadInfo(task, 1);
                    // The signature check stays on here, but installFlag is false, unlike state 0.
                    installApk(getTaskFilePath(task), task, true, false);
                }
            }, "DownloadHelperUtil::AppType.THIRD_APK");

        }
    }

    /**
     * Returns true when the APK cannot be parsed or its package name differs from downloadPkgName;
     * for example, an APK for a.b checked against a.c gives true.
     */
    public boolean isPackageChanged(String apkPath, String downloadPkgName) {
        PackageService ps = ((PackageService) ManagerRegistry.getManager(PackageService.class));
        AppInfo2 localAppInfo = ps.getApkInfo(apkPath, 9);
        if (localAppInfo == null) {
            return true;
        }
        return !downloadPkgName.equals(localAppInfo.getPackageName());
    }

    /**
     * Returns true when the APK cannot be parsed or names another package. Otherwise it returns
     * true only if the installed app and the APK both have non-empty signatures that differ, so an
     * app that is not installed, or a missing signature on either side, gives false.
     */
    public boolean isSignatureChanged(String apkPath, String downloadPkgName) {
        PackageService ps = ((PackageService) ManagerRegistry.getManager(PackageService.class));
        AppInfo2 localAppInfo = ps.getApkInfo(apkPath, 17);
        if (localAppInfo == null) {
            return true;
        } else if (!downloadPkgName.equals(localAppInfo.getPackageName())) {
            return true;
        }

        boolean changed = false;
        ProcessEventHandler processHandler = (ProcessEventHandler) PiDownload.getInstance().getContext().getService(12);
        AppInfo2 installedApp = processHandler.getAppInfo(downloadPkgName, 17);
        if (installedApp != null) {
            if (!TextUtils.isEmpty(installedApp.getSignature()) && !TextUtils.isEmpty(localAppInfo.getSignature())) {
                if (!installedApp.getSignature().equals(localAppInfo.getSignature())) {
                    changed = true;
                }
            }
        }
        return changed;
    }

    /**
     * Checks the APK at apkPath and installs it on the background worker; with no package name it
     * returns without dispatching anything. A missing file, a changed signature or an incremental
     * task dispatches state 18 if the package is installed and 17 if not, then a task update. Only
     * a non-incremental task that passes the check reaches tryPluginInstall with installFlag.
     */
    private void installApk(final String apkPath, final AppDownloadTask task, final boolean checkSignature, final boolean installFlag) {
        ProcessEventHandler processHandler = (ProcessEventHandler) PiDownload.getInstance().getContext().getService(12);
        if (TextUtils.isEmpty(task.appInfo.getPackageName())) {
            return;
        }
        final boolean isUpdate = processHandler.hasPackage(task.appInfo.getPackageName());
        File file = new File(apkPath);
        if (file.exists()) {
            ((BackgroundWorker) PiDownload.getInstance().getContext().getService(4)).schedule(new Runnable() {
                @Override
                public void run() {
                    final String downloadPkgName = task.appInfo.getPackageName();
                    boolean installsucess = false;
                    // The incremental branch never sets installsucess, so it only dispatches state
                    // and, when the APK names another package, restarts the whole download.
                    if (task.isIncremental()) {
                        // 差量下载
                        PiDownload.getInstance().dispatchTaskState(task, false, isUpdate ? 18 : 17);
                        PiDownload.getInstance().dispatchTaskUpdate(task);
                        // Packages whose names start with the host application's own package name
                        // are never restarted here.
                        if (!downloadPkgName.startsWith(PELMELIXContext.getApplicaionContext().getPackageName())
                                && isPackageChanged(apkPath, downloadPkgName)) {
                            PiDownload.getInstance().forceRestartTask(task);
                        }
                    } else {
                        int res = 0;
                        // With checkSignature false, as after a patch merge, res stays 0 and the
                        // install goes ahead.
                        if (checkSignature) {
                            if (isSignatureChanged(apkPath, downloadPkgName)) {
                                res = 1;
                            } else {
                                res = 0;
                            }
                        }
                        if (res == 1) {
                            PiDownload.getInstance().dispatchTaskState(task, false, isUpdate ? 18 : 17);
                            PiDownload.getInstance().dispatchTaskUpdate(task);
                        } else {
                            installsucess = true;
                        }
                    }
                    if (installsucess) {
                        DownloadReporter2.getInstance().tryPluginInstall(task, installFlag, true);
                    }
                }
            }, "AppDownloadService_installApk");
        } else {
            PiDownload.getInstance().dispatchTaskState(task, false, isUpdate ? 18 : 17);
            PiDownload.getInstance().dispatchTaskUpdate(task);
        }

    }

    /**
     * Sends request 155 for packageName through PiDownload and returns the parcelable from the
     * output bundle, or null when the request returns anything but 0.
     */
    public AvailUpdateEntity getAvailUpdate(String packageName) {
        Bundle data = new Bundle();
        Bundle output = new Bundle();
        data.putString("yfXHPg", packageName);
        data.putInt("todo", 10158085);
        int ret = PiDownload.getInstance().sendRequest(155, data, output);

        AvailUpdateEntity entity = null;
        if (0 == ret) {
            entity = output.getParcelable("FC6AkQ");
        }

        return entity;
    }

    /**
     * Rebuilds a full APK from the patch at path and the installed APK, then installs it, running
     * on the worker while holding lock. The do-while(false) lets each failure break out with an
     * error code and message, which are stored on the task and reported after the patch is deleted
     * and the task is switched to a normal download. Paths that return inside the block skip that
     * failure handling.
     */
    private void mergePatchAndInstall(final String path, final AppDownloadTask task) {
        ((BackgroundWorker) PiDownload.getInstance().getContext().getService(4)).schedule(new Runnable() {

            @Override
            public void run() {
                File file = new File(path);
                String patchdownloadfile = task.originalFileName;
                long patchsize = 0;
                int errocode;
                String errorlog;
                boolean autoDownload;
                synchronized (lock) {
                    do {
                        if (!file.exists()) {
                            // In task mode 4 a missing patch ends the merge silently, with no
                            // report and retryFlag left set.
                            if (task.taskMode == 4) {
                                return;
                            }
                            errocode = -8001;
                            errorlog = "mergePatchAddInstallApk fail patch doesnot exist";
                            autoDownload = true;
                            break;
                        }
                        // The merged APK is written next to the patch, under the task's APK file
                        // name.
                        String mergedApkPath = file.getParentFile().getAbsolutePath() + File.separator + task.getApkFileName();
                        String packageName = task.appInfo.getPackageName();
                        autoDownload = true;
                        try {
                            int currentversioncode = 0;
                            ProcessEventHandler processHandler = (ProcessEventHandler) PiDownload.getInstance().getContext().getService(12);
                            AppInfo2 oldapp = processHandler.getAppInfo(packageName, 72);
                            if (oldapp == null || TextUtils.isEmpty(oldapp.getApkPath())) {
                                errocode = -8060;
                                if (oldapp != null) {
                                    errorlog = "mergePatchAddInstallApk orgpkg pkg path get fail";
                                } else {
                                    errorlog = "mergePatchAddInstallApk orgpkg pkg does not exist";
                                }
                                break;
                            }
                            currentversioncode = oldapp.getVersionCode();
                            // If the installed version code already reaches the task's
                            // getInstalledVersion value, no merge is done; state 18 is dispatched
                            // as a success and the patch stays on disk.
                            if (currentversioncode >= task.appInfo.getInstalledVersion()) {
                                task.retryFlag = false;
                                PiDownload.getInstance().dispatchTaskState(task, true, 18);
                                return;
                            }
                            AvailUpdateEntity entity = getAvailUpdate(packageName);
                            // 如果取的差分版本和当前版本不一样无法合成
                            if (entity != null && (entity.diffVersion != currentversioncode || !packageName.equals(entity.pkgName))) {
                                errorlog = "pkg has changed current=" + currentversioncode + " getdiffversion=" + entity.diffVersion;
                                errocode = -8051;
                                break;
                            }
                            patchsize = file.length();
                            PatchApplier tccdiff = new PatchApplier();
                            // The patch is deleted right after applying, whether or not the merge
                            // worked; a non-zero result is reported as -8003.
                            int res = tccdiff.applyPatch(oldapp.getApkPath(), path, mergedApkPath);
                            file.delete();
                            if (res != 0) {
                                errocode = -8003;
                                errorlog = "mergePatchAddInstallApk TccDiff.bsPatch error errorcode=" + res;
                                break;
                            }
                            File newapk = new File(mergedApkPath);
                            if (!newapk.exists()) {
                                errocode = -8004;
                                errorlog = "mergePatchAddInstallApk new apk does not create";
                                break;
                            }
                            // A false result means the merged APK parsed and names the expected
                            // package, so progress is reset and it installs without a signature
                            // check.
                            if (!isPackageChanged(mergedApkPath, packageName)) {
                                task.retryFlag = false;
                                task.resetProgress();
                                installApk(mergedApkPath, task, false, true);
                                return;
                            }
                            DeviceInfo4.SpaceInfo spaceInfo = new DeviceInfo4.SpaceInfo();
                            DeviceInfo4.fillSpaceInfo(spaceInfo);
                            // A merged APK that fails the package check is sorted by free space:
                            // with room above patchsize plus maxDiffSize and usable storage it is
                            // reported as a bad merge, -8005; otherwise the no-space dialog is
                            // requested and automatic re-download is turned off, -8006.
                            if (spaceInfo.freeSpace > patchsize + maxDiffSize && AssetInstaller.isStorageOk()) {
                                errorlog = "merged bad apk fail:orgversioncode=" + currentversioncode + " mergedSize=" + newapk.length();
                                errocode = -8005;
                                break;
                            }
                            autoDownload = false;
                            DialogNoSdSpace.requestToShowNoSDSpaceDlg(true);
                            errocode = -8006;
                            errorlog = "sdcard no space";
                        } catch (Exception e) {
                            errocode = -8007;
                            errorlog = "mergePatchAddInstallApk merge patch function exception:" + e;
                        }

                    } while (false);
                }
                task.retryFlag = false;
                try {
                    // Deleting again covers failures that happen before the patch was applied.
                    file.delete();
                } catch (Exception e) {
                }

                // Falls back to a full download; autoDownload is false only in the no-space case.
                PiDownload.getInstance().changeToNormalDownload(task, autoDownload);

                task.resultCode = errocode;
                task.resultMessage = errorlog;
                DownloadReporter2.getInstance().reportMergeFail(task, patchdownloadfile, patchsize);

            }
        }, "AppDownloadService_mergePatchAddInstallApk");
    }

    /**
     * Hands a downloaded jar to JarInstaller; it returns quietly if the file is missing or the
     * task has no app info. Install results are dispatched with detail 17 and update results with
     * 18. The install callback treats only 0 as success, while the update callback also accepts
     * -118 and -123.
     */
    private void installOrUpdateJar(final String path, final AppDownloadTask task) {
        if (!new File(path).exists()) {
            String str = "when installOrUpdateJar, file is not exists, path: " + path;
            return;
        }

        if (task == null || task.appInfo == null) {
            return;
        }

        int installType = task.appInfo.getInstallType();

        PluginCallback installCallback = new PluginCallback() {
            @Override
            public boolean handleMessage(Message msg) {
                String str = "when installJar, handleMessage, msg.arg1: " + msg.arg1;
                if (msg.arg1 == 0) {
                    PiDownload.getInstance().dispatchTaskDetail(task, true, null, 17);
                } else {
                    PiDownload.getInstance().dispatchTaskDetail(task, false, Integer.valueOf(msg.arg1), 17);
                }
                return true;
            }
        };
        PluginCallback updateCallback = new PluginCallback() {
            @Override
            public boolean handleMessage(Message msg) {
                String str = "when update jar, handleMessage, msg.arg1: " + msg.arg1;
                if (msg.arg1 == 0
                        || msg.arg1 == -118
                        || msg.arg1 == -123) {
                    PiDownload.getInstance().dispatchTaskDetail(task, true, null, 18);
                } else {
                    PiDownload.getInstance().dispatchTaskDetail(task, false, Integer.valueOf(msg.arg1), 18);
                }
                return true;
            }
        };

        // The task is marked finished before the request is sent, so this happens even if the
        // install later fails.
        PiDownload.getInstance().dispatchTaskFinished(task);
        // The incremental flag is passed on; JarInstaller then uses request type 14 for a jar that
        // is not yet loaded.
        if (task.isIncremental()) {
            JarInstaller.installOrUpdate(installType, path, installCallback, updateCallback, true, task.installFlag);
        } else {
            JarInstaller.installOrUpdate(installType, path, installCallback, updateCallback, false, task.installFlag);
        }
    }

    /**
     * Reports the task with code 0, where handleTask reports with 1; nothing else is stopped here.
     */
    public void stopTask(AppDownloadTask task) {
        DownloadReporter2.getInstance().reportDownloadInfo(task, 0);
    }

    /**
     * Returns a stored positive progress value if there is one, else downloadedSize over
     * totalSize, else the size of the file on disk over totalSize; 250 of 1000 bytes gives 0.25. A
     * null task or a non-positive total returns 0.
     */
    public float getProgress(AppDownloadTask info) {
        if (info == null || info.totalSize <= 0) {
            return 0f;
        }

        if (info.progress > 0) {
            return info.progress;
        } else if (info.downloadedSize > 0) {
            return info.downloadedSize / (float) info.totalSize;
        } else {
            File temp = new File(getTaskFilePath(info));
            return temp.length() / (float) info.totalSize;
        }
    }

    /**
     * Builds the task's file path. Tasks in mode 3, -5 or -6 keep their plain name, and a mode-3
     * task in state 2 points at its APK file name instead; other modes add a .qdld suffix. When
     * saveDir or mName is null, appDir or tmpDir replaces saveDir, so mode 1 without a saveDir
     * gives tmpDir/name.qdld.
     */
    public String getTaskFilePath(AppDownloadTask task) {

        String filepath = null;
        if (task.mName != null && task.saveDir != null) {
            if (3 == task.taskMode || -5 == task.taskMode
                    || -6 == task.taskMode) {
                filepath = task.saveDir + File.separator + task.mName;
                if (3 == task.taskMode && task.getTaskState() == 2) {
                    filepath = task.saveDir + File.separator + task.getApkFileName();
                }
            } else {
                filepath = task.saveDir + File.separator + task.mName + ".qdld";
            }
        }
        if (filepath == null) {
            if (3 == task.taskMode || -5 == task.taskMode
                    || -6 == task.taskMode) {
                filepath = appDir + File.separator + task.mName;
            } else {
                filepath = tmpDir + File.separator + task.mName + ".qdld";
            }
        }
        return filepath;
    }

    /**
     * Makes sure appDir exists as a folder, replacing a plain file at that path, then creates and
     * deletes a probe file; it returns false if the probe cannot be created or an IOException
     * occurs.
     */
    public boolean isStorageWritable() {
        File dir = new File(appDir);
        if (!dir.exists()) {
            dir.mkdirs();
        } else if (!dir.isDirectory()) {
            dir.delete();
            dir.mkdirs();
        }
        File testFile = new File(appDir, ".probe");
        try {
            if (testFile.exists()) {
                testFile.delete();
            }
            if (testFile.createNewFile()) {
                testFile.delete();
                return true;
            }
            return false;
        } catch (IOException e) {
            return false;
        }
    }
}
