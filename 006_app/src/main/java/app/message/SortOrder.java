/*
 * Names the three integer order codes 0, 1 and 2 as constants.
 */
package app.message;

public final class SortOrder
{
  public static final int ORDER_0 = 0;
  public static final int ORDER_1 = 1;
  public static final int ORDER_2 = 2;
}
