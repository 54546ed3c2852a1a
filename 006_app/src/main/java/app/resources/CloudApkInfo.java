package app.resources;

/** One APK the cloud knows: package, signature and size identify it, md5 is its file hash. */
public class CloudApkInfo {
    public String packageName;
    public String signature;
    public long fileSize;
    public String md5;
}
