/*
 * Maps slots 11 to 17 to timed frame series and shape effects; keys outside that range, including
 * the 1 to 9 used by the other tables, return null.
 */
package app.resources;

class SecondaryEffectTable extends RocketSkinProvider {
   SecondaryEffectTable() {
      super(3, 2);
   }
   
   @Override
   SkinItem getItem(final int key) {
      SkinItem item = null;
      switch (key) {
      case 11: {
         item = new TimedFrameSeries(new int[] { 1, 2 }, 200);
         break;
      }
      case 12: {
         item = new ShapeEffect(8);
         break;
      }
      case 13: {
         item = new ShapeEffect(3);
         break;
      }
      case 14: {
         item = new TimedFrameSeries(new int[] { 4, 5 }, 200);
         break;
      }
      case 15: {
         item = new TimedFrameSeries(new int[] { 6, 7 }, 100);
         break;
      }
      case 16: {
         item = new ShapeEffect(9);
         break;
      }
      case 17: {
         item = new ShapeEffect(10);
         break;
      }
      }
      return item;
   }
}
