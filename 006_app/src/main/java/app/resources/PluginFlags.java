package app.resources;

/** State flags of a catalogue entry (PluginInfo.flags). */
public class PluginFlags extends ProtoMessage {
    public int state;

    @Override
    public void writeTo(ProtoWriter writer) {
        writer.write(state, 0);
    }

    @Override
    public void readFrom(ProtoReader reader) {
        state = reader.read(state, 0, false);
    }
}
