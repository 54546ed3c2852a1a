/*
 * Decodes images from streams and files into bitmaps or drawables. decodeStream and
 * decodeFileWithOptions use the options built by createDecodeOptions, while decodeFile and
 * decodeDrawable use the platform defaults. The three bitmap decoders catch OutOfMemoryError,
 * request garbage collection and return null without retrying, so callers must handle a null
 * result.
 */
package app.resources;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import java.io.File;
import java.io.InputStream;

import com.tencent.server.base.BaseHelper;

public class BitmapUtil {
    public final static String TAG = "BitmapUtil";

    public static Bitmap decodeStream(InputStream fin) {
        Bitmap bitmap = null;
        try {
            // A new Options object is built on each call, so one decode cannot change the settings
            // of another.
            BitmapFactory.Options options = createDecodeOptions();
            bitmap = BitmapFactory.decodeStream(fin, null, options);
        } catch (OutOfMemoryError e) {
            // The collection request only frees memory for later decodes; this call still returns
            // null.
            System.gc();
        }
        return bitmap;
    }

    public static Bitmap decodeFileWithOptions(String filePath) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = createDecodeOptions();
            bitmap = BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError e) {
            System.gc();
        }
        return bitmap;
    }

    private static BitmapFactory.Options createDecodeOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 stores two bytes per pixel and has no alpha channel, so it uses half the memory
        // of ARGB_8888 but loses transparency.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        // Scaling targets the screen density read through BaseHelper.getContext(), which is looked
        // up again on every call.
        options.inTargetDensity = BaseHelper.getContext().getResources().getDisplayMetrics().densityDpi;
        return options;
    }

    public static Bitmap decodeFile(String filePath) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(filePath, null);
        } catch (OutOfMemoryError e) {
            System.gc();
        }
        return bitmap;
    }

    /**
     * Decodes the file into a NinePatchDrawable when the bitmap carries a nine-patch chunk,
     * otherwise into a BitmapDrawable; returns null if nothing could be decoded.
     */
    public static Drawable decodeDrawable(String path) {
        File file = new File(path);
        Bitmap bitmap = null;
        try {
            // getCanonicalPath can throw IOException, and the Throwable catch below turns that
            // into a null return.
            bitmap = BitmapFactory.decodeFile(file.getCanonicalPath());
            if (bitmap != null) {
                byte[] ninePatchChunk = bitmap.getNinePatchChunk();
                if (NinePatch.isNinePatchChunk(ninePatchChunk)) {
                    return new NinePatchDrawable(bitmap, ninePatchChunk, new Rect(), null);
                } else {
                    return new BitmapDrawable(bitmap);
                }
            }
        } catch (Throwable t) {
            // Reached when the bitmap was decoded but building the drawable failed, so the plain
            // bitmap is still returned.
            if (bitmap != null) {
                return new BitmapDrawable(bitmap);
            }
        }
        return null;
    }
}
