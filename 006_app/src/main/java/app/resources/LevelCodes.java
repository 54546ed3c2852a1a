/*
 * Three int constants, LEVEL_0 to LEVEL_2, each equal to its suffix.
 */
package app.resources;

public class LevelCodes {
    public static final int LEVEL_0 = 0;
    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;
}
