/*
 * A serializable feature record with a key id, a weight, a label and a state. It is written and
 * read as four tagged fields through ProtoWriter and ProtoReader. The fields are public and are
 * also exposed through getters and setters, and clone gives a field-by-field copy via
 * Object.clone.
 */
package app.resources;

public final class ClassifyFeature extends ProtoMessage implements Cloneable {

    public long keyId = 0;

    /** 权重 */
    public float weight = 0;

    public String label = "";

    /** 状态 */
    public int state = 0;

    public String className() {
        // Same type name string that getJceName returns.
        return "QQPIM.ClassifyFeature";
    }

    public String getJceName() {
        return "QQPIM.ClassifyFeature";
    }

    public ClassifyFeature() {
    }

    public ClassifyFeature(long keyId, float weight, String label, int state) {
        this.keyId = keyId;
        this.weight = weight;
        this.label = label;
        this.state = state;
    }

    public long getKeyId() {
        return this.keyId;
    }

    public void setKeyId(long keyId) {
        this.keyId = keyId;
    }

    public float getWeight() {
        return this.weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getState() {
        return this.state;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        ClassifyFeature other = (ClassifyFeature) o;
        // All four fields must match; keyId goes through JceUtil.equalsLong and the other fields
        // through the JceUtil.equals overloads.
        return JceUtil.equalsLong(this.keyId, other.keyId) && JceUtil.equals(this.weight, other.weight) && JceUtil.equals(this.label, other.label) && JceUtil.equals(this.state, other.state);

    }

    @Override
    public int hashCode() {
        // Each call prints a stack trace and then returns 0, so every instance has the same hash
        // value.
        try {
            throw new Exception("Need define key first!");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
            // super.clone does not throw here because the class implements Cloneable, so null is
            // returned only if this branch runs.
            assert false;
        }
        return o;
    }

    @Override
    public void writeTo(ProtoWriter _os) {
        // Tags 0 to 3 must stay in step with the tags in readFrom.
        _os.write(this.keyId, 0);
        _os.write(this.weight, 1);
        _os.writeString(this.label, 2);
        _os.write(this.state, 3);
    }

    @Override
    public void readFrom(ProtoReader _is) {
        // Tags 0 to 2 are required. Tag 3 is optional: if it is absent, state keeps the value
        // passed in as the default.
        this.keyId = _is.read(this.keyId, 0, true);
        this.weight = _is.read(this.weight, 1, true);
        this.label = _is.readString(2, true);
        this.state = _is.read(this.state, 3, false);
    }
}
