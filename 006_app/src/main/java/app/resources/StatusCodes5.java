/*
 * Status codes 0 through 7, each named after its value.
 */
package app.resources;

public interface StatusCodes5 {
	public static final int STATUS_0 = 0;

	public static final int STATUS_7 = 7;

	public static final int STATUS_1 = 1;

	public static final int STATUS_2 = 2;

	public static final int STATUS_3 = 3;

	public static final int STATUS_4 = 4;

	public static final int STATUS_5 = 5;

	public static final int STATUS_6 = 6;

}
