// Stand-in for the sign-in SDK's byte helpers (oicq.wlogin_sdk.tools.util): big-endian integers
// written to and read from a byte buffer at an offset, and bytes as hex text.
package oicq.wlogin_sdk.tools;

public class util {

    public static void int8_to_buf(byte[] buf, int off, int value) {
        buf[off] = (byte) value;
    }

    public static void int16_to_buf(byte[] buf, int off, int value) {
        buf[off] = (byte) (value >>> 8);
        buf[off + 1] = (byte) value;
    }

    public static void int32_to_buf(byte[] buf, int off, int value) {
        for (int i = 0; i < 4; i++) {
            buf[off + i] = (byte) (value >>> (24 - 8 * i));
        }
    }

    /** The low 32 bits of value, as four bytes. */
    public static void int64_to_buf32(byte[] buf, int off, long value) {
        int32_to_buf(buf, off, (int) value);
    }

    public static void int64_to_buf(byte[] buf, int off, long value) {
        for (int i = 0; i < 8; i++) {
            buf[off + i] = (byte) (value >>> (56 - 8 * i));
        }
    }

    public static int buf_to_int8(byte[] buf, int off) {
        return buf[off];
    }

    public static int buf_to_int16(byte[] buf, int off) {
        return ((buf[off] & 0xff) << 8) | (buf[off + 1] & 0xff);
    }

    public static int buf_to_int32(byte[] buf, int off) {
        int v = 0;
        for (int i = 0; i < 4; i++) {
            v = (v << 8) | (buf[off + i] & 0xff);
        }
        return v;
    }

    public static long buf_to_int64(byte[] buf, int off) {
        long v = 0;
        for (int i = 0; i < 8; i++) {
            v = (v << 8) | (buf[off + i] & 0xff);
        }
        return v;
    }

    /** Upper-case hex of the bytes ("" for null). */
    public static String buf_to_string(byte[] buf) {
        if (buf == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(buf.length * 2);
        for (byte b : buf) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString().toUpperCase();
    }
}
