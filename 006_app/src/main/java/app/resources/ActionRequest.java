/*
 * A message that carries a request id, an action code and two strings, written and read by numeric
 * tag through the shared ProtoWriter and ProtoReader. writeTo and readFrom must use the same tags,
 * 0 to 3, for a round trip to restore each field.
 */
package app.resources;

public final class ActionRequest extends ProtoMessage {

    public int requestId;
    public int action;
    public String content;
    public String extraInfo;

    public ActionRequest() {
        this.requestId = 0;
        this.action = 0;
        this.content = "";
        this.extraInfo = "";
    }

    public ActionRequest(int requestId, int action, String content, String extraInfo) {
        this.requestId = 0;
        this.action = 0;
        this.content = "";
        this.extraInfo = "";
        this.requestId = requestId;
        this.action = action;
        this.content = content;
        this.extraInfo = extraInfo;
    }

    @Override
    public void writeTo(ProtoWriter protoWriter) {
        protoWriter.writeInt(this.requestId, 0);
        protoWriter.writeInt(this.action, 1);
        // content and extraInfo are written only when non-null, so a null string leaves its tag
        // out of the output; the no-arg constructor starts both as empty strings instead.
        if (this.content != null) {
            protoWriter.writeString(this.content, 2);
        }
        if (this.extraInfo != null) {
            protoWriter.writeString(this.extraInfo, 3);
        }
    }

    @Override
    public void readFrom(ProtoReader protoReader) {
        // requestId is read with the flag true and the other fields with false; each int read is
        // passed the field's current value.
        this.requestId = protoReader.readInt(this.requestId, 0, true);
        this.action = protoReader.readInt(this.action, 1, false);
        this.content = protoReader.readString(2, false);
        this.extraInfo = protoReader.readString(3, false);
    }
}
