/*
 * Int result codes, each named after its own value, covering every number from 0 to 23.
 */
package app.resources;

public interface ResultCodes4 {
	/**
	 * The declaration order differs from numeric order, so only the values carry meaning;
	 * implementing classes can use these names unqualified.
	 */
	public static final int RESULT_13 = 13;

	public static final int RESULT_22 = 22;

	public static final int RESULT_23 = 23;

	public static final int RESULT_0 = 0;

	public static final int RESULT_1 = 1;

	public static final int RESULT_2 = 2;

	public static final int RESULT_4 = 4;

	public static final int RESULT_3 = 3;

	public static final int RESULT_5 = 5;

	public static final int RESULT_6 = 6;

	public static final int RESULT_7 = 7;

	public static final int RESULT_8 = 8;

	public static final int RESULT_9 = 9;

	public static final int RESULT_10 = 10;

	public static final int RESULT_11 = 11;

	public static final int RESULT_12 = 12;

	public static final int RESULT_14 = 14;

	public static final int RESULT_15 = 15;

	public static final int RESULT_16 = 16;

	public static final int RESULT_17 = 17;

	public static final int RESULT_18 = 18;

	public static final int RESULT_19 = 19;

	public static final int RESULT_20 = 20;

	public static final int RESULT_21 = 21;

}
