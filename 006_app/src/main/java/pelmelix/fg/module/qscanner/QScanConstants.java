/*
 * Groups integer code constants, each named after its own value, so 12 is CODE_12.
 */
package pelmelix.fg.module.qscanner;

public interface QScanConstants {
	public static final int CODE_0 = 0;
	public static final int CODE_12 = 12;
	public static final int CODE_13 = 13;
	public static final int CODE_15 = 15;
	public static final int CODE_16 = 16;
	public static final int CODE_20 = 20;
	public static final int CODE_21 = 21;
	public static final int CODE_22 = 22;
	public static final int CODE_30 = 30;
}
