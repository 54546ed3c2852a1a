/*
 * Stand-in for the native diff engine (TccDiff bspatch) that rebuilds an updated APK from the
 * installed APK and a downloaded delta patch; the native library cannot be had. It applies
 * patches in the bsdiff layout: the 8-byte magic "BSDIFF40", three 8-byte lengths (control
 * block, diff block, new file size, sign-magnitude little-endian), then the control, diff and
 * extra blocks. The native engine compresses the blocks with bzip2, which the platform lacks, so
 * here each block is zlib (java.util.zip) compressed.
 * applyPatch returns 0 on success and a negative code on failure (-1 unreadable input, -2 bad
 * patch, -3 write failure).
 */
package app.resources;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

public class PatchApplier {

    public int applyPatch(String oldPath, String patchPath, String newPath) {
        byte[] old;
        byte[] patch;
        try {
            old = readAll(new File(oldPath));
            patch = readAll(new File(patchPath));
        } catch (Exception e) {
            return -1;
        }
        byte[] result;
        try {
            result = apply(old, patch);
        } catch (Exception e) {
            return -2;
        }
        if (result == null) {
            return -2;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(newPath);
            out.write(result);
            return 0;
        } catch (IOException e) {
            new File(newPath).delete();
            return -3;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static byte[] apply(byte[] old, byte[] patch) throws IOException {
        if (patch.length < 32 || !"BSDIFF40".equals(new String(patch, 0, 8, "US-ASCII"))) {
            return null;
        }
        long ctrlLen = offtin(patch, 8);
        long diffLen = offtin(patch, 16);
        long newSize = offtin(patch, 24);
        if (ctrlLen < 0 || diffLen < 0 || newSize < 0 || newSize > Integer.MAX_VALUE
                || 32 + ctrlLen + diffLen > patch.length) {
            return null;
        }
        DataInputStream ctrl = block(patch, 32, (int) ctrlLen);
        DataInputStream diff = block(patch, 32 + (int) ctrlLen, (int) diffLen);
        int extraStart = 32 + (int) ctrlLen + (int) diffLen;
        DataInputStream extra = block(patch, extraStart, patch.length - extraStart);

        byte[] out = new byte[(int) newSize];
        byte[] buf = new byte[8];
        int oldPos = 0;
        int newPos = 0;
        while (newPos < out.length) {
            long[] c = new long[3];
            for (int i = 0; i < 3; i++) {
                ctrl.readFully(buf);
                c[i] = offtin(buf, 0);
            }
            if (c[0] < 0 || c[1] < 0 || newPos + c[0] + c[1] > out.length) {
                return null;
            }
            diff.readFully(out, newPos, (int) c[0]);
            for (int i = 0; i < c[0]; i++) {
                int o = oldPos + i;
                if (o >= 0 && o < old.length) {
                    out[newPos + i] += old[o];
                }
            }
            newPos += (int) c[0];
            oldPos += (int) c[0];
            extra.readFully(out, newPos, (int) c[1]);
            newPos += (int) c[1];
            oldPos += (int) c[2];
        }
        return out;
    }

    private static DataInputStream block(byte[] data, int start, int len) {
        return new DataInputStream(new InflaterInputStream(new ByteArrayInputStream(data, start, len)));
    }

    /** bsdiff's 8-byte sign-magnitude little-endian number. */
    private static long offtin(byte[] b, int off) {
        long y = b[off + 7] & 0x7F;
        for (int i = 6; i >= 0; i--) {
            y = (y << 8) | (b[off + i] & 0xFF);
        }
        return (b[off + 7] & 0x80) != 0 ? -y : y;
    }

    private static byte[] readAll(File f) throws IOException {
        InputStream in = new FileInputStream(f);
        try {
            byte[] data = new byte[(int) f.length()];
            new DataInputStream(in).readFully(data);
            return data;
        } finally {
            in.close();
        }
    }
}
