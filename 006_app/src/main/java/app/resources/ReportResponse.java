/*
 * Tagged message for a server reply under tags 0 to 12, holding a URL, an error code, update
 * details and three nested messages. writeTo omits null strings, null nested messages and zero
 * ints. readFrom uses the current field values as defaults, so absent tags leave ints at 0 and
 * forceUpdate and showDialog at true.
 */
package app.resources;

public final class ReportResponse extends ProtoMessage {
    /**
     * Templates handed to readMessage for tags 2, 9 and 11. The returned message is cast to the
     * field's type, and this class never fills the templates themselves.
     */
    static VersionInfo sHeaderTemplate = new VersionInfo();
    static DownloadUrlInfo sFileInfoTemplate = new DownloadUrlInfo();
    static ReportSwitchInfo sSettingTemplate = new ReportSwitchInfo();
    public String url = "";
    public int errorCode = 0;
    public VersionInfo header = null;
    public int updateType = 0;
    public int version = 0;
    public int level = 0;
    public String newFeature = "";
    public String changelog = "";
    public boolean forceUpdate = true;
    public DownloadUrlInfo fileInfo = null;
    public boolean showDialog = true;
    public ReportSwitchInfo setting = null;
    public int flags = 0;

    @Override
    public ProtoMessage newInit() {
        return new ReportResponse();
    }

    @Override
    public void writeTo(ProtoWriter output) {
        if (url != null) {
            output.writeString(url, 0);
        }
        if (errorCode != 0) {
            output.writeInt(errorCode, 1);
        }
        if (header != null) {
            output.writeMessage(header, 2);
        }
        if (updateType != 0) {
            output.writeInt(updateType, 3);
        }
        if (version != 0) {
            output.writeInt(version, 4);
        }
        if (level != 0) {
            output.writeInt(level, 5);
        }
        if (newFeature != null) {
            output.writeString(newFeature, 6);
        }
        if (changelog != null) {
            output.writeString(changelog, 7);
        }
        // Booleans are written whatever their value. A false forceUpdate therefore reaches the
        // reader instead of being replaced by its true default.
        output.writeBool(forceUpdate, 8);
        if (fileInfo != null) {
            output.writeMessage(fileInfo, 9);
        }
        output.writeBool(showDialog, 10);
        if (setting != null) {
            output.writeMessage(setting, 11);
        }
        if (flags != 0) {
            output.writeInt(flags, 12);
        }
    }

    @Override
    public void readFrom(ProtoReader input) {
        url = input.readString(0, false);
        errorCode = input.readInt(errorCode, 1, false);
        header = (VersionInfo) input.readMessage(sHeaderTemplate, 2, false);
        updateType = input.readInt(updateType, 3, false);
        version = input.readInt(version, 4, false);
        level = input.readInt(level, 5, false);
        newFeature = input.readString(6, false);
        changelog = input.readString(7, false);
        forceUpdate = input.readBool(forceUpdate, 8, false);
        fileInfo = (DownloadUrlInfo) input.readMessage(sFileInfoTemplate, 9, false);
        // showDialog is read with its current value as the default, so a fresh object keeps true
        // when the tag is absent.
        showDialog = input.readBool(showDialog, 10, false);
        setting = (ReportSwitchInfo) input.readMessage(sSettingTemplate, 11, false);
        flags = input.readInt(flags, 12, false);
    }
}
