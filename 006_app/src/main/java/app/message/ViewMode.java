/*
 * Names the integer mode codes 1 through 9 as constants, declared in ascending order with no gaps.
 */
package app.message;

public final class ViewMode
{
  public static final int MODE_1 = 1;
  public static final int MODE_2 = 2;
  public static final int MODE_3 = 3;
  public static final int MODE_4 = 4;
  public static final int MODE_5 = 5;
  public static final int MODE_6 = 6;
  public static final int MODE_7 = 7;
  public static final int MODE_8 = 8;
  public static final int MODE_9 = 9;
}
