package app.resources;

/** The "onetime" entry of the assets file oneTime.m: a one-time key and its value. */
public class OneTimeConfig extends ProtoMessage {
    public String key = "";
    public String value = "";

    @Override
    public void writeTo(ProtoWriter writer) {
        writer.write(key, 0);
        writer.write(value, 1);
    }

    @Override
    public void readFrom(ProtoReader reader) {
        key = reader.readString(0, false);
        value = reader.readString(1, false);
    }
}
