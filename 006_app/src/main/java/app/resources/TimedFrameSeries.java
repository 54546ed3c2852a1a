/*
 * Holds frame ids and a per-frame duration like FrameSeries, but passes 4 to SkinItem.
 */
package app.resources;

class TimedFrameSeries extends SkinItem {
   
   public final int[] frameIds;
   
   public final int frameDuration;
   
   TimedFrameSeries(final int[] ids, final int duration) {
      super(4);
      frameIds = ids;
      frameDuration = duration;
   }
}
