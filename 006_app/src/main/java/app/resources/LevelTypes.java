/*
 * An interface declaring three int level constants: 0, 1 and 2.
 */
package app.resources;

public interface LevelTypes {

    public static final int LEVEL_0 = 0;
    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;

}
