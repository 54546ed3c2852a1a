/*
 * Groups integer flags, level values and preference key strings in nested constant interfaces.
 */
package app.resources;

public class StatusCodes {

    public interface ProductFlags {
        public static final int PRODUCT_FLAG_A = 13434883;
        public static final int PRODUCT_FLAG_B = 13434881;
        public static final int PRODUCT_FLAG_C = 13434882;
        public static final int PRODUCT_FLAG_D = 13434884;
        /**
         * PRODUCT_FLAG_E has the same value as PRODUCT_FLAG_A, and LOCK_FLAG equals
         * PRODUCT_FLAG_B, so a value alone cannot tell those names apart.
         */
        public static final int PRODUCT_FLAG_E = 13434883;
    }

    public interface LockFlags {
        public static final int LOCK_FLAG = 13434881;
    }

    /**
     * Levels run from -1 to 3.
     */
    public interface LevelCodes {
        public static final int LEVEL_NEG_ONE = -1;
        public static final int LEVEL_ZERO = 0;
        public static final int LEVEL_ONE = 1;
        public static final int LEVEL_TWO = 2;
        public static final int LEVEL_THREE = 3;
    }

    public interface PrefKeys {
        public static final String PREF_KEY_A = "ATyB";
        public static final String PREF_KEY_B = "+4x6bg";
        public static final String SOFTWARE_LOCKED_LIST_SIZE = "key_software_locked_list_size";
    }
}
