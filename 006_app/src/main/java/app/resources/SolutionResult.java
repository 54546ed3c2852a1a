package app.resources;

/**
 * One entry of a SolutionAck: the aid of a pushed solution and the condition id it was applied
 * under.
 */
public final class SolutionResult extends ProtoMessage {
    public int aid;
    public int condId;

    @Override
    public ProtoMessage newInit() {
        return new SolutionResult();
    }

    @Override
    public void readFrom(ProtoReader reader) {
        this.aid = reader.read(this.aid, 0, true);
        this.condId = reader.read(this.condId, 1, false);
    }

    @Override
    public void writeTo(ProtoWriter writer) {
        writer.write(this.aid, 0);
        writer.write(this.condId, 1);
    }
}
