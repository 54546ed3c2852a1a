package com.tencent.qqpimsecure.plugin.deepclean.fg.model;

import app.resources.AppInfo2;

/**
 * An APK file found by the rubbish scan: its path, the app it holds, how it relates to the
 * installed apps (type: 2 installed, 9 an older version, 12 a repeated copy, 0 otherwise) and
 * whether it is selected for cleaning (status 1).
 */
public class APKModel {
    private final String path;
    private final AppInfo2 appInfo;
    private final long size;
    private final int apkType;
    private int status;

    public APKModel(String path, AppInfo2 appInfo, long size, int apkType, int status) {
        this.path = path;
        this.appInfo = appInfo;
        this.size = size;
        this.apkType = apkType;
        this.status = status;
    }

    public String getPath() {
        return path;
    }

    public AppInfo2 getAppInfo() {
        return appInfo;
    }

    public long getSize() {
        return size;
    }

    public int getApkType() {
        return apkType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
