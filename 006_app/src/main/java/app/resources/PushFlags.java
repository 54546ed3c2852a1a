/*
 * Two int push flags, none at 0 and active at 1.
 */
package app.resources;

public final class PushFlags {
    public static final int none = 0;
    public static final int active = 1;
}
