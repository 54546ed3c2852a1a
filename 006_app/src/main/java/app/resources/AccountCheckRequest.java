/*
 * Carries the account check fields under tags 0 to 5: four strings for ids and device facts, then
 * type and timestamp.
 */
package app.resources;

/**
 * Account cloud check of the account state (cmd 3513). Every tag is optional on read.
 */
public final class AccountCheckRequest extends ProtoMessage {
    public String openId = "";
    public String account = "";
    public String deviceKey = "";
    public String imei = "";
    public int type;
    public long timestamp;

    @Override
    public ProtoMessage newInit() {
        return new AccountCheckRequest();
    }

    @Override
    public void writeTo(ProtoWriter writer) {
        // A null string is left out, so its tag is missing rather than written empty.
        if (openId != null) {
            writer.writeString(openId, 0);
        }
        if (account != null) {
            writer.writeString(account, 1);
        }
        if (deviceKey != null) {
            writer.writeString(deviceKey, 2);
        }
        if (imei != null) {
            writer.writeString(imei, 3);
        }
        writer.write(type, 4);
        writer.write(timestamp, 5);
    }

    @Override
    public void readFrom(ProtoReader reader) {
        // Every tag is read with required false; type and timestamp pass their current values as
        // defaults, so a missing tag leaves them as they were.
        openId = reader.readString(0, false);
        account = reader.readString(1, false);
        deviceKey = reader.readString(2, false);
        imei = reader.readString(3, false);
        type = reader.read(type, 4, false);
        timestamp = reader.read(timestamp, 5, false);
    }
}
