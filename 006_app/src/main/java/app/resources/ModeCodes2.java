/*
 * Two int constants, MODE_0 and MODE_1, with the values 0 and 1.
 */
package app.resources;

public interface ModeCodes2 {
    public static final int MODE_0 = 0;
    public static final int MODE_1 = 1;
}
