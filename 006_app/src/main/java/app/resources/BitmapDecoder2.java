/*
 * Decodes a drawable resource into a full bitmap scaled for the screen: inTargetDensity is set to
 * the display's densityDpi, so BitmapFactory scales from the resource's density to the screen's.
 */
package app.resources;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapDecoder2 {
    public static Bitmap decodeDensityBitmap(Resources res, int id, int width, int height) {
        int density = res.getDisplayMetrics().densityDpi;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inTargetDensity = density;
        return BitmapFactory.decodeResource(res, id, options);
    }
}
