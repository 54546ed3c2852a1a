package com.tencent.qqpimsecure.plugin.viruskiller.common.data;

/** An installed app the scan could not judge, kept until it is reported to the cloud. */
public class UnKnowRiskRecord {
    public String packageName;
    public String virusName;
    public boolean reported;
    public int installTime;
    public int permissionFlags;
    public String normalizedPackageName;
    public String appName;
    public String version;
    public int versionCode;
    public String signature;
    public int size;

    public UnKnowRiskRecord(String packageName, String virusName, boolean reported, int installTime,
            int permissionFlags, String normalizedPackageName, String appName, String version,
            int versionCode, String signature, int size) {
        this.packageName = packageName;
        this.virusName = virusName;
        this.reported = reported;
        this.installTime = installTime;
        this.permissionFlags = permissionFlags;
        this.normalizedPackageName = normalizedPackageName;
        this.appName = appName;
        this.version = version;
        this.versionCode = versionCode;
        this.signature = signature;
        this.size = size;
    }

    /** Package and version code: one row per installed version. */
    public String getKey() {
        return packageName + "_" + versionCode;
    }
}
