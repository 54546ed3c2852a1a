/*
 * Compares struct field values; narrower whole numbers widen to the long form.
 */
package app.resources;

/** Field comparison used by the equals methods of the wire structs. */
public class ProtoUtil {

    public static boolean equals(boolean a, boolean b) {
        return a == b;
    }

    public static boolean equals(long a, long b) {
        return a == b;
    }

    public static boolean equals(double a, double b) {
        // Unlike ==, NaN equals NaN and 0.0 differs from -0.0.
        return Double.compare(a, b) == 0;
    }

    public static boolean equals(Object a, Object b) {
        if (a == b) return true;
        if (a == null || b == null) return false;
        // byte[] compares by content; other arrays reach equals, which compares references.
        if (a instanceof byte[] && b instanceof byte[]) return java.util.Arrays.equals((byte[]) a, (byte[]) b);
        return a.equals(b);
    }
}
