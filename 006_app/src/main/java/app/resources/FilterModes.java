/*
 * Three int filter modes valued 0 through 2.
 */
package app.resources;

public final class FilterModes {
    public static final int allowAll = 0;
    public static final int deny = 1;
    public static final int allowList = 2;
}
