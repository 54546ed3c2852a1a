/*
 * Maps the same slots 1 to 9 onto drawable resources. It keeps PrimaryEffectTable's pattern of a
 * two-frame series at slot 1 and three-frame series at slots 4 and 5, but uses frame series and
 * still images in place of timed series and shapes. Other keys return null, and each call
 * allocates a new item.
 */
package app.resources;

import com.belvatro.security.R;

class RocketEffectTable extends RocketSkinProvider {
   
   RocketEffectTable() {
      super(1, 1);
   }
   
   @Override
   SkinItem getItem(final int key) {
      SkinItem item = null;
      switch (key) {
      
         case 1: {
            item = new FrameSeries(new int[] { R.drawable.desktop_rocket_launch_1, R.drawable.desktop_rocket_launch_2 }, 200);
            break;
         }
         // Reuses the first launch frame from slot 1 as a still image.
         case 2: {
            item = new ImageEffect(R.drawable.desktop_rocket_launch_1);
            break;
         }
         case 3: {
            item = new ImageEffect(R.drawable.rocket_pad);
            break;
         }
		   
         case 4: {
            item = new FrameSeries(new int[] { R.drawable.rocket_fire1, R.drawable.rocket_fire2, R.drawable.rocket_fire3 }, 100);
            break;
         }

         case 5: {
            item = new FrameSeries(new int[] { R.drawable.rocket_fire1, R.drawable.rocket_fire2, R.drawable.rocket_fire3 }, 30);
            break;
         }
         
         case 6: {
            item = new ImageEffect(R.drawable.desktop_smoke_m);
            break;
         }
         
         case 7: {
            item = new ImageEffect(R.drawable.desktop_smoke_t);
            break;
         }
         
         case 8: {
            item = new ImageEffect(R.drawable.bg_performance_show);
            break;
         }
         
         case 9: {
            item = new ImageEffect(R.drawable.light_circle_rocket);
            break;
         }
      }
      return item;
   }
}
