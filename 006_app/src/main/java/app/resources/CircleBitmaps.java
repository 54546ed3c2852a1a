/*
 * Crops a bitmap to a centred square and masks it to a circle. An opaque grey disc is drawn first,
 * then SRC_IN keeps the source pixels only where that disc is, which leaves the rest transparent.
 */
package app.resources;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

public class CircleBitmaps {
    public static Bitmap toCircle(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float radius, left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
        // Tall or square input keeps the top width-by-width square, while wide input keeps the
        // centred square. For 200x100 this gives radius 50, left 50 and right 150, so source
        // columns 50 to 150 fill a 100x100 output.
        if (width <= height) {
            radius = width / 2;
            left = 0;
            top = 0;
            right = width;
            bottom = width;
            width = height = width;
            dst_left = 0;
            dst_top = 0;
            dst_right = width;
            dst_bottom = height;
        }
        else {
            radius = height / 2;
            left = (width - height) / 2;
            top = 0;
            right = width - left;
            bottom = height;
            width = height;
            dst_left = 0;
            dst_top = 0;
            dst_right = width;
            dst_bottom = height;
        }
        Bitmap out_bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out_bitmap);
        Paint paint = new Paint();
        final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
        final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        // Radius minus 2 leaves a thin transparent band inside the output's edge.
        canvas.drawCircle(radius, radius, radius - 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);
        return out_bitmap;
    }
}
