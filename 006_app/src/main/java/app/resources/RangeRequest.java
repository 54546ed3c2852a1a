/*
 * Carries a start and end index as a message; writeTo always writes both under tags 0 and 1, and
 * readFrom reads both with true as the last argument.
 */
package app.resources;

public final class RangeRequest extends ProtoMessage {
    /**
     * Nothing here keeps startIndex at or below endIndex.
     */
    public int startIndex;
    public int endIndex;

    public RangeRequest() {
        this.startIndex = 0;
        this.endIndex = 0;
    }

    @Override
    public ProtoMessage newInit() {
        return new RangeRequest();
    }

    @Override
    public void writeTo(final ProtoWriter protoWriter) {
        protoWriter.write(this.startIndex, 0);
        protoWriter.write(this.endIndex, 1);
    }

    @Override
    public void readFrom(final ProtoReader protoReader) {
        this.startIndex = protoReader.read(this.startIndex, 0, true);
        this.endIndex = protoReader.read(this.endIndex, 1, true);
    }
}
