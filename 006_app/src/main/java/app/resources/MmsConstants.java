/*
 * Collects the message feature's constants: two readable tag strings at class level, opaque key
 * strings in MessageKeys, and int codes split across MessageCodes, StatusCodes and ResultCodes.
 * Because they are inlined constants, callers must be rebuilt after a change.
 */
package app.resources;

public class MmsConstants {
    public static final String MMSSC_TAG = "mmssc";
    public static final String KFSEC_TAG = "kfsec";

    public interface MessageKeys {
        String MSG_ID = "iBh6uQ";
        String THREAD_ID = "SPq3cA";

        String KEY_STATE = "KoF3/w";
        String KEY_TYPE = "JR5K";
        String KEY_EVENT = "dG7lhw";
        String KEY_COUNT = "sEh9qg";
        String KEY_TOTAL = "MH4PFg";
        String KEY_OFFSET = "dYlB1A";
        String KEY_STYLE = "Tka0/A";
        String KEY_ITEM = "8x0d5g";

        String KEY_IMAGE = "j+C8HQ";
        String KEY_LABEL = "gU++Hg";
        String KEY_FLAG = "aNZM9Q";

        String KEY_ACCOUNT = "q4KylA";

        String KEY_PROCEED = "qXKjhA";
        String KEY_HALT = "1vmB+Q";
        String KEY_ABORT = "hnuwpQ";

        String KEY_SETTING = "p6ByrA";
    }

    /**
     * These codes start at 12124161 and count up by one. MSG_START, STATUS_READY and RESULT_START
     * share that first value, and MSG_REFRESH equals RESULT_NEXT, so a reader must know which
     * group an int belongs to.
     */
    public interface MessageCodes {
        int MSG_START = 12124161;
        int MSG_REFRESH = 12124162;
        int MSG_LOAD = 12124163;

        int MSG_SHOW = 12124164;

        int MSG_CHECK = 12124165;
        int MSG_UPDATE = 12124166;
        int MSG_QUERY_COUNT = 12124167;
    }

    public interface StatusCodes {
        int STATUS_READY = 12124161;
    }

    public interface ResultCodes {
        int RESULT_START = 12124161;
        int RESULT_NEXT = 12124162;
        /**
         * RESULT_MAX lies 65534 above RESULT_START.
         */
        int RESULT_MAX = 12189695;

    }
}
