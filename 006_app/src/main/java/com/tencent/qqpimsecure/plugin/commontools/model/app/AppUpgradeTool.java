/*
 * Adds upgrade state, type, mode and flag to a catalogue tool. The CREATOR reads into a fresh
 * AppUpgradeTool, so the reflective field order matches what was written.
 */
package com.tencent.qqpimsecure.plugin.commontools.model.app;

import android.os.Parcel;

/** A newer version of a tool that is already installed. */
public class AppUpgradeTool extends AppBaseCommonTool {
    public int state;
    public int upgradeType;
    public int upgradeMode;
    public int upgradeFlag;

    public static final Creator<AppUpgradeTool> CREATOR = new Creator<AppUpgradeTool>() {
        @Override
        public AppUpgradeTool createFromParcel(Parcel in) {
            return readFrom(in, new AppUpgradeTool());
        }

        @Override
        public AppUpgradeTool[] newArray(int size) {
            return new AppUpgradeTool[size];
        }
    };
}
