package app.message;

/** An installed package as PackageQuery reports it. */
public class PackageInfo {
    private final int versionCode;

    public PackageInfo(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getVersionCode() {
        return versionCode;
    }
}
