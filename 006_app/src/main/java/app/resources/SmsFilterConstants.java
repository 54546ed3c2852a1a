/*
 * Groups the SMS filter constants into nested interfaces: opaque string keys, user options, action
 * codes, error codes, modes, block reasons, a default flag, message types, an engine id and policy
 * ids.
 */
package app.resources;

public class SmsFilterConstants {
	/**
	 * Opaque keys compared by value, plus the readable "input_data". Go by the value, not the
	 * name: KEY_NFCEQA holds "nfCEqQ".
	 */
	public static interface StringKeys {
		public static final String KEY_CY_BQG = "cY/bQg";

		public static final String KEY_SRT10A = "SrT10A";

		public static final String KEY_C_NFLW = "C+nflw";

		public static final String KEY_LW7BKA = "lW7BkA";

		public static final String KEY_U0YRGW = "u0Yrgw";

		public static final String KEY_G9H52A = "G9H52A";

		public static final String KEY_XP50NG = "xP50Ng";

		public static final String KEY_TMHLWA = "TmHlwA";

		public static final String KEY_1TEOMG = "1TEOMg";

		public static final String KEY_91ZKFQ = "91ZKFQ";

		public static final String KEY_AQSWLA = "AqSwLA";

		public static final String KEY_BCUEJG = "BCUEJg";

		public static final String KEY_RSYRJW = "RSyRJw";

		public static final String KEY_INPUT_DATA = "input_data";

		public static final String KEY_SX4XSA = "Sx4xsA";

		public static final String KEY_QU5VBG = "qU5vbg";

		public static final String KEY_WWWM5Q = "WwWm5Q";

		public static final String KEY_Q9CANG = "Q9cAng";

		public static final String KEY_KALWWA = "kAlWwA";

		public static final String KEY_E55JMQ = "e55jmQ";

		public static final String KEY_NE_BDW = "ne+bDw";

		public static final String KEY_NFCEQA = "nfCEqQ";

		public static final String KEY_OPM83A = "oPM83A";

		public static final String KEY_HQNAOW = "HQNaOw";

		public static final String KEY_J8A1GQ = "J8a1GQ";

		public static final String KEY_0RAJBG = "0RAJbg";

		public static final String KEY_RFSVKG = "rFSvkg";

		public static final String KEY_RFL8MA = "rFl8MA";

		public static final String KEY_I25NHG = "i25Nhg";

		public static final String KEY_I3MAJA = "i3MaJA";

		public static final String KEY_XPYHPW = "XPyHpw";

		public static final String KEY_X75_MQ = "x75+mQ";

		public static final String KEY_7XILAW = "7XilAw";

		public static final String KEY_OF9ZPW = "Of9Zpw";

		public static final String KEY_KJDWGG = "KJdWGg";

		public static final String KEY_H3CT6G = "h3ct6g";

		public static final String KEY_HN_K6W = "HN/K6w";

		public static final String KEY_MW1VHA = "mW1VhA";

		public static final String KEY_DUTCCQ = "duTCcQ";

		public static final String KEY_37NPRA = "37nPrA";

		public static final String KEY_JHM6OQ = "jHm6oQ";

		public static final String KEY_VJGRA = "+vjGrA";

		public static final String KEY_E_7VJA = "E+7vJA";

		public static final String KEY_KRW5MW = "KRW5mw";

		public static final String KEY_B1OWEW = "B1oWEw";

	}

	/**
	 * Options 1 through 3.
	 */
	public static interface UserOptions {
		public static final int OPTION_1 = 1;

		public static final int OPTION_2 = 2;

		public static final int OPTION_3 = 3;

	}

	/**
	 * DEFAULT is 0 and ACTION_n equals n for every n from 1 to 24. Declaration order is not
	 * numeric: ACTION_13 to ACTION_15 come before ACTION_9, and ACTION_24 before ACTION_16.
	 */
	public static interface ActionCodes {
		public static final int DEFAULT = 0;

		public static final int ACTION_1 = 1;

		public static final int ACTION_2 = 2;

		public static final int ACTION_3 = 3;

		public static final int ACTION_4 = 4;

		public static final int ACTION_5 = 5;

		public static final int ACTION_6 = 6;

		public static final int ACTION_7 = 7;

		public static final int ACTION_8 = 8;

		public static final int ACTION_13 = 13;

		public static final int ACTION_14 = 14;

		public static final int ACTION_15 = 15;

		public static final int ACTION_9 = 9;

		public static final int ACTION_10 = 10;

		public static final int ACTION_11 = 11;

		public static final int ACTION_12 = 12;

		public static final int ACTION_24 = 24;

		public static final int ACTION_16 = 16;

		public static final int ACTION_17 = 17;

		public static final int ACTION_18 = 18;

		public static final int ACTION_19 = 19;

		public static final int ACTION_20 = 20;

		public static final int ACTION_21 = 21;

		public static final int ACTION_22 = 22;

		public static final int ACTION_23 = 23;

	}

	/**
	 * Values are -1, 0 through 6, and 101 through 105, declared out of numeric order.
	 */
	public static interface ErrorCodes {
		public static final int ERROR_2 = 2;

		public static final int ERROR_3 = 3;

		public static final int ERROR_4 = 4;

		public static final int ERROR_5 = 5;

		public static final int ERROR_6 = 6;

		public static final int ERROR_102 = 102;

		public static final int ERROR_103 = 103;

		public static final int ERROR_0 = 0;

		public static final int ERROR_MINUS_1 = -1;

		public static final int ERROR_1 = 1;

		public static final int ERROR_104 = 104;

		public static final int ERROR_105 = 105;

		public static final int ERROR_101 = 101;

	}

	/**
	 * Two mode values, 1 and 2.
	 */
	public static interface ModeFlags {
		public static final int MODE_1 = 1;

		public static final int MODE_2 = 2;

	}

	/**
	 * Reasons 1 through 8.
	 */
	public static interface BlockReasons {
		public static final int REASON_1 = 1;

		public static final int REASON_2 = 2;

		public static final int REASON_3 = 3;

		public static final int REASON_4 = 4;

		public static final int REASON_5 = 5;

		public static final int REASON_6 = 6;

		public static final int REASON_7 = 7;

		public static final int REASON_8 = 8;

	}

	/**
	 * A single flag with value 1.
	 */
	public static interface DefaultFlags {
		public static final int FLAG_1 = 1;

	}

	/**
	 * Two message type ids with unrelated values.
	 */
	public static interface MessageTypes {
		public static final int TYPE_2000009 = 2000009;

		public static final int TYPE_2110003 = 2110003;

	}

	public static interface EngineVersion {
		/**
		 * Equal to PolicyFlags.POLICY_10551297, so the same int appears in two groups.
		 */
		public static final int ID = 10551297;

	}

	/**
	 * Ids 10551297 and 10551300 through 10551308, with 10551298 and 10551299 absent.
	 */
	public static interface PolicyFlags {
		public static final int POLICY_10551297 = 10551297;

		public static final int POLICY_10551303 = 10551303;

		public static final int POLICY_10551300 = 10551300;

		public static final int POLICY_10551302 = 10551302;

		public static final int POLICY_10551304 = 10551304;

		public static final int POLICY_10551308 = 10551308;

		public static final int POLICY_10551301 = 10551301;

		public static final int POLICY_10551305 = 10551305;

		public static final int POLICY_10551306 = 10551306;

		public static final int POLICY_10551307 = 10551307;

	}

}
