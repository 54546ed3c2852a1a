package app.resources;

/**
 * Account cloud token credential (qq account): id and its sign-in ticket. Every tag is optional on read.
 */
public final class TokenRequest extends ProtoMessage {
    public String openId = "";
    public String secret = "";

    @Override
    public ProtoMessage newInit() {
        return new TokenRequest();
    }

    @Override
    public void writeTo(ProtoWriter writer) {
        if (openId != null) {
            writer.writeString(openId, 0);
        }
        if (secret != null) {
            writer.writeString(secret, 1);
        }
    }

    @Override
    public void readFrom(ProtoReader reader) {
        openId = reader.readString(0, false);
        secret = reader.readString(1, false);
    }
}
