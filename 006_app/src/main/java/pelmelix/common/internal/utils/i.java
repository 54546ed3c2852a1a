package pelmelix.common.internal.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;

/** Raw bytes of an SDK file shipped in the assets (installed into the files folder on first use). */
public final class i {
    private i() {
    }

    /** The whole file, or null when it is missing or unreadable. */
    public static byte[] a(Context context, String fileName) {
        String path = AssetInstaller.install(context, fileName, null);
        if (path == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
