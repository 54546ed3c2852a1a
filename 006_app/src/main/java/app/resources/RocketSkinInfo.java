/*
 * A serializable message made of numbered fields. writeTo emits tags 0 to 9 in order, and readFrom
 * reads the same tags back, treating tags 8 and 9 differently because writeTo may skip them.
 */
package app.resources;

import java.util.ArrayList;

public final class RocketSkinInfo extends ProtoMessage {
   /**
    * These static instances are handed to readObject in place of a type, telling it to read a list
    * of SkinData and a single SkinData.
    */
   static ArrayList<SkinData> defaultItems = new ArrayList<>();
   static SkinData defaultItem;
   public int type = 0;
   public int level = 0;
   public int flags = 0;
   public String title = "";
   public String subtitle = "";
   public String iconUrl = "";
   public int sortOrder = 0;
   public ArrayList<SkinData> items = null;
   public SkinData extra = null;
   public String summary = "";

   static {
      SkinData item = new SkinData();
      defaultItems.add(item);
      defaultItem = new SkinData();
   }

   @Override
   public ProtoMessage newInit() {
      return new RocketSkinInfo();
   }

   @Override
   public void writeTo(ProtoWriter writer) {
      writer.writeInt(this.type, 0);
      writer.writeInt(this.level, 1);
      writer.writeInt(this.flags, 2);
      writer.writeString(this.title, 3);
      writer.writeString(this.subtitle, 4);
      writer.writeString(this.iconUrl, 5);
      writer.writeInt(this.sortOrder, 6);
      writer.writeList(this.items, 7);
      // The extra and summary fields are written only when non-null, which is why readFrom passes
      // false for tags 8 and 9.
      if(this.extra != null) {
         writer.writeStruct(this.extra, 8);
      }

      if(this.summary != null) {
         writer.writeString(this.summary, 9);
      }

   }

   @Override
   public void readFrom(ProtoReader reader) {
      // Each readInt receives the field's current value as its first argument, and tags 0 to 7 are
      // read with true.
      this.type = reader.readInt(this.type, 0, true);
      this.level = reader.readInt(this.level, 1, true);
      this.flags = reader.readInt(this.flags, 2, true);
      this.title = reader.readString(3, true);
      this.subtitle = reader.readString(4, true);
      this.iconUrl = reader.readString(5, true);
      this.sortOrder = reader.readInt(this.sortOrder, 6, true);
      this.items = (ArrayList)reader.readObject(defaultItems, 7, true);
      this.extra = (SkinData)reader.readObject(defaultItem, 8, false);
      this.summary = reader.readString(9, false);
   }
}
