package app.resources;

/**
 * One report of the tools catalogue waiting for upload (TopicSyncTask): the tool it is about, what
 * happened, and when.
 */
public class TopicItem extends ProtoMessage {
    public int toolId;
    /** The report's values joined with ',' (action first). */
    public String content = "";
    public long time;

    @Override
    public void writeTo(ProtoWriter writer) {
        writer.write(toolId, 0);
        if (content != null) {
            writer.write(content, 1);
        }
        writer.write(time, 2);
    }

    @Override
    public void readFrom(ProtoReader reader) {
        toolId = reader.read(toolId, 0, false);
        content = reader.readString(1, false);
        time = reader.read(time, 2, false);
    }
}
