/*
 * Three int constants, PRIORITY_0 to PRIORITY_2, with the values 0, 1 and 2.
 */
package app.resources;

public interface PriorityCodes {
    public static final int PRIORITY_0 = 0;
    public static final int PRIORITY_1 = 1;
    public static final int PRIORITY_2 = 2;
}
