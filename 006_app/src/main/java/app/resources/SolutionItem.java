/*
 * Encodes one pushed solution as five tags: the aid and three other ids as ints, then the raw
 * solutionData bytes, which SolutionLoader decodes as SolutionParams.
 */
package app.resources;

/**
 * One pushed dual-SIM solution: the adapter id (aid) it answers, its ids, and the encoded
 * SolutionParams.
 */
public final class SolutionItem extends ProtoMessage {
    public int aid;
    public int mid;
    public int solutionId;
    public int newCondId;
    public byte[] solutionData;

    public SolutionItem() {
        // Starting with an empty array means writeTo emits tag 4 even when no data was set.
        this.solutionData = new byte[0];
    }

    @Override
    public ProtoMessage newInit() {
        return new SolutionItem();
    }

    @Override
    public void readFrom(ProtoReader reader) {
        // aid is read with the flag set to true, as SolutionResult.aid and SolutionParam.valueType
        // are; the other tags pass false.
        this.aid = reader.read(this.aid, 0, true);
        this.mid = reader.read(this.mid, 1, false);
        this.solutionId = reader.read(this.solutionId, 2, false);
        this.newCondId = reader.read(this.newCondId, 3, false);
        this.solutionData = reader.read(this.solutionData, 4, false);
    }

    @Override
    public void writeTo(ProtoWriter writer) {
        writer.write(this.aid, 0);
        writer.write(this.mid, 1);
        writer.write(this.solutionId, 2);
        writer.write(this.newCondId, 3);
        if (this.solutionData != null) {
            writer.write(this.solutionData, 4);
        }
    }
}
