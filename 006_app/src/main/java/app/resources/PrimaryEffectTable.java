/*
 * Maps skin slots 1 to 9 to effect descriptors built from small numeric ids rather than drawable
 * resources, and any other key yields null. Slots 4 and 5 share the same three frames and differ
 * only in frame duration, 100 against 30. Each call builds a new item.
 */
package app.resources;

class PrimaryEffectTable extends RocketSkinProvider {
   
   PrimaryEffectTable() {
      super(1, 2);
   }
   
   @Override
   SkinItem getItem(final int key) {
      SkinItem item = null;
      switch (key) {
         case 1: {
            item = new TimedFrameSeries(new int[] { 1, 2 }, 200);
            break;
         }
         case 2: {
            item = new ShapeEffect(1);
            break;
         }
         case 3: {
            item = new ShapeEffect(3);
            break;
         }
         case 4: {
            item = new TimedFrameSeries(new int[] { 4, 5, 6 }, 100);
            break;
         }
  
         case 5: {
            item = new TimedFrameSeries(new int[] { 4, 5, 6 }, 30);
            break;
         }
         
         case 6: {
            item = new ShapeEffect(8);
            break;
         }
         case 7: {
            item = new ShapeEffect(7);
            break;
         }
         case 8: {
            item = new ShapeEffect(9);
            break;
         }
        
         case 9: {
            item = new ShapeEffect(10);
            break;
         }
         
      }
      return item;
   }
}
