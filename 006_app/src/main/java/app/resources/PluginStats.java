package app.resources;

/** Counters of a catalogue entry (PluginInfo.stats); the catalogue only copies it between entries. */
public class PluginStats extends ProtoMessage {
    public int installCount;

    @Override
    public void writeTo(ProtoWriter writer) {
        writer.write(installCount, 0);
    }

    @Override
    public void readFrom(ProtoReader reader) {
        installCount = reader.read(installCount, 0, false);
    }
}
