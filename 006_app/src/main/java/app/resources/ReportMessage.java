/*
 * Message with url, level, delay and session id at tags 0 to 3 and two nested blocks at tags 4 and
 * 5. Tags 0 to 2 are required on read. sessionId is always written but read as optional, and the
 * nested blocks are written only when non-null.
 */
package app.resources;

public final class ReportMessage extends ProtoMessage {
    /**
     * Templates passed to readObject for the two nested fields.
     */
    static ReportInfo defaultExtraInfo = new ReportInfo();
    static AppInfo defaultDeviceInfo = new AppInfo();
    public String url = "";
    public int level = 0;
    public int reportDelay = 0;
    public int sessionId = 0;
    public ReportInfo extraInfo = null;
    public AppInfo deviceInfo = null;

    @Override
    public ProtoMessage newInit() {
        return new ReportMessage();
    }

    @Override
    public void writeTo(ProtoWriter protoWriter) {
        protoWriter.writeString(this.url, 0);
        protoWriter.write(this.level, 1);
        protoWriter.write(this.reportDelay, 2);
        protoWriter.write(this.sessionId, 3);
        if (this.extraInfo != null) {
            protoWriter.write(this.extraInfo, 4);
        }
        if (this.deviceInfo != null) {
            protoWriter.write(this.deviceInfo, 5);
        }
    }

    @Override
    public void readFrom(ProtoReader protoReader) {
        this.url = protoReader.readString(0, true);
        this.level = protoReader.read(this.level, 1, true);
        this.reportDelay = protoReader.read(this.reportDelay, 2, true);
        this.sessionId = protoReader.read(this.sessionId, 3, false);
        this.extraInfo = (ReportInfo) protoReader.readObject(defaultExtraInfo, 4, false);
        this.deviceInfo = (AppInfo) protoReader.readObject(defaultDeviceInfo, 5, false);
    }
}
