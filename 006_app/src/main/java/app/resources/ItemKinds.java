/*
 * An interface of int kind constants with the values 0 and 2 through 7, available to any
 * implementing class.
 */
package app.resources;

public interface ItemKinds {

    public static final int KIND_0 = 0;
    public static final int KIND_2 = 2;
    public static final int KIND_3 = 3;
    public static final int KIND_4 = 4;
    public static final int KIND_5 = 5;
    public static final int KIND_6 = 6;
    public static final int KIND_7 = 7;

}
