/*
 * A JceStruct record that holds a key plus typed value slots, read and written by tag numbers 0 to
 * 8. readFrom and writeTo pair each field with the same tag, so both must change together. newInit
 * supplies a fresh, default-valued instance.
 */
package app.message;

public final class DataValue
  extends JceStruct
{
  // Template instance handed to the reader for the byte array field
  static byte[] EMPTY_BYTES;
  /**
   * Stays null until readFrom fills it or a caller sets it; while null, writeTo leaves out tag 5.
   */
  public byte[] bytesValue = null;
  public boolean boolValue = false;
  public int flags = 0;
  public int intValue = 0;
  public String key = "";
  public long longValue = 0L;
  public short shortValue = 0;
  public String stringValue = "";
  public int valueType = 0;
  
  /**
   * The template is a single-element array holding 0.
   */
  static
  {
    byte[] arrayOfByte = new byte[1];
    EMPTY_BYTES = arrayOfByte;
    arrayOfByte[0] = 0;
  }
  
  @Override
  public JceStruct newInit()
  {
    return new DataValue();
  }
  
  @Override
  public void readFrom(JceInputStream paramJceInputStream)
  {
    // Only valueType (tag 0) and key (tag 1) are passed true; every other tag is passed false.
    this.valueType = paramJceInputStream.a(this.valueType, 0, true);
    this.key = paramJceInputStream.a(1, true);
    this.intValue = paramJceInputStream.a(this.intValue, 2, false);
    this.longValue = paramJceInputStream.a(this.longValue, 3, false);
    this.stringValue = paramJceInputStream.a(4, false);
    // The template goes in as the reference value and the result is cast back to byte[].
    this.bytesValue = ((byte[])paramJceInputStream.a(EMPTY_BYTES, 5, false));
    this.boolValue = paramJceInputStream.a(this.boolValue, 6, false);
    this.shortValue = paramJceInputStream.a(this.shortValue, 7, false);
    this.flags = paramJceInputStream.a(this.flags, 8, false);
  }
  
  @Override
  public void writeTo(JceOutputStream paramJceOutputStream)
  {
    // valueType, key and boolValue are written on every call. The other fields are skipped while
    // at zero or null.
    paramJceOutputStream.a(this.valueType, 0);
    paramJceOutputStream.c(this.key, 1);
    if (this.intValue != 0) {
      paramJceOutputStream.a(this.intValue, 2);
    }
    if (this.longValue != 0L) {
      paramJceOutputStream.a(this.longValue, 3);
    }
    // stringValue starts as "", not null, so it is written unless a caller sets it to null.
    if (this.stringValue != null) {
      paramJceOutputStream.c(this.stringValue, 4);
    }
    if (this.bytesValue != null) {
      paramJceOutputStream.a(this.bytesValue, 5);
    }
    paramJceOutputStream.a(this.boolValue, 6);
    if (this.shortValue != 0) {
      paramJceOutputStream.a(this.shortValue, 7);
    }
    if (this.flags != 0) {
      paramJceOutputStream.a(this.flags, 8);
    }
  }
}
