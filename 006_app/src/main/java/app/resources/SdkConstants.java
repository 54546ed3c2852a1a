/*
 * Holds fixed values in nested interfaces: action ids and modes, result and status codes, intent
 * extra keys and a set of short string literals. As interface constants, callers inline them at
 * compile time.
 */
package app.resources;

public class SdkConstants {

    public interface ActionIds {
        int ACTION_CODE_0 = 0;
        int ACTION_CODE_1 = 1;
        int ACTION_CODE_2 = 2;
        int ACTION_CODE_3 = 3;
        int ACTION_CODE_4 = 4;
        int ACTION_CODE_5 = 5;
        int ACTION_CODE_6 = 6;
        int ACTION_CODE_7 = 7;
        int ACTION_CODE_8 = 8;
        /**
         * The only String in ActionIds, declared between ACTION_CODE_8 and ACTION_CODE_9.
         */
        String ACTION_SEND_BOOK_SMS = "action_send_book_sms";
        int ACTION_CODE_9 = 9;
        /**
         * MODE_0 and MODE_1 hold the same values as ACTION_CODE_0 and ACTION_CODE_1.
         */
        int MODE_0 = 0;
        int MODE_1 = 1;
    }

    public interface ResultCodes {
        /**
         * RESULT_CODE_1 and RESULT_CODE_3 equal STATUS_CODE_2 and STATUS_CODE_4, so a number alone
         * can't tell a result from a status. RESULT_CODE_2 appears in no other group.
         */
        int RESULT_CODE_1 = 9240577;
        int RESULT_CODE_2 = 9240580;
        int RESULT_CODE_3 = 9240585;
    }

    public interface StatusCodes {
        /**
         * Names don't follow numeric order (STATUS_CODE_1 is 9240586, STATUS_CODE_2 is 9240577),
         * so look values up by name rather than deriving them.
         */
        int STATUS_CODE_1 = 9240586;
        int STATUS_CODE_2 = 9240577;
        int STATUS_CODE_3 = 9240578;
        int STATUS_CODE_4 = 9240585;
        int STATUS_CODE_5 = 9240582;
        int STATUS_CODE_6 = 9240583;
        int STATUS_CODE_7 = 9240581;
        int STATUS_CODE_8 = 9240589;
        int STATUS_CODE_9 = 9240590;
        int STATUS_CODE_10 = 9240591;
        int STATUS_CODE_11 = 9240588;
        int STATUS_CODE_12 = 9240579;
        int STATUS_CODE_13 = 9240592;
        int STATUS_CODE_14 = 9240593;
    }

    /**
     * Extra keys for Intent data passing.
     */
    public interface ExtraKeys {
        String SIM_INDEX = "sim_index";
        String EXTRA = "extra";
        String LAUNCH_NETWORK_FROM_HEALTH = "launch_network_from_health";
    }

    public interface EncodedKeys {
        /**
         * Opaque literals kept verbatim; nothing in this class transforms them.
         */
        String ENCODED_VALUE_1 = "ATyB";
        String ENCODED_VALUE_2 = "dFihPg";
        String ENCODED_VALUE_3 = "AUgw";
        String ENCODED_VALUE_4 = "Blz+kg";
        String ENCODED_VALUE_5 = "o4bioA";
        String ENCODED_VALUE_6 = "vZvuPA";
        String ENCODED_VALUE_7 = "9cYRow";
        String ENCODED_VALUE_8 = "WLI2XA";
        String ENCODED_VALUE_9 = "AZb8Gw";
        String ENCODED_VALUE_10 = "K+BGDw";
        String ENCODED_VALUE_11 = "uEuRtA";
        String ENCODED_VALUE_12 = "PLCMYQ";
        String ENCODED_VALUE_13 = "UtMDqQ";
        String ENCODED_VALUE_14 = "jTQrNQ";
        String ENCODED_VALUE_15 = "9BNOlQ";
        String ENCODED_VALUE_16 = "HXk9Ow";
        String ENCODED_VALUE_17 = "cjDK";
        String ENCODED_VALUE_18 = "PRiIow";
        String ENCODED_VALUE_19 = "4aYK8A";
        String ENCODED_VALUE_20 = "YEBk7g";
        String ENCODED_VALUE_21 = "lGoRPQ";
        String ENCODED_VALUE_22 = "wxxBdg";
        String ENCODED_VALUE_23 = "CMNZXw";
        String ENCODED_VALUE_24 = "vkWPQw";
        String ENCODED_VALUE_25 = "tDdfKA";
    }
}
