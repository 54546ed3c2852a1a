package pelmelix.common.internal.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;

import app.resources.ConfigParser;
import app.resources.ProtoMessage;

/**
 * Reads one named entry of a packed SDK data file (e.g. "40401.dat" / "40401"): the file is
 * installed from the assets into the files folder on first use (AssetInstaller), decoded as a
 * ConfigParser container, and the entry is read into a struct shaped like the template.
 */
public final class z {
    private z() {
    }

    /** The entry as a struct, or null when the file or the entry is missing or unreadable. */
    public static <T extends ProtoMessage> T a(Context context, String fileName, String entryName, T template,
                                               String encoding) {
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
            byte[] data = out.toByteArray();
            if (data.length == 0) {
                return null;
            }
            ConfigParser parser = new ConfigParser();
            parser.setEncoding(encoding);
            parser.decode(data);
            return parser.get(entryName, template);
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
