/*
 * Holds the token-refresh request fields under tags 0 to 4, read and written under the same tags;
 * newInit returns a plain new instance instead of the reflective default.
 */
package app.resources;

/**
 * Account cloud token refresh (cmd 3510) with the device model. Every tag is optional on read.
 */
public final class ProfileRequest extends ProtoMessage {
    public long timestamp;
    public String sessionKey = "";
    public String model = "";
    public String brand = "";
    public int hasSession;

    @Override
    public ProtoMessage newInit() {
        return new ProfileRequest();
    }

    @Override
    public void writeTo(ProtoWriter writer) {
        writer.write(timestamp, 0);
        // readString gives null for an absent tag, so a request read without one keeps null here
        // and is written back without that tag instead of passing null to writeString.
        if (sessionKey != null) {
            writer.writeString(sessionKey, 1);
        }
        if (model != null) {
            writer.writeString(model, 2);
        }
        if (brand != null) {
            writer.writeString(brand, 3);
        }
        writer.write(hasSession, 4);
    }

    @Override
    public void readFrom(ProtoReader reader) {
        timestamp = reader.read(timestamp, 0, false);
        sessionKey = reader.readString(1, false);
        model = reader.readString(2, false);
        brand = reader.readString(3, false);
        hasSession = reader.read(hasSession, 4, false);
    }
}
