/*
 * Wraps one int as a message that writes and reads it under tag 0 through ProtoWriter and
 * ProtoReader. className and getStructName return the same struct name, equals compares only the
 * int through ProtoUtil, and clone copies the object through Object.clone.
 */
package app.resources;

public final class AdditionInfo extends ProtoMessage implements Cloneable
{
    public int value;
    
    public String className() {
        return "QQPIM.stAdditionInfo";
    }
    
    public String getStructName() {
        return "QQPIM.stAdditionInfo";
    }
    
    public AdditionInfo() {
        this.value = 0;
    }
    
    public AdditionInfo(final int value) {
        this.value = 0;
        this.value = value;
    }
    
    public int getValue() {
        return this.value;
    }
    
    public void setValue(final int value) {
        this.value = value;
    }
    
    @Override
    public boolean equals(final Object obj) {
        boolean b;
        if (obj == null) {
            b = false;
        }
        else {
            final AdditionInfo additionInfo = (AdditionInfo)obj;
            b = ProtoUtil.equals(this.value, additionInfo.value);
        }
        return b;
    }
    
    @Override
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
    }
    
    @Override
    public Object clone() {
        boolean b = false;
        Object clone = null;
        try {
            clone = super.clone();
        }
        catch (CloneNotSupportedException ex) {
            b = true;
        }
        // The assertion fails only if super.clone threw; with assertions off, that case returns
        // null instead of a copy.
        assert !b;
        return clone;
    }
    
    @Override
    public void writeTo(final ProtoWriter protoWriter) {
        protoWriter.write(this.value, 0);
    }
    
    @Override
    public void readFrom(final ProtoReader protoReader) {
        // Tag 0 must stay equal to the tag in writeTo, or a written value is not read back into
        // this field.
        this.value = protoReader.read(this.value, 0, false);
    }
}
