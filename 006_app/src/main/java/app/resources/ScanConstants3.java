/*
 * Groups int and string constants into nested interfaces by kind: string keys, states, type ids,
 * clean types, levels, bit masks, flags, codes and one path key.
 */
package app.resources;

public class ScanConstants3 {
	/**
	 * Opaque six-character keys compared by value. Each name mirrors its value in upper case, with
	 * '/' and '+' written as '_' and a leading '/' dropped.
	 */
	public static interface ScanStrings {
		public static final String KEY_YEYVNA = "YeYVnA";

		public static final String KEY_UNRBUQ = "unRbuQ";

		public static final String KEY_9YJ9KQ = "9Yj9kQ";

		public static final String KEY_DKMOBA = "DkMobA";

		public static final String KEY_V7Q8FQ = "v7Q8FQ";

		public static final String KEY_0VMHLA = "0VmHLA";

		public static final String KEY_RCSQEA = "rCsQEA";

		public static final String KEY_Y57SCQ = "y57sCQ";

		public static final String KEY_YFXHPG = "yfXHPg";

		public static final String KEY_SL8C3Q = "Sl8c3Q";

		public static final String KEY_MREHVA = "mRehvA";

		public static final String KEY_MRRMJQ = "mRRMJQ";

		public static final String KEY_XLGWFQ = "XlGwFQ";

		public static final String KEY_YX8ESG = "YX8esg";

		public static final String KEY_VGQ6_G = "vGQ6/g";

		public static final String KEY_NBKHRA = "NbkHrA";

		public static final String KEY_6RBCGW = "6RbCGw";

		public static final String KEY_YKIU_G = "ykIU/g";

		public static final String KEY_AXKQQ = "/axKQQ";

		public static final String KEY_QUTJMA = "QUtjMA";

		public static final String KEY_EGDTZW = "Egdtzw";

		public static final String KEY_VECS9A = "veCs9A";

		public static final String KEY_ZJKPEW = "ZjkpEw";

		public static final String KEY_S087PW = "s087Pw";

		public static final String KEY_HPXKKA = "HpxkKA";

		public static final String KEY_LGG9BQ = "lgG9bQ";

		public static final String KEY_1SRMSQ = "1sRMSQ";

		public static final String KEY_QSQ5ZA = "QSQ5ZA";

		public static final String KEY_MQTP9Q = "mqtP9Q";

		public static final String KEY_ISLMMG = "IsLmMg";

		public static final String KEY_CXS_UG = "cXs+Ug";

		public static final String KEY_YDCINA = "YdcinA";

		public static final String KEY_LW3A0W = "LW3A0w";

		public static final String KEY_TV1R2A = "tV1R2A";

	}

	/**
	 * States 0 through 3.
	 */
	public static interface ScanStates {
		public static final int STATE_0 = 0;

		public static final int STATE_1 = 1;

		public static final int STATE_2 = 2;

		public static final int STATE_3 = 3;

	}

	/**
	 * Type ids from 9502721 to 9502745, with gaps. Some values also appear in ScanFlags and
	 * ScanCodes, e.g. TYPE_9502725, FLAG_9502725 and CODE_9502725 are equal, so an int alone does
	 * not show which group it came from.
	 */
	public static interface ScanTypes {
		public static final int TYPE_9502725 = 9502725;

		public static final int TYPE_9502730 = 9502730;

		public static final int TYPE_9502731 = 9502731;

		public static final int TYPE_9502732 = 9502732;

		public static final int TYPE_9502733 = 9502733;

		public static final int TYPE_9502726 = 9502726;

		public static final int TYPE_9502727 = 9502727;

		public static final int TYPE_9502729 = 9502729;

		public static final int TYPE_9502721 = 9502721;

		public static final int TYPE_9502734 = 9502734;

		public static final int TYPE_9502735 = 9502735;

		public static final int TYPE_9502740 = 9502740;

		public static final int TYPE_9502741 = 9502741;

		public static final int TYPE_9502742 = 9502742;

		public static final int TYPE_9502743 = 9502743;

		public static final int TYPE_9502744 = 9502744;

		public static final int TYPE_9502745 = 9502745;

	}

	/**
	 * Values 1 to 5, distinct within this group; TYPE_5 has no descriptive name.
	 */
	public static interface CleanTypes {
		public static final int TYPE_DUMP_APK = 2;

		public static final int TYPE_RUBBISH_FILE = 4;

		public static final int TYPE_SOFTWARE_CACHE = 1;

		public static final int TYPE_UNINSTALL_RETAIL = 3;

		public static final int TYPE_5 = 5;

	}

	/**
	 * Levels 0 through 4.
	 */
	public static interface ScanLevels {
		public static final int LEVEL_0 = 0;

		public static final int LEVEL_1 = 1;

		public static final int LEVEL_2 = 2;

		public static final int LEVEL_3 = 3;

		public static final int LEVEL_4 = 4;

	}

	/**
	 * Distinct powers of two from 1 to 16, so several can be OR-ed into one int and tested with &;
	 * e.g. MASK_2 | MASK_8 = 10.
	 */
	public static interface ScanMasks {
		public static final int MASK_1 = 1;

		public static final int MASK_2 = 2;

		public static final int MASK_4 = 4;

		public static final int MASK_8 = 8;

		public static final int MASK_16 = 16;

	}

	/**
	 * Contiguous values 9502721 to 9502726, the same values as ScanCodes.
	 */
	public static interface ScanFlags {
		public static final int FLAG_9502721 = 9502721;

		public static final int FLAG_9502722 = 9502722;

		public static final int FLAG_9502723 = 9502723;

		public static final int FLAG_9502724 = 9502724;

		public static final int FLAG_9502725 = 9502725;

		public static final int FLAG_9502726 = 9502726;

	}

	/**
	 * Same six values as ScanFlags.
	 */
	public static interface ScanCodes {
		public static final int CODE_9502721 = 9502721;

		public static final int CODE_9502722 = 9502722;

		public static final int CODE_9502723 = 9502723;

		public static final int CODE_9502724 = 9502724;

		public static final int CODE_9502725 = 9502725;

		public static final int CODE_9502726 = 9502726;

	}

	public static interface PathKeys {
		/**
		 * The only readable key in this class.
		 */
		public static final String CUR_PATH = "curPath";

	}

}
