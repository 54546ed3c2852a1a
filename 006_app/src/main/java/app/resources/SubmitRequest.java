package app.resources;

/** A user's report of a risky app (server command 2014): the app's facts and what the user says. */
public class SubmitRequest extends ProtoMessage {
    public String packageName = "";
    public String appName = "";
    /** The APK path, encoded for the wire (StringCodec). */
    public String encodedPath = "";
    public int systemFlag;
    public int size;
    public String md5 = "";
    public String qq = "";
    public String description = "";
    /** Version of the virus base on the phone. */
    public String versionName = "";
    /** Risk type bits the user picked (16 other, 128, 256 privacy leak, ...). */
    public int riskType;
    /** Virus id of the stored record of the app, 0 when none. */
    public int id;
    public String extra = "";

    @Override
    public void writeTo(ProtoWriter writer) {
        // the page leaves the app fields null when no app was picked: they are left out
        if (packageName != null) {
            writer.write(packageName, 0);
        }
        if (appName != null) {
            writer.write(appName, 1);
        }
        writer.write(encodedPath, 2);
        writer.write(systemFlag, 3);
        writer.write(size, 4);
        if (md5 != null) {
            writer.write(md5, 5);
        }
        writer.write(qq, 6);
        writer.write(description, 7);
        writer.write(versionName, 8);
        writer.write(riskType, 9);
        writer.write(id, 10);
        if (extra != null) {
            writer.write(extra, 11);
        }
    }

    @Override
    public void readFrom(ProtoReader reader) {
        packageName = reader.read("", 0, false);
        appName = reader.read("", 1, false);
        encodedPath = reader.read("", 2, false);
        systemFlag = reader.read(0, 3, false);
        size = reader.read(0, 4, false);
        md5 = reader.read("", 5, false);
        qq = reader.read("", 6, false);
        description = reader.read("", 7, false);
        versionName = reader.read("", 8, false);
        riskType = reader.read(0, 9, false);
        id = reader.read(0, 10, false);
        extra = reader.read("", 11, false);
    }
}
