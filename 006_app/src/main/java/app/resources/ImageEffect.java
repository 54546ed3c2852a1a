/*
 * Names one drawable resource as a still skin item, passing 1 to SkinItem.
 */
package app.resources;

class ImageEffect extends SkinItem {
   
   public final int resId;
   
   ImageEffect(final int resid) {
      super(1);
      resId = resid;
   }
}
