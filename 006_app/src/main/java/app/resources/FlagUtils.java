package app.resources;

public class FlagUtils {
    @Deprecated
    public static final int FLAG_1 = 1;
    @Deprecated
    public static final int FLAG_2 = 2;
    @Deprecated
    public static final int FLAG_4 = 4;
    public static final int FLAG_NONE = 0;
    public static final int SECONDARY_8 = 8;
    public static final int SECONDARY_16 = 16;
    public static final int SECONDARY_NONE = 0;
    public static final int TERTIARY_32 = 32;
    public static final int TERTIARY_64 = 64;
    public static final int FLAG_256 = 256;
    public static final int DEFAULT = 0;
    public static final int FLAG_128 = 128;
    public static final int EXTRA_NONE = 0;
    public static final int FLAG_512 = 512;
    public static final int FLAG_1024 = 1024;
    public static final int FLAG_2048 = 2048;
    public static final int VALUE_180000 = 180000;
    public static final int VALUE_185000 = 185000;

    /**
     * Always returns false, whatever flag is passed.
     */
    public static final boolean isFlagSet(int flag) {
        return false;
    }

    /**
     * Returns its argument unchanged.
     */
    public static final int normalizeFlag(int flags) {
        return flags;
    }

    /**
     * 24 is 8 | 16, so only the SECONDARY bits survive. Example: 27 gives 24.
     */
    public static final int maskSecondary(int flags) {
        return flags & 24;
    }

    /**
     * 96 is 32 | 64, so only the TERTIARY bits survive. Example: 100 gives 96.
     */
    public static final int maskTertiary(int flags) {
        return flags & 96;
    }
}
