/*
 * A message holding a version, a flags int and a list of ScanItem entries under tags 0, 1 and 2.
 * writeTo skips zero ints and a null list, and readFrom passes a static one-element list as the
 * list default. newInit supplies a fresh, empty instance.
 */
package app.resources;

import java.util.ArrayList;

public final class ScanConfig extends ProtoMessage {

    static ArrayList<ScanItem> defaultItems;

    public int version;
    public int flags;
    public ArrayList<ScanItem> items;

    public ScanConfig() {
        this.version = 0;
        this.flags = 0;
        this.items = null;
    }

    @Override
    public ProtoMessage newInit() {
        return new ScanConfig();
    }

    @Override
    public void writeTo(ProtoWriter protoWriter) {
        // Zero and null fields are left out, so an all-default config writes nothing at all.
        if (this.version != 0) {
            protoWriter.writeInt(this.version, 0);
        }
        if (this.flags != 0) {
            protoWriter.writeInt(this.flags, 1);
        }
        if (this.items != null) {
            protoWriter.writeList(this.items, 2);
        }
    }

    @Override
    public void readFrom(ProtoReader protoReader) {
        this.version = protoReader.readInt(this.version, 0, false);
        this.flags = protoReader.readInt(this.flags, 1, false);
        // defaultItems is filled once by the static block with a single empty ScanItem and is
        // shared by every read.
        this.items = (ArrayList<ScanItem>) protoReader.readList(defaultItems, 2, false);
    }

    static {
        defaultItems = new ArrayList<ScanItem>();
        defaultItems.add(new ScanItem());
    }
}
