/*
 * Names the two integer state codes 0 and 1 as constants.
 */
package app.message;

public final class PageState
{
  public static final int STATE_0 = 0;
  public static final int STATE_1 = 1;
}
