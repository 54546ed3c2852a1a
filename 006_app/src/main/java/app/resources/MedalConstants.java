package app.resources;

/**
 * Groups of medal constants, each declared as its own interface.
 */
public class MedalConstants {

    public interface ConstantsB {
        /**
         * Not in ascending order: CODE_4 is one below CODE_3.
         */
        int CODE_1 = 16580865;

        int CODE_2 = 16580868;

        int CODE_3 = 16580870;

        int CODE_4 = 16580869;

        int CODE_5 = 16580872;

    }

    public interface ConstantsC {

        String WELCOME_TIME = "welcome_time";

        String OPTIMIZATION_SCORE = "optimization_score";

        String NUMBER_TYPE = "number_type";

        String NUMBER_VALUE = "number_value";

        /**
         * Several codes here share a value; CODE_4, CODE_9 and CODE_12 are all 0. They cannot be
         * told apart by value.
         */
        int CODE_1 = 4;

        int CODE_2 = 5;

        int CODE_3 = 6;

        String ANIM_END_POINT = "anim_end_point";

        String POPUP_MEDAL_DIALOG = "popup_medal_dialog";

        String SHARE_FROM_MEDAL = "share_from_medal";

        int CODE_4 = 0;

        int CODE_5 = 2;

        int CODE_6 = 3;

        int CODE_7 = 4;

        int CODE_8 = 1;

        int CODE_9 = 0;

        int CODE_10 = 1;

        int CODE_11 = 2;

        int CODE_12 = 0;

        int CODE_13 = 1;

        int CODE_14 = 2;

        int CODE_15 = 1;

        int CODE_16 = 2;

        int CODE_17 = 3;

        int CODE_18 = 4;

        int CODE_19 = 3;
    }

    public interface ConstantsD {
        int CODE_1 = 16581379;

        int CODE_2 = 16581380;

    }

    public interface ConstantsE {
        int CODE_1 = 16580609;

    }

    public interface StringKeys {

        String KEY_DO_MISSION_RESULT = "key_do_mission_result";

        String KEY_GET_WONED_MEDAL_COUNT_RESULT = "key_get_woned_medal_count_result";

        /**
         * KEY_1 to KEY_24 are opaque six-character strings and must stay exactly as written.
         */
        String KEY_1 = "wA4kUA";

        String KEY_2 = "e7iUcQ";

        String KEY_3 = "QSEWCw";

        String KEY_4 = "nzy+Mg";

        String KEY_5 = "S491uA";

        String KEY_6 = "F1FYzg";

        String KEY_7 = "g1itzA";

        String KEY_8 = "+LByYQ";

        String KEY_9 = "PhQFBQ";

        String KEY_10 = "NOhkXw";

        String KEY_11 = "U+Nm8g";

        String KEY_12 = "+Inzgw";

        String KEY_13 = "QB5bNg";

        String KEY_14 = "7IM62A";

        String KEY_15 = "/d1i8w";

        String KEY_16 = "gQoROQ";

        String KEY_17 = "KkCHmw";

        String KEY_18 = "ekDfEA";

        String KEY_19 = "WN+U9w";

        String KEY_20 = "E2IP8g";

        String KEY_21 = "2DdFmw";

        String KEY_22 = "ZsFP/A";

        String KEY_23 = "iGO2LQ";

        String KEY_24 = "0tmk4w";

    }

}
