/*
 * Describes one paged query as a message with nine fields under tags 0 to 8: two flags, a page
 * size and index, optional keyword and id lists, and three ints. writeTo emits every scalar
 * unconditionally and the lists only when non-null, and readFrom builds its two list samples
 * lazily on first use.
 */
package app.resources;

import java.util.ArrayList;

public final class PageQuery extends ProtoMessage {
    public boolean isFirst;
    public boolean isLast;
    /**
     * pageSize is a short, so values above 32767 cannot be held.
     */
    public short pageSize;
    public int pageIndex;
    static ArrayList<String> cache_keywords;
    public ArrayList<String> keywords;
    public int minCount;
    public int maxCount;
    public int sortMode;
    static ArrayList<Integer> cache_idList;
    public ArrayList<Integer> idList;

    public PageQuery() {
        this.isFirst = true;
        this.isLast = true;
        this.pageSize = 0;
        this.pageIndex = 0;
        this.keywords = null;
        this.minCount = 0;
        this.maxCount = 0;
        this.sortMode = 0;
        this.idList = null;
    }

    /**
     * Arguments map to fields in declaration order: b and b2 to isFirst and isLast, n to pageSize,
     * n2 to pageIndex, c to keywords, n3 to minCount, n4 to maxCount, n5 to sortMode and c2 to
     * idList; the lists are stored as given, not copied.
     */
    public PageQuery(final boolean b, final boolean b2, final short n, final int n2, final ArrayList<String> c, final int n3, final int n4, final int n5, final ArrayList<Integer> c2) {
        this.isFirst = true;
        this.isLast = true;
        this.pageSize = 0;
        this.pageIndex = 0;
        this.keywords = null;
        this.minCount = 0;
        this.maxCount = 0;
        this.sortMode = 0;
        this.idList = null;
        this.isFirst = b;
        this.isLast = b2;
        this.pageSize = n;
        this.pageIndex = n2;
        this.keywords = c;
        this.minCount = n3;
        this.maxCount = n4;
        this.sortMode = n5;
        this.idList = c2;
    }

    @Override
    public void writeTo(final ProtoWriter protoWriter) {
        protoWriter.write(this.isFirst, 0);
        protoWriter.write(this.isLast, 1);
        protoWriter.write(this.pageSize, 2);
        protoWriter.write(this.pageIndex, 3);
        if (this.keywords != null) {
            protoWriter.write(this.keywords, 4);
        }
        protoWriter.write(this.minCount, 5);
        protoWriter.write(this.maxCount, 6);
        protoWriter.write(this.sortMode, 7);
        if (this.idList != null) {
            protoWriter.write(this.idList, 8);
        }
    }

    @Override
    public void readFrom(final ProtoReader protoReader) {
        // Only tags 0 and 1 are read with true as the last argument; the other seven reads pass
        // false.
        this.isFirst = protoReader.read(this.isFirst, 0, true);
        this.isLast = protoReader.read(this.isLast, 1, true);
        this.pageSize = protoReader.read(this.pageSize, 2, false);
        this.pageIndex = protoReader.read(this.pageIndex, 3, false);
        // Each sample list is created on the first readFrom call and reused afterwards; the check
        // and assignment are not synchronized.
        if (PageQuery.cache_keywords == null) {
            (PageQuery.cache_keywords = new ArrayList<String>()).add("");
        }
        this.keywords = (ArrayList<String>) protoReader.readObject(PageQuery.cache_keywords, 4, false);
        this.minCount = protoReader.read(this.minCount, 5, false);
        this.maxCount = protoReader.read(this.maxCount, 6, false);
        this.sortMode = protoReader.read(this.sortMode, 7, false);
        if (PageQuery.cache_idList == null) {
            (PageQuery.cache_idList = new ArrayList<Integer>()).add(0);
        }
        this.idList = (ArrayList<Integer>) protoReader.readObject(PageQuery.cache_idList, 8, false);
    }
}
