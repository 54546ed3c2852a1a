/*
 * Three int scan levels ordered low 1, mid 2 and high 3.
 */
package app.resources;

public final class ScanLevel
{
  public static final int LEVEL_HIGH = 3;
  public static final int LEVEL_LOW = 1;
  public static final int LEVEL_MID = 2;
}
