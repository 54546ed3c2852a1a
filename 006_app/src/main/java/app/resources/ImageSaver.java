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
}
