/*
 * Base skin entry; its type selects how RocketSkinLoader renders it.
 */
package app.resources;

class SkinItem {
   public final int type;

   protected SkinItem(int type) {
      this.type = type;
   }
}
