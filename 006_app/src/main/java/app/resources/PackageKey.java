package app.resources;

/** Identity of a downloaded APK in a download report. */
public class PackageKey implements java.io.Serializable {
    public String signature = "";
    public String packageName = "";
    public String name = "";
    public String version = "";
    public int versionCode;
    public int sourceFlag;
}
