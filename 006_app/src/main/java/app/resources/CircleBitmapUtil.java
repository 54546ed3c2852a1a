package app.resources;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/**
 * Crop the input bitmap to be an circle, you should known that the final input bitmap should delete by yourself.
 *
 */
public class CircleBitmapUtil {

    /**
     * It can crop the input bitmap to be circle shape, please remanipulate the final input bitmap finally.
     * The final's result bitmap will centered the input bitmap.
     *
     * @param bitmap      origin bitmap
     * @param width       output width, set -1 if you want to return the circular bitmap with orignal width
     * @param height      output height, set -1 if you want to return the circular bitmap with orignal height
     * @param strokeWidth <pre>
     * width of the stroke/border, if you don't want to have a stroke, you can set as 0, <br>
     * if you want to have the default border with width equals "output width * 0.025F", <br>
     * you can set as -1. <br>
     * </pre>
     * @param strokeColor color of the stroke/border
     * @return result bitmap
     */
    public static Bitmap cropCircle(Bitmap bitmap, int width, int height, int strokeWidth, int strokeColor) {
        float targetRectLeft;
        float targetRectTop;
        // If either side is non-positive, both sides come from the bitmap, so -1 is not the only
        // value that means original size.
        if (width <= 0 || height <= 0) {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        }

        int radius;
        int newWidth;
        int newHeight;
        // The circle's diameter is the smaller side. For example, 200x300 gives radius 100 and a
        // 200x200 image area.
        if (width <= height) {
            radius = width / 2;
            // Despite the names, these hold the full bitmap size. The source rect is the whole
            // bitmap, which is scaled into the square.
            targetRectLeft = ((float) bitmap.getWidth());
            targetRectTop = ((float) bitmap.getHeight());
            newWidth = width;
            newHeight = width;
        } else {
            radius = height / 2;
            targetRectLeft = ((float) bitmap.getWidth());
            targetRectTop = ((float) bitmap.getHeight());
            newWidth = height;
            newHeight = height;
        }
        int offset = strokeWidth;
        // The default stroke is 2.5% of width, rounded, so a width of 200 gives 5. It uses width,
        // not the smaller side.
        if (strokeWidth == -1) {
            offset = (int) Math.rint(width * 0.025F);
        }

        // The circle plus the stroke on each side. Radius 100 and offset 5 give 210x210.
        int finalWidth = (radius + offset) * 2;
        int finalHeight = (radius + offset) * 2;
        // createBitmap rejects non-positive sizes, which a large negative stroke width can
        // produce, so fall back to 10x10.
        if (finalWidth <= 0 || finalHeight <= 0) {
            finalWidth = 10;
            finalHeight = 10;
        }
        Bitmap output = Bitmap.createBitmap(finalWidth, finalHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();

        Rect targetRect = new Rect((int) 0.0F, (int) 0.0F, (int) targetRectLeft, (int) targetRectTop);
        Rect finalTagetRect = new Rect((int) 0.0F + offset, (int) 0.0F + offset, (int) newWidth + offset, (int) newHeight + offset);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);


        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(strokeColor);

        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // Order matters. The opaque circle is drawn first, then SRC_IN keeps bitmap pixels only
        // inside it, leaving the ring still transparent.
        canvas.drawCircle(radius + offset, radius + offset, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, targetRect, finalTagetRect, paint);

        //create the circle border with alpha color and shadow
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
        // DST_OVER paints the larger circle behind the image, so only a ring of width offset
        // shows, with a shadow of radius offset. An offset of 0 removes the shadow layer.
        paint.setShadowLayer(offset, 0, 0, 268229836);
        canvas.drawCircle(radius + offset, radius + offset, radius + offset, paint);
        return output;
    }


    public static Bitmap decodeSampledBitmap(byte[] bytesArray, int offset, int length, int reqWidth, int reqHeight) {
        //wanna to sample the image, so first just decode the bound of the image
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight. It allocates no pixels and returns
        // null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytesArray, offset, length, options);

        //calculate the sample size
        options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);

        //decode bitmap with sample
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(bytesArray, offset, length, options);
    }

    /**
     * Returns a power of two. For example, 4000x3000 requested at 500x500 goes 1, 2, 4, giving a
     * 1000x750 decode.
     */
    public static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int outHeight = options.outHeight;
        final int outWidth = options.outWidth;
        int sampleSize = 1;

        //calculate the accurate sample size
        if (outHeight > reqHeight || outWidth > reqWidth) {
            int heightHalf = outHeight / 2;
            int widthHalf = outWidth / 2;

            // Both halves must stay above the request, so each decoded side stays at or above the
            // requested size.
            while (((heightHalf / sampleSize) > reqHeight) && (widthHalf / sampleSize) > reqWidth) {
                sampleSize *= 2;
            }
        }
        return sampleSize;
    }

}
