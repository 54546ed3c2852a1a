/*
 * Serializes a list of CloudItem entries as tag 0 and an int version as tag 1, using a static
 * one-element list as the element template when reading.
 */
package app.resources;

import java.util.ArrayList;

public final class FeatureList extends ProtoMessage {

    public ArrayList<CloudItem> features = null;

    public int version = 0;

    /** 反序列化列表时使用的元素模板 */
    static ArrayList<CloudItem> cacheFeatures;
    static {
        cacheFeatures = new ArrayList<CloudItem>();
        CloudItem cloudItem1 = new CloudItem();
        cacheFeatures.add(cloudItem1);
    }

    @Override
    public void writeTo(ProtoWriter _os) {
        _os.write(this.features, 0);
        // A version of 0 is not written; on reading, a missing tag 1 leaves version at its current
        // value, which is 0 for a new instance.
        if (this.version != 0) {
            _os.write(this.version, 1);
        }
    }

    @Override
    public void readFrom(ProtoReader _is) {
        // The feature list at tag 0 is required; the raw cast turns the generic result back into
        // ArrayList<CloudItem>.
        this.features = (ArrayList) _is.readList(cacheFeatures, 0, true);
        this.version = _is.read(this.version, 1, false);
    }
}
