/*
 * Tagged message with two flags and a content string. The flags default to true and are written
 * only when false, and readFrom passes the current values as defaults, so a missing tag reads back
 * as true.
 */
package app.resources;

public final class ReportSwitchInfo extends ProtoMessage {
    public boolean showTips = true;
    public boolean autoReport = true;
    public String content = "";

    @Override
    public ProtoMessage newInit() {
        return new ReportSwitchInfo();
    }

    @Override
    public void writeTo(ProtoWriter output) {
        if (showTips != true) {
            output.writeBool(showTips, 0);
        }
        if (autoReport != true) {
            output.writeBool(autoReport, 1);
        }
        if (content != null) {
            output.writeString(content, 2);
        }
    }

    @Override
    public void readFrom(ProtoReader input) {
        showTips = input.readBool(showTips, 0, false);
        autoReport = input.readBool(autoReport, 1, false);
        content = input.readString(2, false);
    }
}
