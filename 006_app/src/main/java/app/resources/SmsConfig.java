/*
 * Encodes and decodes the SMS settings of a SIM auth request as tags 0 to 2 through ProtoWriter
 * and ProtoReader; SmsRequest carries one as its config.
 */
package app.resources;

/**
 * How the SIM auth SMS goes out. Every tag is optional on read.
 */
public final class SmsConfig extends ProtoMessage {
    public int flag;
    public String content = "";
    public int channel;

    @Override
    public ProtoMessage newInit() {
        return new SmsConfig();
    }

    @Override
    public void writeTo(ProtoWriter writer) {
        writer.write(flag, 0);
        // A null content is left out of the output rather than written.
        if (content != null) {
            writer.writeString(content, 1);
        }
        writer.write(channel, 2);
    }

    @Override
    public void readFrom(ProtoReader reader) {
        flag = reader.read(flag, 0, false);
        content = reader.readString(1, false);
        channel = reader.read(channel, 2, false);
    }
}
