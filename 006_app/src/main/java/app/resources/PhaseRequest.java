/*
 * A message carrying a single phase int, written under tag 0 and read back from tag 0 with the
 * flag true; the one-argument constructor sets phase directly.
 */
package app.resources;

public final class PhaseRequest extends ProtoMessage {

    public int phase;

    public PhaseRequest() {
        this.phase = 0;
    }

    public PhaseRequest(int phase) {
        this.phase = 0;
        this.phase = phase;
    }

    @Override
    public void writeTo(ProtoWriter protoWriter) {
        protoWriter.writeInt(this.phase, 0);
    }

    @Override
    public void readFrom(ProtoReader protoReader) {
        this.phase = protoReader.readInt(this.phase, 0, true);
    }
}
