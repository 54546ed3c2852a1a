/*
 * Tagged message with title, description, type, count and URL under tags 0 to 4. writeTo skips
 * null strings and zero ints. readFrom passes the current int values as defaults, so absent ints
 * stay 0, while each string takes whatever readString returns.
 */
package app.resources;

public final class DownloadUrlInfo extends ProtoMessage {
    public String title = "";
    public String desc = "";
    public int type = 0;
    public int count = 0;
    public String url = "";

    @Override
    public ProtoMessage newInit() {
        return new DownloadUrlInfo();
    }

    @Override
    public void writeTo(ProtoWriter output) {
        if (title != null) {
            output.writeString(title, 0);
        }
        if (desc != null) {
            output.writeString(desc, 1);
        }
        if (type != 0) {
            output.writeInt(type, 2);
        }
        if (count != 0) {
            output.writeInt(count, 3);
        }
        if (url != null) {
            output.writeString(url, 4);
        }
    }

    @Override
    public void readFrom(ProtoReader input) {
        title = input.readString(0, false);
        desc = input.readString(1, false);
        type = input.readInt(type, 2, false);
        count = input.readInt(count, 3, false);
        url = input.readString(4, false);
    }
}
