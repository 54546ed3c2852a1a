package app.resources;

/**
 * Holder for integer resource ids. It has no methods or state beyond the constants in its nested
 * classes.
 */
public final class ResourceIds {

    /**
     * String ids, listed by name rather than by value. Fields given a literal are compile-time
     * constants. The fields declared without one are blank finals, and they follow different
     * rules.
     */
    public static final class StringIds {
        /**
         * A static final int set from a literal is a compile-time constant. Java copies its value
         * into every class that reads it when that class is compiled. Changing a number here
         * therefore only reaches other classes once they are recompiled too. Otherwise they keep
         * using the old value.
         */
        public static final int monitor_tab_traffic_tomonth_used = 2131362507;
        public static final int monitor_tab_virus_killer = 2131362502;
        public static final int monitor_tab_virus_killer_icon = 2131362552;
        public static final int monitor_tab_virus_killer_risk_title = 2131362509;
        public static final int monitor_tab_virus_killer_risk_title_tips = 2131362510;
        public static final int monitor_tab_virus_killer_time_medium_title = 2131362511;
        public static final int monitor_tab_virus_killer_time_medium_title_tips = 2131362512;
        public static final int monitor_tab_virus_killer_uncommon_icon = 2131362553;
        public static final int more_more = 2131363554;
        public static final int move_data_helper = 2131362162;
        public static final int move_to_isolation = 2131363041;
        /**
         * Declaration order does not follow value order. This title-and-content pair is declared
         * content first, yet the title holds 2131363259 and the content holds 2131363260. Read ids
         * through their names; don't step from one value to the next.
         */
        public static final int msg_center_auto_isolate_content = 2131363260;
        public static final int msg_center_auto_isolate_title = 2131363259;
        public static final int msg_center_install_scan_content = 2131363262;
        public static final int msg_center_install_scan_title = 2131363261;
        public static final int msg_center_silent_scan_content = 2131363264;
        public static final int msg_center_silent_scan_title = 2131363263;
        public static final int msg_center_virusbase_update_content = 2131363258;
        public static final int msg_center_virusbase_update_title = 2131363257;
        public static final int msg_personal = 2131362058;
        public static final int msg_protect = 2131362057;
        public static final int msg_system = 2131362059;
        public static final int music_type = 2131362387;
        public static final int my_call_show_title = 2131362108;
        public static final int my_medal_wall = 2131362069;
        public static final int my_phone_backup = 2131362061;
        public static final int my_pickproof = 2131362041;
        public static final int my_privacyspace = 2131362036;
        public static final int need_open_access_service = 2131363564;
        public static final int need_open_access_service_sub_tips = 2131363566;
        public static final int need_open_access_service_tips = 2131363565;
        public static final int need_repair = 2131363029;
        public static final int need_repair_note = 2131363030;
        public static final int need_root_tips = 2131363069;
        public static final int need_root_tips_for_mini = 2131363070;
        public static final int need_special_cleaner_to_handle = 2131363087;
        public static final int net800_claim = 2131363852;
        public static final int net800_claim_ensure = 2131363853;
        public static final int net800_claim_ensure_msg = 2131363857;
        public static final int net800_claim_fail = 2131363858;
        public static final int net800_enter_num = 2131363860;
        public static final int net800_intr_activity_principle = 2131363855;
        public static final int net800_intr_activity_principle_info = 2131363856;
        public static final int net800_intr_enter_phone = 2131363854;
        public static final int net800_lotteryDraw = 2131363849;
        public static final int net800_lottery_intr = 2131363850;
        public static final int net800_lotterydraw_result = 2131363851;
        public static final int net800_share = 2131363861;
        public static final int net800_share_msg = 2131363862;
        public static final int net800_wait_msg = 2131363859;
        public static final int net_error_tips = 2131362372;
        public static final int net_transport_risk_content = 2131363094;
        public static final int net_warn = 2131363786;
        public static final int net_warn_alarm_sub = 2131363788;
        public static final int net_warn_power = 2131363787;
        public static final int network_bad_main = 2131363778;
        public static final int network_check_exceed_tip = 2131362461;
        public static final int network_check_exceed_title = 2131362460;
        public static final int network_check_not_enough = 2131362465;
        public static final int network_check_single = 2131362459;
        public static final int network_check_warn_tip = 2131362463;
        public static final int network_check_warn_title = 2131362462;
        public static final int network_check_well_down = 2131362464;
        /**
         * Blank final with no initializer. Java requires it to be assigned exactly once in a
         * static initializer of this class before the class finishes initializing. Because it is
         * not a compile-time constant, readers fetch its value at run time instead of inlining it.
         * It also cannot serve as a case label in a switch, unlike the literal-valued fields
         * around it.
         */
        public static final int network_error_for_sms;
        public static final int network_error_hint = 2131363777;
        public static final int network_error_main = 2131363776;
        public static final int network_error_remind = 2131363022;
        public static final int network_exception_tip = 2131363383;
        public static final int network_setting = 2131362310;
        public static final int never_lose = 2131362062;
        public static final int new_ver_2 = 2131363824;
        public static final int new_ver_3 = 2131363825;
        public static final int new_version = 2131363439;
        public static final int new_version_size = 2131362173;
        public static final int new_version_string = 2131362172;
        public static final int newest = 2131362925;
        public static final int next_time_to_do = 2131363089;
        public static final int night_model = 2131362780;
        public static final int no_activity_session = 2131362791;
        public static final int no_app_to_add_to_game_list = 2131363620;
        public static final int no_cancel = 2131363272;
        public static final int no_continue_down = 2131363747;
        /**
         * Blank final, under the same rules as network_error_for_sms. It is read at run time and
         * cannot appear as a switch case label.
         */
        public static final int no_enough_storge;
        public static final int no_external_sd_tips = 2131363496;
        public static final int no_game_app_tips = 2131363610;
        public static final int no_longer_remind = 2131362231;
        public static final int no_process_to_scavenger = 2131363567;
        public static final int no_root_sdcard_virus_toast = 2131363093;
        public static final int no_sim_card_msg = 2131363270;
        public static final int no_sim_card_title = 2131363269;
        public static final int no_stealaccount_risk_found = 2131363064;
        public static final int no_thanks = 2131362665;
        public static final int no_wx_dlg_msg = 2131363353;
        public static final int no_wx_dlg_title = 2131363352;
        public static final int noignore_tips = 2131362384;
        public static final int none_app_avilable = 2131362786;
        public static final int not_create_shortcut = 2131363613;
        /**
         * Blank final, under the same rules as network_error_for_sms. Giving it a literal here
         * would make it a compile-time constant, and Java would then reject any second assignment
         * to it in a static initializer.
         */
        public static final int not_enough_storage_to_init;
        public static final int not_found_sdcard = 2131363452;
        public static final int not_installed = 2131363440;
        public static final int not_scan_wording = 2131362939;
        public static final int not_synced = 2131362063;
        public static final int notication_block_no_root = 2131361870;
        public static final int notice_close = 2131362188;
        public static final int notice_confirm = 2131362187;
        public static final int notification_text_exceed = 2131361798;
        public static final int notification_text_no_set = 2131361799;
        public static final int notification_text_surplus = 2131361797;
        public static final int notify_back = 2131363848;
        public static final int notify_filter_text = 2131361868;
        public static final int notify_icon = 2131362051;
        public static final int notify_update_formate = 2131362343;
        public static final int notify_virus_text = 2131361869;
        public static final int notwifi_notes = 2131363755;
        public static final int now_refreshing = 2131363843;
        public static final int nq_area = 2131363835;
        public static final int nq_hint = 2131363833;
        public static final int nq_network_err = 2131363838;
        public static final int nq_network_err_sub = 2131363839;
        public static final int nq_no_result = 2131363837;
        public static final int nq_query = 2131363834;
        public static final int nq_source = 2131363836;
        public static final int nq_subtitle = 2131363832;
        public static final int nq_title = 2131363831;
        public static final int number_query_location_notify = 2131363863;
        public static final int occupation_art = 2131363378;
        public static final int occupation_business = 2131363376;
        public static final int occupation_culture = 2131363377;
        public static final int occupation_education = 2131363380;
        public static final int occupation_it = 2131363372;
        public static final int occupation_law = 2131363379;
        public static final int occupation_manufacture = 2131363373;
        public static final int occupation_medical = 2131363374;
        public static final int occupation_money = 2131363375;
        public static final int occupation_officer = 2131363381;
        public static final int occupation_other = 2131363382;
        public static final int occupation_student = 2131363371;
        public static final int official_bbs = 2131362354;
        public static final int official_website = 2131362352;
        public static final int official_weibo = 2131362353;
        /**
         * Blank final, under the same rules as network_error_for_sms. Code that compares a value
         * against ok has to do so with an if test rather than a switch case.
         */
        public static final int ok;
        public static final int old_version = 2131363436;
        public static final int on_submiting = 2131363120;
        public static final int one_key_clean = 2131363457;
        public static final int one_key_faster_tips_clear = 2131362739;
        public static final int one_key_faster_tips_clear_config = 2131362740;
        public static final int one_key_faster_tips_specal = 2131362738;
        public static final int one_key_faster_tips_suceess = 2131362741;
        public static final int one_key_optimize = 2131362393;
        public static final int one_year_ago = 2131362924;
        public static final int op_failed = 2131363770;
        public static final int open = 2131362768;
        public static final int open_access_service = 2131363563;
        public static final int open_refresh = 2131363842;
        public static final int operate_fail = 2131363134;
        public static final int operating = 2131363771;
        public static final int operation_bar_size = 2131363441;
        public static final int optimize_NoUpgrade = 2131362410;
        public static final int optimize_account_security_check = 2131362434;
        public static final int optimize_account_security_risk = 2131362435;
        public static final int optimize_account_security_unbind = 2131362436;
        public static final int optimize_auto_startup = 2131362447;
        public static final int optimize_auto_startup_10 = 2131362448;
        public static final int optimize_cache = 2131362425;
        public static final int optimize_danger = 2131362413;
        public static final int optimize_disable = 2131362409;
        public static final int optimize_enable = 2131362408;
        public static final int optimize_float_window_check = 2131362476;
        public static final int optimize_float_window_close = 2131362477;
        public static final int optimize_float_window_notsupport = 2131362478;
        public static final int optimize_handle_account_bind = 2131362456;
        public static final int optimize_handle_account_security = 2131362455;
        public static final int optimize_handle_auto_startup = 2131362473;
        public static final int optimize_handle_float_window = 2131362475;
        public static final int optimize_handle_need_sync = 2131362470;
        public static final int optimize_handle_network = 2131362457;
        public static final int optimize_handle_pay_danger = 2131362454;
        public static final int optimize_handle_pay_risk = 2131362453;
        public static final int optimize_handle_space = 2131362471;
        public static final int optimize_handle_space_low = 2131362474;
        public static final int optimize_handle_sync = 2131362458;
        public static final int optimize_handle_virus_danger = 2131362451;
        public static final int optimize_handle_virus_risk = 2131362452;
        public static final int optimize_handle_virus_time = 2131362472;
        public static final int optimize_has_pay_risk = 2131362430;
        public static final int optimize_intercept = 2131362439;
        public static final int optimize_is_good = 2131362417;
        public static final int optimize_need_sync = 2131362442;
        public static final int optimize_network_check = 2131362437;
        public static final int optimize_network_risk = 2131362438;
        public static final int optimize_no_cache = 2131362416;
        public static final int optimize_no_rubbish = 2131362415;
        public static final int optimize_no_scan = 2131362407;
        public static final int optimize_normal = 2131362420;
        public static final int optimize_pay_security_check = 2131362431;
        public static final int optimize_pay_security_danger = 2131362433;
        public static final int optimize_pay_security_risk = 2131362432;
        public static final int optimize_process = 2131362424;
        public static final int optimize_protecting = 2131362411;
        public static final int optimize_qq_sync = 2131362440;
        public static final int optimize_qq_sync_done = 2131362441;
        public static final int optimize_ram = 2131362423;
        public static final int optimize_risk = 2131362414;
        public static final int optimize_rubbish = 2131362426;
        public static final int optimize_safe = 2131362412;
        public static final int optimize_space = 2131362444;
        public static final int optimize_space_bad = 2131362422;
        public static final int optimize_space_done = 2131362445;
        public static final int optimize_space_good = 2131362421;
        public static final int optimize_space_low = 2131362450;
        public static final int optimize_space_state = 2131362449;
        public static final int optimize_sync_done = 2131362443;
        public static final int optimize_virus = 2131362427;
        public static final int optimize_virus_danger = 2131362428;
        public static final int optimize_virus_risk = 2131362429;
        public static final int optimize_virus_time = 2131362446;
        public static final int optimize_x_auto_startup = 2131362419;
        public static final int optimize_x_c = 2131362418;
        /**
         * This line and the two after it are blank finals, under the same rules as
         * network_error_for_sms. All three must be assigned in this class's static initializer and
         * are read at run time.
         */
        public static final int optimus_default_content;
        public static final int optimus_default_title;
        public static final int optimus_enter;
        /**
         * Declaration order does not follow value order here either. other_apk is 2131363433,
         * while other_type just below it is the much smaller 2131362388.
         */
        public static final int other_apk = 2131363433;
        public static final int other_type = 2131362388;
        public static final int p_feedback = 2131362157;
        public static final int p_setting = 2131362156;
        public static final int package_install_scan_fail = 2131363226;
        public static final int package_not_found = 2131363662;
        public static final int page_main_title = 2131363647;
        public static final int page_update_all_tools_are_updated = 2131363650;
        public static final int page_update_some_tools_can_be_updated = 2131363649;
        public static final int page_update_tools_title = 2131363648;
        public static final int passwd_failed_tip = 2131363387;
        public static final int password_input_hint = 2131363394;
        public static final int password_input_tip = 2131363397;
        public static final int pattern_psw = 2131362809;
        public static final int pattern_psw_right = 2131362826;
        public static final int pattern_psw_wrong = 2131362825;
        public static final int pay_entrance_desc = 2131363103;
        public static final int pay_entrance_title = 2131363102;
        public static final int pay_risk_title = 2131363056;
        public static final int pay_sms_plugin_name = 2131362198;
        public static final int pd_bad_apk = 2131363744;
        public static final int pd_continue = 2131363737;
        public static final int pd_file_no_exist = 2131363743;
        public static final int pd_install = 2131363739;
        public static final int pd_installing = 2131363741;
        public static final int pd_network_error = 2131363742;
        public static final int pd_open = 2131363740;
        public static final int pd_pause = 2131363736;
        public static final int pd_start_download = 2131363734;
        public static final int pd_text_downloading = 2131363738;
        public static final int pd_update = 2131363749;
        public static final int pd_waiting = 2131363735;
        public static final int permission_des_location = 2131361794;
        public static final int permission_monitor_no_author = 2131361839;
        public static final int permission_monitor_no_root = 2131361838;
        public static final int personal_center_login_fail = 2131362274;
        public static final int personal_center_tip1 = 2131362261;
        public static final int personal_center_tip1_1 = 2131362262;
        public static final int personal_center_tip1_2 = 2131362263;
        public static final int personal_center_tip2 = 2131362264;
        public static final int personal_center_tip2_1 = 2131362265;
        public static final int personal_center_tip2_2 = 2131362266;
        public static final int personal_center_tip3 = 2131362267;
        public static final int personal_center_tip3_1 = 2131362268;
        public static final int personal_center_tip3_2 = 2131362269;
        public static final int personal_center_tip4 = 2131362270;
        public static final int personal_center_tip4_1 = 2131362271;
        public static final int personal_center_tip4_2 = 2131362272;
        public static final int personal_center_tip5 = 2131362273;
        public static final int personal_wxsecure_guide = 2131362637;
        public static final int phone_backup = 2131362060;
        public static final int phone_backup_tips1 = 2131362064;
        public static final int phone_backup_tips2 = 2131362065;
        public static final int phone_backup_tips3 = 2131362066;
        public static final int phone_backup_tips4 = 2131362067;
        public static final int phone_check_btn_back = 2131362406;
        public static final int phone_check_btn_done = 2131362405;
        public static final int phone_check_state_continue = 2131362396;
        public static final int phone_check_state_done = 2131362397;
        public static final int phone_check_state_perfect = 2131362394;
        public static final int phone_check_state_running = 2131362395;
        public static final int phone_check_title1 = 2131362401;
        public static final int phone_check_title2 = 2131362402;
        public static final int phone_check_title3 = 2131362403;
        public static final int phone_check_title4 = 2131362404;
        public static final int phone_data = 2131362161;
        public static final int phone_data_backup = 2131362480;
        public static final int phone_data_backup_tip = 2131362481;
        public static final int phone_data_movedata = 2131362482;
        public static final int phone_data_movedata_tip = 2131362483;
        public static final int phone_data_root_tip = 2131362479;
        public static final int phone_opt = 2131362169;
        public static final int phone_storage = 2131362297;
        public static final int pi_accountsecure_title = 2131362246;
        public static final int pi_adblocking_title = 2131362252;
        public static final int pi_qrcode_title = 2131362258;
        public static final int pi_sessionmanager_title = 2131362243;
        public static final int pi_urlblocking_title = 2131362255;
        public static final int pi_weixinsecure_title = 2131362249;
        public static final int pic_type = 2131362386;
        public static final int pick_proof_icon = 2131362055;
        public static final int pickproof = 2131361913;
        /**
         * Blank final, under the same rules as network_error_for_sms. It sits among literal-valued
         * pickproof_ fields, but unlike its neighbours it is not a compile-time constant.
         */
        public static final int pickproof_control_error_pwd_null;
        public static final int pickproof_find_password_confirm_prompt = 2131361928;
        public static final int pickproof_find_password_prompt = 2131361929;
        public static final int pickproof_getpwd = 2131361917;
        public static final int pickproof_has_open = 2131362615;
        public static final int pickproof_has_update = 2131362614;
        /**
         * Blank final, under the same rules as network_error_for_sms.
         */
        public static final int pickproof_konw;
        public static final int pickproof_lock = 2131361915;
        public static final int pickproof_lock_jiesuo = 2131361918;
        public static final int pickproof_lock_psw1_hints = 2131361916;
        /**
         * This line and the next are blank finals, under the same rules as network_error_for_sms.
         * Neither can be used where Java demands a constant expression, such as a switch case
         * label or an annotation value.
         */
        public static final int pickproof_lock_psw2_hints;
        public static final int pickproof_lock_web;
        public static final int pickproof_msg_send_fail = 2131361930;
        public static final int pickproof_no_sim = 2131361923;
        public static final int pickproof_open_tip = 2131362619;
        /**
         * Blank final, under the same rules as network_error_for_sms. Its companion
         * pickproof_open_uninstall_protected_title has the literal 2131361933 and so is inlined
         * into callers, while this field is not.
         */
        public static final int pickproof_open_uninstall_protected_msg;
        public static final int pickproof_open_uninstall_protected_title = 2131361933;
        /**
         * This line and the next are blank finals, under the same rules as network_error_for_sms.
         */
        public static final int pickproof_prompt;
        public static final int pickproof_qq_account_input_notice;
        public static final int pickproof_tip = 2131362042;
        public static final int pickproof_tip_disQQ = 2131362043;
        public static final int pickproof_tip_dis_open = 2131362044;
        public static final int pickproof_tip_do_open = 2131362045;
        public static final int pickproof_tips_3 = 2131361926;
        public static final int pickproof_update_tip = 2131362618;
        public static final int pickproof_your_passord = 2131361931;
        public static final int picld_busy = 2131362654;
        public static final int picld_cancel = 2131362639;
        public static final int picld_common_db_name = 2131362653;
        public static final int picld_confirm = 2131362640;
        public static final int picld_error_code = 2131362642;
        public static final int picld_ignore = 2131362641;
        public static final int picld_is_latest = 2131362646;
        public static final int picld_network_err = 2131362650;
        public static final int picld_no_network = 2131362647;
        public static final int picld_now_checking = 2131362643;
        public static final int picld_now_updating = 2131362644;
        public static final int picld_set_network = 2131362651;
        public static final int picld_update_cancel = 2131362648;
        public static final int picld_update_fail = 2131362649;
        /**
         * Ids sharing a prefix are not numbered in declaration order. picld_update_now is
         * 2131362638, the lowest picld_ value, even though it is declared near the end of the
         * group.
         */
        public static final int picld_update_now = 2131362638;
        public static final int picld_update_success = 2131362645;
        public static final int picld_virus_db_name = 2131362652;
        public static final int pict_app_name = 2131363768;
        public static final int pict_page_main_title = 2131363784;
        public static final int pict_tools_have_sth_new = 2131363785;
        public static final int pictrue_encrypt_assistant = 2131362203;
        public static final int picts_loading = 2131363772;
        public static final int pidownload_attention = 2131363761;
        public static final int pidownload_failed_sizenomatch = 2131363762;
        public static final int pidownload_sdcard_cannot_write = 2131363760;
        public static final int pimain_exit = 2131362235;
        public static final int piswmarket_tip_nowifi_title = 2131363745;
        public static final int please_enter_psw = 2131362806;
        public static final int plugin_install = 2131362240;
        public static final int plugin_installing = 2131362241;
        public static final int plugin_intall_failed = 2131362242;
        /**
         * plugin_intalling (2131363717) and plugin_installing (2131362241) are separate constants
         * with different values. Each name resolves only to its own number, and neither is an
         * alias of the other.
         */
        public static final int plugin_intalling = 2131363717;
        public static final int plugin_name = 2131363500;
        /**
         * plugin_uninstall and plugin_uninstall_failed hold 2131363197 and 2131363198.
         * plugin_install and plugin_intall_failed hold 2131362240 and 2131362242. Each is a
         * literal of its own rather than something derived from another field, so changing one
         * does not move the others.
         */
        public static final int plugin_uninstall = 2131363197;
        public static final int plugin_uninstall_failed = 2131363198;
        public static final int plus_score = 2131362356;
        public static final int privacy_pic_box = 2131362890;
        public static final int privacy_pic_box_tips = 2131362891;
        public static final int privacy_set = 2131362853;
        public static final int privacy_space = 2131362799;
        public static final int privacyspace = 2131362035;
        public static final int privacyspace_distip = 2131362038;
        public static final int privacyspace_dotip = 2131362039;
        public static final int privacyspace_tip = 2131362037;
        public static final int private_space_icon = 2131362053;
        public static final int process_attention_title = 2131363622;
        public static final int process_caution = 2131363585;
        public static final int process_caution_still_select = 2131363586;
        public static final int process_caution_title = 2131363584;
        public static final int process_details = 2131363631;
        public static final int process_list_loading = 2131363572;
        public static final int process_opening = 2131363626;
        public static final int process_opensus = 2131363624;
        public static final int process_plugin_tip1 = 2131362208;
        public static final int process_plugin_tip2 = 2131362209;
        public static final int process_plugin_title = 2131362207;
        public static final int process_rootfailed_needroot = 2131363630;
        public static final int process_rootfailed_tip = 2131363629;
        public static final int process_temproot_uninstalltip = 2131363623;
        public static final int process_text = 2131362033;
        public static final int process_white_list_title = 2131363556;
        public static final int processes_manage = 2131363501;
        public static final int profile_age = 2131363360;
        public static final int profile_commit_tip = 2131363367;
        public static final int profile_edit = 2131363363;
        public static final int profile_empty_hint = 2131363365;
        public static final int profile_face_tip = 2131363368;
        public static final int profile_gender = 2131363361;
        public static final int profile_occupation = 2131363362;
        public static final int profile_save = 2131363364;
        public static final int protect = 2131363553;
        public static final int ps_exit = 2131362846;
        public static final int psw_check = 2131362817;
        public static final int psw_data_trans = 2131362816;
        public static final int psw_enter_different = 2131362839;
        public static final int psw_error = 2131362845;
        public static final int psw_invaild_tips = 2131362827;
        public static final int psw_manager_soft_lock_dialog_msg = 2131362874;
        public static final int psw_manager_space_lock_dialog_l = 2131362876;
        public static final int psw_manager_space_lock_dialog_msg = 2131362875;
        public static final int psw_manager_space_lock_dialog_r = 2131362877;
        public static final int psw_manager_space_lock_dialog_title = 2131362873;
        public static final int psw_manager_space_lock_tip = 2131362871;
        public static final int psw_not_equal_with_last = 2131362838;
        public static final int psw_protect_done = 2131362815;
        public static final int psw_protect_none = 2131362814;
        public static final int psw_uninstall_privacy_space = 2131362872;
        public static final int pswcenter_intro1 = 2131362821;
        public static final int pswcenter_intro2 = 2131362822;
        public static final int pwd_sync_show_tip = 2131362836;
        /**
         * qq_icon is 2131362047, while the qq_info_ and qq_input_ fields below it lie between
         * 2131363315 and 2131363396. A shared prefix does not imply a shared numeric range.
         */
        public static final int qq_icon = 2131362047;
        public static final int qq_info_bound_qq = 2131363315;
        public static final int qq_info_desc = 2131363316;
        public static final int qq_info_tip1 = 2131363317;
        public static final int qq_info_tip2 = 2131363318;
        public static final int qq_info_tip3 = 2131363319;
        public static final int qq_info_tip4 = 2131363320;
        public static final int qq_info_tip5 = 2131363321;
        public static final int qq_input_hint = 2131363393;
        public static final int qq_input_tip = 2131363396;
    }
}
