package app.resources;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** File helpers of the host's caches. */
public final class ImageSaver {

    private ImageSaver() {
    }

    /**
     * Copies src over dest. Returns the number of bytes written, or -1 when src cannot be read or
     * dest cannot be written (a partly written dest is deleted).
     */
    public static long copyFile(File src, File dest) {
        long total = 0;
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[65536];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                total += n;
            }
        } catch (Exception e) {
            dest.delete();
            return -1;
        }
        return total;
    }
    /** The image stored at path as a drawable, or null when it is absent or unreadable. */
    public static android.graphics.drawable.BitmapDrawable loadBitmapDrawable(String path) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        try {
            android.graphics.Bitmap b = android.graphics.BitmapFactory.decodeFile(path);
            return b == null ? null : new android.graphics.drawable.BitmapDrawable(b);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /** Writes a bitmap drawable to path as PNG; other drawables and null are skipped. */
    public static boolean save(android.graphics.drawable.Drawable drawable, String path) {
        if (!(drawable instanceof android.graphics.drawable.BitmapDrawable) || path == null) {
            return false;
        }
        android.graphics.Bitmap b = ((android.graphics.drawable.BitmapDrawable) drawable).getBitmap();
        if (b == null || b.isRecycled()) {
            return false;
        }
        File f = new File(path);
        if (f.getParentFile() != null) {
            f.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(f)) {
            return b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            f.delete();
            return false;
        }
    }
}
