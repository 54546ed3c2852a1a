/*
 * Wire message with an int size at tag 0 and a byte array at tag 1; both are read with the
 * required flag set to true.
 */
package app.resources;

public final class SkinData extends ProtoMessage {
   /**
    * One-byte array handed to readBytes at tag 1 so the reader sees a byte-array field.
    */
   static byte[] cache_data = new byte[1];
   public int size = 0;
   public byte[] data = null;

   static {
      cache_data[0] = 0;
   }

   @Override
   public ProtoMessage newInit() {
      return new SkinData();
   }

   @Override
   public void writeTo(ProtoWriter writer) {
      writer.writeInt(this.size, 0);
      writer.writeBytes(this.data, 1);
   }

   @Override
   public void readFrom(ProtoReader reader) {
      this.size = reader.readInt(this.size, 0, true);
      this.data = (byte[])reader.readBytes(cache_data, 1, true);
   }
}
