package app.resources;

import java.util.ArrayList;

/**
 * One feature-usage record as uploaded by FeatureTunnelManager (shark cmd 3651): the feature id
 * (typeA), the event time in seconds (typeB), how often it happened that day, and its optional
 * int and string values.
 */
public final class FeatureMessage extends ProtoMessage {
    public int typeA = 0;
    public int typeB = 0;
    public int count = 0;
    public ArrayList<Integer> ids = null;
    public ArrayList<String> names = null;

    static ArrayList<Integer> cacheIds = new ArrayList<Integer>();
    static ArrayList<String> cacheNames = new ArrayList<String>();
    static {
        cacheIds.add(0);
        cacheNames.add("");
    }

    @Override
    public void writeTo(ProtoWriter w) {
        w.write(typeA, 0);
        w.write(typeB, 1);
        w.write(count, 2);
        if (ids != null) {
            w.write(ids, 3);
        }
        if (names != null) {
            w.write(names, 4);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(ProtoReader r) {
        typeA = r.read(typeA, 0, true);
        typeB = r.read(typeB, 1, true);
        count = r.read(count, 2, false);
        Object list = r.readList(cacheIds, 3, false);
        ids = list == cacheIds ? null : new ArrayList<Integer>((java.util.List<Integer>) list);
        list = r.readList(cacheNames, 4, false);
        names = list == cacheNames ? null : new ArrayList<String>((java.util.List<String>) list);
    }
}
