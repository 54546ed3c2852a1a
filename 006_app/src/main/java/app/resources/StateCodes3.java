/*
 * Five int constants, STATE_0 to STATE_4, each equal to its suffix, 0 to 4.
 */
package app.resources;

public interface StateCodes3 {
    public static final int STATE_0 = 0;
    public static final int STATE_1 = 1;
    public static final int STATE_2 = 2;
    public static final int STATE_3 = 3;
    public static final int STATE_4 = 4;
}
