/*
 * Holds descriptive fields for one item, seven strings and a long file size, as a message under
 * tags 0 to 7. Strings are written unless null and fileSize only when nonzero, and readFrom reads
 * the tags in the same order as writeTo.
 */
package app.resources;

public final class ReportInfo extends ProtoMessage {
    public String title;
    public String description;
    public String summary;
    public String coverUrl;
    public long fileSize;
    public String author;
    public String tags;
    public String source;

    public ReportInfo() {
        // Empty defaults mean a fresh instance writes all seven string tags.
        this.title = "";
        this.description = "";
        this.summary = "";
        this.coverUrl = "";
        this.fileSize = 0L;
        this.author = "";
        this.tags = "";
        this.source = "";
    }

    @Override
    public ProtoMessage newInit() {
        return new ReportInfo();
    }

    @Override
    public void writeTo(final ProtoWriter protoWriter) {
        if (this.title != null) {
            protoWriter.writeString(this.title, 0);
        }
        if (this.description != null) {
            protoWriter.writeString(this.description, 1);
        }
        if (this.summary != null) {
            protoWriter.writeString(this.summary, 2);
        }
        if (this.coverUrl != null) {
            protoWriter.writeString(this.coverUrl, 3);
        }
        // A fileSize of 0 cannot be told apart from one never set, since neither is written.
        if (this.fileSize != 0L) {
            protoWriter.write(this.fileSize, 4);
        }
        if (this.author != null) {
            protoWriter.writeString(this.author, 5);
        }
        if (this.tags != null) {
            protoWriter.writeString(this.tags, 6);
        }
        if (this.source != null) {
            protoWriter.writeString(this.source, 7);
        }
    }

    @Override
    public void readFrom(final ProtoReader protoReader) {
        // Tag numbers follow declaration order, title at 0 through source at 7, and each must
        // match the tag used in writeTo.
        this.title = protoReader.readString(0, false);
        this.description = protoReader.readString(1, false);
        this.summary = protoReader.readString(2, false);
        this.coverUrl = protoReader.readString(3, false);
        this.fileSize = protoReader.read(this.fileSize, 4, false);
        this.author = protoReader.readString(5, false);
        this.tags = protoReader.readString(6, false);
        this.source = protoReader.readString(7, false);
    }
}
