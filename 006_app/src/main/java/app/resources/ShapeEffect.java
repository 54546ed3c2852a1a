/*
 * Holds one integer id as a shape skin item, passing 3 to SkinItem.
 */
package app.resources;

class ShapeEffect extends SkinItem {
   
   public final int resId;
   
   ShapeEffect(final int resid) {
      super(3);
      resId = resid;
   }
}
