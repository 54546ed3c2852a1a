package com.tencent.qqpimsecure.model;

import android.os.Parcel;
import android.os.Parcelable;

import pelmelix.common.module.networkload.NetworkLoadTask;

/**
 * An APK (or other file) download that plugins hand to the download plugin (163) inside a
 * Bundle under "networkLoadTask" / "networkLoadTaskList".
 * Download types: 0 normal, 1 silent priority, 2 incremental (extraSize is the patch work space),
 * 4 plugin.
 */
public class AppDownloadTask extends NetworkLoadTask {
    /** Description of the app being downloaded. */
    public AppInfo appInfo;
    /** The same object as appInfo, under the name the reporting code uses. */
    public ApkInfo mApkInfo;
    public int downloadMode;
    /** 3 merged incremental update, 4 patch download, -5/-6 finished variants. */
    public int taskMode;
    public int apkType;
    public boolean retryFlag;
    public int installFlag;
    public int resultCode;
    public String resultMessage;
    /** Name of the patch file of an incremental update. */
    public String originalFileName;
    public int mTaskType;
    public byte mInstallStatus;
    public int mPos;
    public String mChannelId;
    public int mSourcePage;
    public int mSourceScene;
    public int mSourceFlag;
    public int mSourceSubId;
    public int mSourceType;
    public int mRetryCount;
    public long mEndTime;
    public int mAverageSpeed;
    public int mMaxSpeed;
    public long mCostTime;
    public String mExtraInfo;
    public DownloadResult mDownloadResult = DownloadResult.NONE;

    /** Outcome of the last transfer as the download report carries it. */
    public enum DownloadResult {
        NONE(0), SUCCESS(1), FAILED(2), CANCELLED(3);

        private final int code;

        DownloadResult(int code) {
            this.code = code;
        }

        public int value() {
            return code;
        }
    }
    public int sourceId;
    /** Icon address of the tool the task downloads. */
    public String iconUrl;
    /** Order among waiting tasks; higher goes first. */
    public int priority;
    public long extraSize;
    private boolean silent;
    private int downloadType;

    public AppDownloadTask() {
        appInfo = mApkInfo = new ApkInfo();
    }

    public AppDownloadTask(int id, String packageName, String url, String name, String versionName,
            int versionCode, long size, int downloadType) {
        appInfo = mApkInfo = new ApkInfo();
        appInfo.id = id;
        appInfo.packageName = packageName;
        appInfo.appName = name;
        appInfo.versionName = versionName;
        appInfo.versionCode = versionCode;
        this.taskId = id;
        this.mUrl = url;
        this.totalSize = size;
        this.downloadType = downloadType;
        this.mName = packageName + "_" + versionCode + ".apk";
    }

    /**
     * A tool's download, not started yet (state -2, until the download manager has it):
     * pluginFlag 1 marks a plugin package (apkType 1), 0 an app.
     */
    public AppDownloadTask(int id, String packageName, String url, String name, String versionName,
            int versionCode, String iconUrl, int pluginFlag) {
        this(id, packageName, url, name, versionName, versionCode, 0L, 0);
        this.iconUrl = iconUrl;
        this.apkType = pluginFlag;
        this.state = -2;
    }

    protected AppDownloadTask(Parcel in) {
        super(in);
        appInfo = mApkInfo = new ApkInfo();
        appInfo.id = in.readInt();
        appInfo.packageName = in.readString();
        appInfo.appName = in.readString();
        appInfo.versionName = in.readString();
        appInfo.versionCode = in.readInt();
        downloadMode = in.readInt();
        sourceId = in.readInt();
        extraSize = in.readLong();
        silent = in.readInt() != 0;
        downloadType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        AppInfo info = appInfo != null ? appInfo : new AppInfo();
        out.writeInt(info.id);
        out.writeString(info.packageName);
        out.writeString(info.appName);
        out.writeString(info.versionName);
        out.writeInt(info.versionCode);
        out.writeInt(downloadMode);
        out.writeInt(sourceId);
        out.writeLong(extraSize);
        out.writeInt(silent ? 1 : 0);
        out.writeInt(downloadType);
    }

    public static final Parcelable.Creator<AppDownloadTask> CREATOR = new Parcelable.Creator<AppDownloadTask>() {
        @Override
        public AppDownloadTask createFromParcel(Parcel in) {
            return new AppDownloadTask(in);
        }

        @Override
        public AppDownloadTask[] newArray(int size) {
            return new AppDownloadTask[size];
        }
    };

    /** The file is fully downloaded (state 3). */
    public boolean isFinished() {
        return state == 3;
    }

    /** Result of the last transfer or install; 0 when it went well. */
    public int getErrorCode() {
        return resultCode;
    }

    /** 1 when the download finished but the install failed (resultCode set); 0 otherwise. */
    public int getErrorType() {
        return state == 3 && resultCode != 0 ? 1 : 0;
    }

    /** Silent tasks show no toast or dialog when they fail for lack of space. */
    public boolean isSilent() {
        return silent;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public int getDownloadType() {
        return downloadType;
    }

    /** True when the storage holds the bytes still to fetch. */
    public boolean hasSpace() {
        if (saveDir == null) {
            return true;
        }
        return new java.io.File(saveDir).getUsableSpace() >= totalSize - downloadedSize;
    }

    /** 0 app, 1 plugin, 2 incremental update, 4 other file. */
    public int getApkType() {
        return apkType;
    }

    public boolean isIncremental() {
        return downloadType == 2;
    }

    /** Name of the complete APK (the merged file of an incremental update). */
    public String getApkFileName() {
        return appInfo.getPackageName() + "_" + appInfo.getVersionCode() + ".apk";
    }

    /** Package, name and version of the app a task downloads. */
    public static class AppInfo {
        public int id;
        public String packageName;
        public String appName;
        public String versionName;
        public int versionCode;

        public int getId() {
            return id;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public String getAppName() {
            return appName != null ? appName : "";
        }

        public String getName() {
            return getAppName();
        }

        /** The text shown as a notification title. */
        public String getTitle() {
            return getAppName();
        }

        public int installedVersion;
        public int installType;
        public String signature;

        /** Version code of the copy installed now, 0 when none. */
        public int getInstalledVersion() {
            return installedVersion;
        }

        public int getInstallType() {
            return installType;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }
    }

    /** The app description with the names the reporting code reads. */
    public static class ApkInfo extends AppInfo {
        public String getSignature() {
            return signature;
        }

        public String getVersionName() {
            return versionName;
        }

        /** Package and version, the key of an install. */
        public String getPackageKey() {
            return packageName + ":" + versionCode;
        }
    }
}
