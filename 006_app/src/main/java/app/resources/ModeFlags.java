/*
 * Two int mode flags: VALUE_FIRST is 0 and VALUE_SECOND is 1.
 */
package app.resources;

public final class ModeFlags {
  public static final int VALUE_FIRST     = 0x0000;
  public static final int VALUE_SECOND      = 0x0001;
}
