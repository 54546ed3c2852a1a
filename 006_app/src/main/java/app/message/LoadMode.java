/*
 * Names the two integer mode codes 1 and 2 as constants.
 */
package app.message;

public final class LoadMode
{
  public static final int MODE_1 = 1;
  public static final int MODE_2 = 2;
}
