/*
 * Message carrying one optional url string at tag 0, written only when not null.
 */
package app.resources;

public final class UrlMessage extends ProtoMessage {
    public String url = "";

    @Override
    public ProtoMessage newInit() {
        return new UrlMessage();
    }

    @Override
    public void writeTo(ProtoWriter protoWriter) {
        if (this.url != null) {
            protoWriter.writeString(this.url, 0);
        }
    }

    @Override
    public void readFrom(ProtoReader protoReader) {
        this.url = protoReader.readString(0, false);
    }
}
