/*
 * Stand-in for the SDK's digest/patch helper (pelmelix.common.tcc.TccDiff), which is not
 * available. It computes MD5 digests as lower-case hex, of a byte array or of a file.
 */
package pelmelix.common.tcc;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class TccDiff {

    public static String getByteMd5(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            return hex(MessageDigest.getInstance("MD5").digest(data));
        } catch (Exception e) {
            return null;
        }
    }

    /** MD5 of the file at path, or null when it cannot be read. */
    public static String fileMd5(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            return hex(md.digest());
        } catch (Exception e) {
            return null;
        }
    }

    private static String hex(byte[] digest) {
        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
