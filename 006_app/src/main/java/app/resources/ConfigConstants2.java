/*
 * Groups fixed values into nested interfaces: string keys, small consecutive int ids and int
 * codes. Interface fields are implicitly public static final, and these are compile-time
 * constants, so callers inline the values and must be recompiled after any change here.
 */
package app.resources;

public class ConfigConstants2 {

    /**
     * Each key is a distinct literal, so changing one breaks lookups of values stored under the
     * old text.
     */
    public interface PreferenceKeys {
        String FROM_OUTER_APP_KEY = "from_outer_app";
        String FORM_VIEW_ID_KEY = "form_view_id";

        String GALLERY_MANAGER_INSTALL_FLAG_KEY = "key_gallery_manager_install_flag";
        String GET_PASSWORD_STATUS_KEY = "key_get_password_status";
        String VERIFY_RESULT_KEY = "key_verify_result";
        String FILESAFE_PSW_KEY = "key_filesafe_psw";
        String PRIVACY_SAFE_QQ_KEY = "key_privacy_safe_qq";
        String SECURESPACE_PSW_KEY = "key_securespace_psw";
        String UNIFIED_PSW_TYPE_KEY = "key_unified_psw_type";
        String GET_SD_QQ_KEY = "key_get_sd_qq";
        String LOGIN_TYPE_KEY = "key_login_type";
        String LOGIN_RIGHT_BUTTON_KEY = "key_login_right_button";
        String LOGIN_LOCK_PATTERN_STYLE_KEY = "key_login_lock_pattern_style";
        String LOGIN_RESULT_KEY = "key_login_result";
        String SHOW_CLEAR_DATA_SWITCH_KEY = "key_show_clear_data_switch";
        String IS_FROM_PRIVACY_SPACE_KEY = "key_is_from_privacy_space";
    }

    /**
     * StateIds run from 0 to 4 and PageIds from 1 to 4, with no gaps in either group.
     */
    public interface StateIds {
        int STATE_0 = 0;
        int STATE_1 = 1;
        int STATE_2 = 2;
        int STATE_3 = 3;
        int STATE_4 = 4;
    }

    public interface PageIds {
        int PAGE_1 = 1;
        int PAGE_2 = 2;
        int PAGE_3 = 3;
        int PAGE_4 = 4;
    }

    /**
     * ERROR_CODE_1, ERROR_CODE_3 and ERROR_CODE_4 hold the same numbers as COMMAND_1, COMMAND_3
     * and COMMAND_4, so an int alone can't say which group it came from. ERROR_CODE_2 shares the
     * same 0x7b high bits.
     */
    public interface ErrorCodes {
        int ERROR_CODE_1 = 8060929;   // 0x7b0001
        int ERROR_CODE_2 = 8126463;   // 0x7bffff
        int ERROR_CODE_3 = 8060931;   // 0x7b0003
        int ERROR_CODE_4 = 8060932;   // 0x7b0004
    }

    public interface CommandCodes {
        int COMMAND_1 = 8060929;   // 0x7b0001
        int COMMAND_2 = 8060930;   // 0x7b0002
        int COMMAND_3 = 8060931;   // 0x7b0003
        int COMMAND_4 = 8060932;   // 0x7b0004
        int COMMAND_5 = 8060933;   // 0x7b0005
        int COMMAND_6 = 8060934;   // 0x7b0006
        int COMMAND_7 = 8060935;   // 0x7b0007
        int COMMAND_8 = 8060936;   // 0x7b0008
        /**
         * Names don't follow numeric order: COMMAND_9 is 0x7b000a and COMMAND_10 is 0x7b0009, and
         * later names jump to 0x0c, 0x11, 0x14, 0x1d, 0x1e and 0x2c, so never derive a value from
         * its name.
         */
        int COMMAND_9 = 8060938;   // 0x7b000a
        int COMMAND_10 = 8060937;  // 0x7b0009
        int COMMAND_11 = 8060939;  // 0x7b000b
        int COMMAND_12 = 8060945;  // 0x7b0011
        int COMMAND_13 = 8060948;  // 0x7b0014
        int COMMAND_14 = 8060940;  // 0x7b000c
        int COMMAND_15 = 8060958;  // 0x7b001e
        int COMMAND_16 = 8060957;  // 0x7b001d
        int COMMAND_17 = 8060972;  // 0x7b002c
    }

    public interface FlagIds {
        int FLAG_0 = 0;
        int FLAG_1 = 1;
    }

    /**
     * Covers -1 and 1 to 16 with no 0; RESULT_14 is declared last but still holds 14.
     */
    public interface ResultIds {
        int RESULT_MINUS_1 = -1;
        int RESULT_1 = 1;
        int RESULT_2 = 2;
        int RESULT_3 = 3;
        int RESULT_4 = 4;
        int RESULT_5 = 5;
        int RESULT_6 = 6;
        int RESULT_7 = 7;
        int RESULT_8 = 8;
        int RESULT_9 = 9;
        int RESULT_10 = 10;
        int RESULT_11 = 11;
        int RESULT_12 = 12;
        int RESULT_13 = 13;
        int RESULT_15 = 15;
        int RESULT_16 = 16;
        int RESULT_14 = 14;
    }
}
