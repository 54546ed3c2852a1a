package app.resources;

/** Timing of a profile update (time 1: apply at once). */
public final class ProfileInfo extends ProtoMessage {
    public int time;

    @Override
    public void writeTo(ProtoWriter writer) {
        writer.write(time, 0);
    }

    @Override
    public void readFrom(ProtoReader reader) {
        time = reader.read(time, 0, false);
    }
}
