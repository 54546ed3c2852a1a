/*
 * Pairs a URL string with an int time as a message under tags 0 and 1, both always written and
 * both read with true as the last argument.
 */
package app.resources;

public final class TimedUrl extends ProtoMessage {
    public String url;
    public int time;

    public TimedUrl() {
        this.url = "";
        this.time = 0;
    }

    /**
     * The constructor stores url as given, null included.
     */
    public TimedUrl(final String url, final int time) {
        this.url = "";
        this.time = 0;
        this.url = url;
        this.time = time;
    }

    @Override
    public void writeTo(final ProtoWriter protoWriter) {
        protoWriter.writeString(this.url, 0);
        protoWriter.write(this.time, 1);
    }

    @Override
    public void readFrom(final ProtoReader protoReader) {
        this.url = protoReader.readString(0, true);
        this.time = protoReader.read(this.time, 1, true);
    }
}
