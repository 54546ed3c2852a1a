/*
 * Adds install, download, update and local-version state to a catalogue tool. Its public fields
 * travel in the base class's reflective parcel, sorted by name among the inherited ones.
 */
package com.tencent.qqpimsecure.plugin.commontools.model.app;

import android.os.Parcel;

/** A catalogue tool that can be added, installed and started. */
public class AppNormalTool extends AppBaseCommonTool {
    public boolean installed;
    public int installing;
    public boolean updatable;
    public int upgradeState;
    public boolean resetDownloadState;
    public int localVersionCode;
    public String localVersionName;
    public int latestVersion;
    public String latestVersionName;
    public int compatibleType;
    public int addType;
    public int appStatus;
    public int category;
    public int linkType;
    public int guideMode;
    public int toolKind;
    public boolean isTopicTool;
    public String iconPath;

    public static final Creator<AppNormalTool> CREATOR = new Creator<AppNormalTool>() {
        @Override
        public AppNormalTool createFromParcel(Parcel in) {
            // Passing a fresh AppNormalTool makes readFrom walk exactly the fields, in the same
            // order, that writeToParcel wrote for this class.
            return readFrom(in, new AppNormalTool());
        }

        @Override
        public AppNormalTool[] newArray(int size) {
            return new AppNormalTool[size];
        }
    };
}
