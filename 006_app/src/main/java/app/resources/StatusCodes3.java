/*
 * Holds integer status constants and, in a nested class, flag values in the 0x10000 range.
 * FLAG_THREE is 0x10003 and FLAG_FOUR is 0x10002, so the names do not follow numeric order.
 */
package app.resources;

public class StatusCodes3 {
    public static final int NONE = 0x0;
    public static final int STATE_TWO = 0x2;
    public static final int STATE_EIGHT = 0x8;
    public static final int STATE_NINE = 0x9;

    public static class FlagValues{
        public static final int FLAG_ONE = 0x10000;
        public static final int FLAG_TWO = 0x10001;
        public static final int FLAG_THREE = 0x10003;
        public static final int FLAG_FOUR = 0x10002;
    }
}
