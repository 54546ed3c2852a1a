/*
 * Four int flag values, 0 through 3.
 */
package app.resources;

public final class Flags {
	public static final int FLAG_0 = 0;
	public static final int FLAG_1 = 1;
	public static final int FLAG_2 = 2;
	public final static int FLAG_3 = 3;

}
