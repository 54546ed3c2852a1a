/*
 * Names the integer codes 0 through 17 as constants, one per value with none missing or repeated.
 * They are declared out of numeric order, so find a code by its name rather than by its place in
 * the list.
 */
package app.message;

public final class CacheLevel
{
  public static final int LEVEL_5 = 5;
  public static final int LEVEL_6 = 6;
  public static final int LEVEL_7 = 7;
  public static final int LEVEL_10 = 10;
  public static final int LEVEL_12 = 12;
  public static final int LEVEL_14 = 14;
  public static final int LEVEL_13 = 13;
  public static final int LEVEL_15 = 15;
  public static final int LEVEL_17 = 17;
  public static final int LEVEL_0 = 0;
  public static final int LEVEL_1 = 1;
  public static final int LEVEL_2 = 2;
  public static final int LEVEL_4 = 4;
  public static final int LEVEL_8 = 8;
  public static final int LEVEL_9 = 9;
  public static final int LEVEL_3 = 3;
  public static final int LEVEL_11 = 11;
  public static final int LEVEL_16 = 16;
}
