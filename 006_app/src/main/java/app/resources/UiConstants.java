/*
 * Groups UI constants into nested interfaces: opaque string keys, a code range, a mixed set of
 * small ints and bit flags, readable plugin keys and a flag range.
 */
package app.resources;

public class UiConstants {
	/**
	 * FROM, TITLE and TYPE have readable names but opaque values; all keys here are compared by
	 * their literal value.
	 */
	public static interface UiKeys {
		public static final String FROM = "IQ+q";

		public static final String TITLE = "BMIqOA";

		public static final String TYPE = "J4c6";

		public static final String KEY_ELQEUW = "eLqEuw";

		public static final String KEY_W0BSBW = "W0bSBw";

		public static final String KEY_WNCHFW = "WnCHfw";

		public static final String KEY_KTWGMG = "KTwgMg";

		public static final String KEY_JTQRNQ = "jTQrNQ";

		public static final String KEY_CBZGJA = "cbZgJA";

		public static final String KEY_ZYXHBG = "zyxHbg";

		public static final String KEY_IJR5 = "IjR5";

		public static final String KEY_GDMAYQ = "GdmayQ";

		public static final String KEY_TJOANG = "TjOANg";

		public static final String KEY_HJA8HA = "hja8hA";

		public static final String KEY_RD789Q = "Rd789Q";

		public static final String KEY_SEPHXA = "sepHxA";

		public static final String KEY_L0LWPG = "l0LwPg";

		public static final String KEY_Y7AL5W = "Y7aL5w";

		public static final String KEY_I6F6 = "I6f6";

		public static final String KEY_MBA7FQ = "MBA7FQ";

		public static final String KEY_85AN9G = "85AN9g";

		public static final String KEY_IPDS = "IPds";

		public static final String KEY_GG3HZW = "GG3HZw";

		public static final String KEY_UB3ABQ = "uB3ABQ";

		public static final String KEY_UB65IA = "uB65iA";

	}

	/**
	 * Contiguous values 7929857 to 7929861, the same as the first five UiFlags values.
	 */
	public static interface UiCodes {
		public static final int CODE_7929857 = 7929857;

		public static final int CODE_7929858 = 7929858;

		public static final int CODE_7929859 = 7929859;

		public static final int CODE_7929860 = 7929860;

		public static final int CODE_7929861 = 7929861;

	}

	/**
	 * Several groups share one interface and repeat values: TYPE_1, MODE_1, ITEM_1, LEVEL_1,
	 * SOURCE_1 and FLAG_1 are all 1, and TYPE_CPU equals ITEM_8 and FLAG_8. So a value alone does
	 * not show its group. The FLAG_ constants are powers of two from 1 to 256 and combine with OR,
	 * e.g. FLAG_4 | FLAG_64 = 68.
	 */
	public static interface UiMasks {
		public static final int TYPE_CPU = 8;

		public static final int TYPE_WIFI = 5;

		public static final int TYPE_4 = 4;

		public static final int TYPE_1 = 1;

		public static final int TYPE_0 = 0;

		public static final int MODE_1 = 1;

		public static final int MODE_2 = 2;

		public static final int MODE_3 = 3;

		public static final int TYPE_2 = 2;

		public static final int TYPE_3 = 3;

		public static final int TYPE_6 = 6;

		public static final int TYPE_7 = 7;

		public static final int STATE_2 = 2;

		public static final int STATE_1 = 1;

		public static final int STATE_4 = 4;

		public static final int ITEM_1 = 1;

		public static final int ITEM_2 = 2;

		public static final int ITEM_3 = 3;

		public static final int ITEM_4 = 4;

		public static final int ITEM_5 = 5;

		public static final int ITEM_6 = 6;

		public static final int ITEM_7 = 7;

		public static final int ITEM_8 = 8;

		public static final int LEVEL_1 = 1;

		public static final int LEVEL_2 = 2;

		public static final int LEVEL_3 = 3;

		public static final int SOURCE_1 = 1;

		public static final int SOURCE_2 = 2;

		public static final int FLAG_1 = 1;

		public static final int FLAG_2 = 2;

		public static final int FLAG_4 = 4;

		public static final int FLAG_8 = 8;

		public static final int FLAG_16 = 16;

		public static final int FLAG_32 = 32;

		public static final int FLAG_64 = 64;

		public static final int FLAG_128 = 128;

		public static final int FLAG_256 = 256;

	}

	/**
	 * Readable keys, unlike those in UiKeys.
	 */
	public static interface PluginKeys {
		public static final String FROM_PLUGIN_ID = "from_plugin_id";

		public static final String FROM_TIPS = "from_tips";

	}

	/**
	 * Covers every value from 7929857 to 7929867, declared out of numeric order.
	 */
	public static interface UiFlags {
		public static final int FLAG_7929857 = 7929857;

		public static final int FLAG_7929858 = 7929858;

		public static final int FLAG_7929859 = 7929859;

		public static final int FLAG_7929862 = 7929862;

		public static final int FLAG_7929861 = 7929861;

		public static final int FLAG_7929865 = 7929865;

		public static final int FLAG_7929860 = 7929860;

		public static final int FLAG_7929867 = 7929867;

		public static final int FLAG_7929863 = 7929863;

		public static final int FLAG_7929864 = 7929864;

		public static final int FLAG_7929866 = 7929866;

	}

}
