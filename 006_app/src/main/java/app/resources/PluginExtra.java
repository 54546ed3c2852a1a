package app.resources;

/** Extra value of a catalogue entry (PluginInfo.extra). */
public class PluginExtra extends ProtoMessage {
    public int value;

    @Override
    public void writeTo(ProtoWriter writer) {
        writer.write(value, 0);
    }

    @Override
    public void readFrom(ProtoReader reader) {
        value = reader.read(value, 0, false);
    }
}
