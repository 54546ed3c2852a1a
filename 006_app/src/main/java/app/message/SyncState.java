/*
 * Names the state codes 0–3, 6–14, 1301 and 1302 as integer constants. Codes 4 and 5 have no
 * constant, and 1301 and 1302 sit between 12 and 13 in the declaration order.
 */
package app.message;

public final class SyncState
{
  public static final int STATE_0 = 0;
  public static final int STATE_1 = 1;
  public static final int STATE_2 = 2;
  public static final int STATE_3 = 3;
  public static final int STATE_6 = 6;
  public static final int STATE_7 = 7;
  public static final int STATE_8 = 8;
  public static final int STATE_9 = 9;
  public static final int STATE_10 = 10;
  public static final int STATE_11 = 11;
  public static final int STATE_12 = 12;
  public static final int STATE_1301 = 1301;
  public static final int STATE_1302 = 1302;
  public static final int STATE_13 = 13;
  public static final int STATE_14 = 14;
}
