/*
 * Wraps an optional list of UnitFormat entries as a message under tag 0.
 */
package app.resources;

import java.util.ArrayList;

public final class FormatList extends ProtoMessage {
    static ArrayList<UnitFormat> cache_formats;
    public ArrayList<UnitFormat> formats;

    public FormatList() {
        this.formats = null;
    }

    public FormatList(final ArrayList<UnitFormat> formats) {
        this.formats = null;
        this.formats = formats;
    }

    @Override
    public void writeTo(final ProtoWriter protoWriter) {
        // A null list writes nothing, so a reader finds tag 0 absent.
        if (this.formats != null) {
            protoWriter.write(this.formats, 0);
        }
    }

    @Override
    public void readFrom(final ProtoReader protoReader) {
        // The sample list holding one default UnitFormat is built lazily on the first read and
        // shared by all later reads.
        if (FormatList.cache_formats == null) {
            (FormatList.cache_formats = new ArrayList<UnitFormat>()).add(new UnitFormat());
        }
        this.formats = (ArrayList<UnitFormat>) protoReader.readObject(FormatList.cache_formats, 0, false);
    }
}
