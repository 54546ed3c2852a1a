/*
 * Base for skin tables that map an id to a SkinItem, with a fixed picture count and skin type.
 */
package app.resources;

public abstract class RocketSkinProvider {
   public final int pictureCount;
   public final int skinType;

   protected RocketSkinProvider(int pictureCount, int skinType) {
      this.pictureCount = pictureCount;
      this.skinType = skinType;
   }

   abstract SkinItem getItem(int id);
}
