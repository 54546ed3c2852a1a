/*
 * Holds an animation's frame resource ids and per-frame duration, passing 2 to SkinItem.
 */
package app.resources;

class FrameSeries extends SkinItem {
   
   public final int[] frameIds;
   
   public final int frameDuration;
   
   FrameSeries(final int[] ids, final int duration) {
      super(2);
      frameIds = ids;
      frameDuration = duration;
   }
}
