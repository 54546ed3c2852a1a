/*
 * Holds size values, a platform transition id and short string keys as nested-interface constants.
 */
package app.resources;

public class ThemeConstants {

    public interface SizeConstants {
        /**
         * DEFAULT is -1, outside the positive size values 1 and 2.
         */
        public static final int DEFAULT = -1;
        public static final int sizeOne = 1;
        public static final int sizeTwo = 2;
    }

    public interface TransitionIds {
        /**
         * Both transition interfaces hold the same android.R.transition.move resource id.
         */
        public static final int moveTransition = android.R.transition.move;
    }

    public interface TransitionIdsAlt {
        public static final int moveTransitionAlt = android.R.transition.move;
    }

    public interface ObfuscatedKeys {
        public static final String keyA = "nsd+BQ";
        public static final String keyB = "59urSg";
        public static final String keyC = "me+HLw";
        public static final String keyD = "FDKvHA";
        public static final String keyE = "/Xis+Q";
        public static final String keyF = "f/Cfpw";
        public static final String keyG = "5cbw1w";
        public static final String keyH = "w+S/+g";
        public static final String keyI = "FcQrzg";
    }
}
