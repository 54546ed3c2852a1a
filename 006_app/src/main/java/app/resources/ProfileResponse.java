package app.resources;

/**
 * Answer to a token refresh: the new token and its life in seconds. Every tag is optional on read.
 */
public final class ProfileResponse extends ProtoMessage {
    public int sessionId;
    public String profileToken = "";
    public int count;

    @Override
    public ProtoMessage newInit() {
        return new ProfileResponse();
    }

    @Override
    public void writeTo(ProtoWriter writer) {
        writer.write(sessionId, 0);
        if (profileToken != null) {
            writer.writeString(profileToken, 1);
        }
        writer.write(count, 2);
    }

    @Override
    public void readFrom(ProtoReader reader) {
        sessionId = reader.read(sessionId, 0, false);
        profileToken = reader.readString(1, false);
        count = reader.read(count, 2, false);
    }
}
