package app.resources;

/**
 * Mode codes 0 to 8, the same numbers as the MODE constants in DualModeHelper.
 */
public interface ModeCode {
	final static int MODE_0 = 0;
	final static int MODE_1 = 1;
	final static int MODE_2 = 2;
	final static int MODE_3 = 3;
	final static int MODE_4 = 4;
	final static int MODE_5 = 5;
	final static int MODE_6 = 6;
	final static int MODE_7 = 7;
	final static int MODE_8 = 8;
}
