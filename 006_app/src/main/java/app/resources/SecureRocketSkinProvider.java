/*
 * Skin table used when the secure skin is on and an account is active. Ids 1 to 7 each map to a
 * new ImageEffect for a fixed drawable; any other id returns null, and the loader then applies
 * nothing.
 */
package app.resources;

import com.belvatro.security.R;

class SecureRocketSkinProvider extends RocketSkinProvider {
   SecureRocketSkinProvider() {
      // Picture count 2 and skin type 1; because the type is not 2, RocketSkinLoader's wording
      // getters return null.
      super(2, 1);
   }

   @Override
   SkinItem getItem(int id) {
      SkinItem item = null;
      ImageEffect effect;
      // A new ImageEffect is built on every call, with no item cached.
      switch(id) {
         case 1:
            effect = new ImageEffect(R.drawable.secure_desktop_rocket_drag);
            item = effect;
            break;
         case 2:
            effect = new ImageEffect(R.drawable.secure_desktop_rocket_launch);
            item = effect;
            break;
         case 3:
            effect = new ImageEffect(R.drawable.secure_desktop_rocket_light);
            item = effect;
            break;
         case 4:
            effect = new ImageEffect(R.drawable.secure_rocket_pad);
            item = effect;
            break;
         case 5:
            effect = new ImageEffect(R.drawable.secure_smoke);
            item = effect;
            break;
         case 6:
            effect = new ImageEffect(R.drawable.secure_desktop_rocket_launch_close);
            item = effect;
            break;
         case 7:
            effect = new ImageEffect(R.drawable.secure_toast);
            item = effect;
            break;
         default:
            break;
      }

      return item;
   }
}
