package app.resources;

// Holds the string resource ids used by the app.
public final class ResourceIds {

    /**
     * Every initialised field here is a compile-time constant, so javac copies its value into each
     * class that reads it. After changing a value, recompile every user of this class, or those
     * users keep the old number. Names are in alphabetical order, and the values do not follow
     * that order.
     */
    public static final class StringIds {
        public static final int exit_scan = 2131363450;
        public static final int exit_software = 2131362221;
        public static final int exit_software_tips = 2131362223;
        /**
         * This title id (2131362222) is one below exit_software_tips (2131362223), even though it
         * comes after it by name. Do not derive one id from its neighbour in this list.
         */
        public static final int exit_software_title = 2131362222;
        public static final int exit_virus_scan = 2131363002;
        public static final int exiting_software;
        /**
         * The benchmark entries are paired by name only. experience_benchmark_immediately is
         * 2131362349 and install_benchmark_immediately is 2131362348, so the install id is the
         * lower one.
         */
        public static final int experience_benchmark_immediately = 2131362349;
        public static final int experience_right_now = 2131362140;
        public static final int fail_please_retry = 2131362398;
        public static final int feed_back_double_sim = 2131362124;
        public static final int feed_back_down = 2131362122;
        public static final int feed_back_failed = 2131362117;
        public static final int feed_back_hello = 2131362123;
        public static final int feed_back_hint = 2131362115;
        public static final int feed_back_login_msg = 2131362120;
        public static final int feed_back_login_title = 2131362119;
        public static final int feed_back_others = 2131362118;
        public static final int feed_back_success = 2131362116;
        public static final int feed_back_thank_tip = 2131362121;
        public static final int feed_back_title_hint = 2131362114;
        public static final int feedback = 2131362166;
        public static final int feedback_me = 2131362167;
        public static final int find_detail = 2131363218;
        public static final int find_more = 2131363727;
        public static final int find_no_risk = 2131362978;
        public static final int find_password_link = 2131363395;
        public static final int fix_nt_withdraw = 2131361941;
        public static final int fix_secure_danger = 2131362616;
        public static final int flash_light = 2131362778;
        public static final int flash_light_fail = 2131362763;
        public static final int floating_access_open_guide = 2131362561;
        public static final int floating_access_open_now = 2131362567;
        public static final int floating_function_deepClean = 2131362711;
        public static final int floating_function_login = 2131362715;
        /**
         * The floating_function_* ids cluster in two runs: 2131362711 to 2131362716, then
         * 2131362730 to 2131362734. A loop over one contiguous range would miss half of them.
         */
        public static final int floating_function_mark = 2131362712;
        public static final int floating_function_session = 2131362714;
        public static final int floating_function_soft_action = 2131362732;
        public static final int floating_function_soft_unit = 2131362731;
        public static final int floating_function_space_action = 2131362733;
        public static final int floating_function_traffic_action = 2131362734;
        public static final int floating_function_update = 2131362713;
        public static final int floating_function_virus = 2131362716;
        public static final int floating_function_wifi_danger = 2131362730;
        public static final int floating_guide_open_now = 2131362565;
        public static final int floating_guide_opening = 2131362566;
        public static final int floating_one_key_open_guide = 2131362560;
        public static final int floating_open_fail = 2131362570;
        public static final int floating_open_float_permission = 2131362572;
        public static final int floating_open_need_permission = 2131362571;
        public static final int floating_open_permission_need = 2131362575;
        public static final int floating_open_permission_ok = 2131362574;
        public static final int floating_open_success = 2131362569;
        public static final int floating_open_toast_need_manual_open = 2131362577;
        public static final int floating_open_toast_one_key_fail = 2131362576;
        public static final int floating_open_usage_permission = 2131362573;
        public static final int floating_origin_after_access_guide_pre = 2131362563;
        public static final int floating_origin_manual_guide_pre = 2131362564;
        public static final int floating_origin_open_guide = 2131362562;
        public static final int floating_origin_open_now = 2131362568;
        public static final int floating_process = 2131362707;
        public static final int floating_process_optimize = 2131362709;
        public static final int floating_process_taskbar = 2131362708;
        public static final int floating_process_unit = 2131362710;
        public static final int floating_ram = 2131362704;
        public static final int floating_ram_optimize = 2131362705;
        public static final int floating_ram_unit = 2131362706;
        public static final int floating_rocket_tips_text = 2131362742;
        public static final int floating_setting = 2131362667;
        public static final int forbid_system_auto_boot_prompt = 2131363543;
        public static final int forbidden_apps = 2131363541;
        public static final int force_speed_advice_tip = 2131362467;
        public static final int force_speed_advice_title = 2131362466;
        public static final int force_speed_down = 2131362469;
        public static final int force_speed_good_status_title = 2131362468;
        /**
         * This name has a doubled underscore, and forget_psw_link_text is a separate id
         * (2131362802). Both exist side by side, so keep the exact spelling when referencing it.
         */
        public static final int forget__psw = 2131362801;
        public static final int forget_pattern_psw = 2131362840;
        public static final int forget_psw_link_text = 2131362802;
        public static final int found_file_path = 2131362975;
        public static final int found_updatable_version = 2131363091;
        public static final int found_x_risks = 2131362979;
        public static final int found_x_risks_advice_handle = 2131362980;
        public static final int free_totaly_memory_text = 2131363522;
        public static final int fuh = 2131362168;
        public static final int game_box_task_ing_text1 = 2131362527;
        public static final int game_box_task_text1 = 2131362528;
        public static final int game_box_task_text2 = 2131362529;
        public static final int game_detail_dlg_in_to_game = 2131363617;
        public static final int game_opt_desktop_view_bottom = 2131363619;
        public static final int game_opt_desktop_view_title = 2131363618;
        public static final int game_opt_ed = 2131363616;
        public static final int game_opt_ing = 2131363615;
        public static final int game_opt_is_off = 2131363599;
        public static final int game_opt_is_off_tips = 2131363600;
        public static final int game_opt_is_off_tips_while_has_game_matched = 2131363602;
        public static final int game_opt_is_off_tips_while_no_game_matched = 2131363601;
        public static final int game_opt_is_on = 2131363598;
        public static final int game_opt_is_on_tips = 2131363603;
        public static final int game_opt_is_on_tips_while_has_game_matched = 2131363605;
        public static final int game_opt_is_on_tips_while_has_optimize_record = 2131363606;
        public static final int game_opt_is_on_tips_while_no_game_matched = 2131363604;
        public static final int game_optimize = 2131363589;
        public static final int game_optimize_app_list = 2131363597;
        public static final int game_optimize_last_result = 2131363611;
        public static final int game_optimize_open = 2131363591;
        public static final int game_optimize_settings = 2131363590;
        /**
         * gender_female (2131363370) is one above gender_male (2131363369). Choose between them by
         * name, not by adding an offset to a base id.
         */
        public static final int gender_female = 2131363370;
        public static final int gender_male = 2131363369;
        public static final int get_medal_num = 2131362071;
        public static final int get_prize = 2131362664;
        public static final int get_prize_remind = 2131362663;
        public static final int get_root_now = 2131362149;
        public static final int get_share_info_sms;
        public static final int go_on_download = 2131363216;
        public static final int go_to_scavenger = 2131362744;
        public static final int gopimsecure_open_now = 2131361959;
        public static final int gopimsecure_six = 2131361958;
        public static final int got_a_medal = 2131362743;
        public static final int goto_detail = 2131363774;
        public static final int group_title_add = 2131363704;
        public static final int group_title_apk = 2131363705;
        public static final int group_title_manage_card = 2131363707;
        public static final int group_title_remove = 2131363706;
        public static final int guide_and = 2131361901;
        public static final int guide_autoboot_optimize = 2131363532;
        public static final int guide_button_old = 2131361897;
        public static final int guide_enter_mainpage = 2131361964;
        public static final int guide_game_optimize = 2131363531;
        public static final int guide_gray_content1 = 2131361962;
        public static final int guide_gray_title1 = 2131361961;
        public static final int guide_in_mainpage_text = 2131361963;
        public static final int guide_item_title_exception_list = 2131363576;
        public static final int guide_new_content1 = 2131361954;
        public static final int guide_new_content2 = 2131361955;
        public static final int guide_new_content3 = 2131361956;
        public static final int guide_new_content4 = 2131361957;
        /**
         * The four titles are consecutive (2131361950 to 2131361953) and the four contents follow
         * at 2131361954 to 2131361957. Title N and content N are therefore four apart, but only by
         * the current numbering; the names are the real link.
         */
        public static final int guide_new_title1 = 2131361950;
        public static final int guide_new_title2 = 2131361951;
        public static final int guide_new_title3 = 2131361952;
        public static final int guide_new_title4 = 2131361953;
        public static final int guide_old_content1 = 2131361947;
        public static final int guide_old_content2 = 2131361948;
        public static final int guide_old_content3 = 2131361949;
        /**
         * The old guide uses 2131361944 to 2131361946 for titles and 2131361947 to 2131361949 for
         * contents. The gap between title N and content N is three here, not four as in the new
         * guide.
         */
        public static final int guide_old_title1 = 2131361944;
        public static final int guide_old_title2 = 2131361945;
        public static final int guide_old_title3 = 2131361946;
        public static final int guide_private_protocal = 2131361902;
        public static final int guide_protocal = 2131361900;
        public static final int guide_read_and_agree = 2131361899;
        public static final int guide_start_now = 2131361898;
        public static final int guide_xiaomi_content;
        public static final int guide_xiaomi_first_text;
        public static final int guide_xiaomi_second_text;
        public static final int guide_xiaomi_title;
        public static final int hander_bar_model = 2131362751;
        public static final int handle_advice = 2131363028;
        public static final int handle_failed = 2131363551;
        public static final int handle_rightly = 2131363049;
        public static final int handle_waiting = 2131363546;
        public static final int handling = 2131363051;
        public static final int hardware_info = 2131362143;
        public static final int has_login_tip = 2131362526;
        public static final int has_new_update_tip = 2131362366;
        public static final int has_risk = 2131362617;
        public static final int have_a_look = 2131363719;
        public static final int have_cleaned = 2131363443;
        public static final int head_cleaning = 2131363445;
        public static final int health_network_manager = 2131362031;
        public static final int health_space_manager = 2131362032;
        public static final int hint_have_root_but_uninstall_failure_tips = 2131361854;
        public static final int hint_reboot_tips = 2131361853;
        public static final int hint_rollback_fail = 2131361803;
        public static final int hint_rollback_fail_noname;
        public static final int hint_rollback_success = 2131361802;
        public static final int hint_rollback_success_no_name;
        public static final int hint_software_uninstall_fifteen_day_not_use;
        public static final int hint_software_uninstall_one_month_not_use;
        public static final int hint_software_uninstall_plugin;
        public static final int hint_software_uninstall_rom_app;
        public static final int hint_software_uninstall_two_month_not_use;
        public static final int hint_uninstall_sys_app_success;
        public static final int hittitle_handle_advice = 2131363075;
        public static final int hittitle_handle_auto_isolate_advice = 2131363076;
        public static final int hittitle_handle_rightly = 2131363074;
        public static final int hongji_contact = 2131363864;
        public static final int hongji_contact_load_failed = 2131363866;
        public static final int hongji_contact_no = 2131363865;
        public static final int host_name_qqsecure = 2131362892;
        public static final int hour_ago = 2131361851;
        public static final int hour_wifi;
        public static final int hours = 2131361809;
        public static final int hundred_million;
        public static final int i_know;
        public static final int i_know_msg = 2131363561;
        /**
         * ignore (2131363037) and igonre (2131362174) are two distinct ids with different values.
         * Swapping one name for the other changes which string resource is resolved.
         */
        public static final int ignore = 2131363037;
        public static final int ignore_dialog_conform = 2131363073;
        public static final int ignore_list = 2131363552;
        public static final int igonre = 2131362174;
        public static final int init_psw_success = 2131362833;
        public static final int init_scanner_failed = 2131363085;
        public static final int input_qq_advise = 2131363129;
        public static final int input_qq_hint = 2131363128;
        public static final int input_title_hint_has_login = 2131363127;
        public static final int input_title_hint_not_login = 2131363126;
        public static final int install = 2131362304;
        public static final int install_benchmark_immediately = 2131362348;
        public static final int install_fail;
        public static final int install_fail_fromVirus = 2131363228;
        public static final int install_fail_silent;
        public static final int install_failure = 2131362345;
        public static final int install_file_miss = 2131362346;
        public static final int install_new;
        public static final int install_now_1 = 2131362176;
        public static final int install_offical = 2131363054;
        public static final int install_old;
        public static final int installed = 2131363438;
        public static final int installing = 2131362305;
        public static final int installing_pi = 2131363227;
        public static final int introduce1_paysms = 2131362199;
        public static final int introduce2_paysms = 2131362200;
        public static final int invalid_apk;
        public static final int is_off = 2131362160;
        public static final int is_paused = 2131362303;
        /**
         * The isolation ids are spread widely. isolate_success and isolate_fail are 2131363132 and
         * 2131363133, while isolating is far away at 2131362990.
         */
        public static final int isolate_fail = 2131363133;
        public static final int isolate_success = 2131363132;
        public static final int isolating = 2131362990;
        public static final int isolation_dialog_cancel = 2131363153;
        public static final int isolation_dialog_noroot_message = 2131363152;
        public static final int isolation_dialog_noroot_title = 2131363151;
        public static final int isolation_dialog_ok = 2131363154;
        public static final int isolation_item_summary_default = 2131363144;
        public static final int isolation_item_summary_unoffical = 2131363143;
        public static final int isolation_item_summary_virus = 2131363142;
        public static final int isolation_page_empty_tips_noroot = 2131363150;
        public static final int isolation_page_empty_tips_root = 2131363149;
        public static final int isolation_page_entrance_summary = 2131363148;
        public static final int isolation_page_entrance_title = 2131363146;
        public static final int isolation_page_entrance_title_none = 2131363147;
        public static final int isolation_page_title = 2131363135;
        public static final int isolation_tips = 2131363145;
        public static final int item_adblocking_entrance_desc = 2131363178;
        public static final int item_adblocking_entrance_title = 2131363177;
        public static final int item_hjcontact_title = 2131363783;
        public static final int item_hmcx_title = 2131363782;
        public static final int item_llhf_title = 2131363780;
        public static final int item_safe_download_switch_desc = 2131363189;
        public static final int item_safe_download_switch_title = 2131363188;
        public static final int item_scan_mode = 2131363176;
        public static final int item_special_horse_entrance_desc = 2131363180;
        public static final int item_special_horse_entrance_title = 2131363179;
        public static final int item_update_virus_base_title = 2131363190;
        public static final int item_urlBlocking_switch_title = 2131363187;
        public static final int item_virus_ability_desc = 2131363192;
        public static final int item_virus_ability_title = 2131363191;
        public static final int item_virus_isolation_entrance_desc = 2131363182;
        public static final int item_virus_isolation_entrance_title = 2131363181;
        public static final int item_virus_report_entrance_desc = 2131363186;
        public static final int item_virus_report_entrance_title = 2131363185;
        public static final int item_virus_trust_entrance_desc = 2131363184;
        public static final int item_virus_trust_entrance_title = 2131363183;
        public static final int item_wlyj_title = 2131363779;
        public static final int item_yksh_title = 2131363781;
        public static final int items_already_scan = 2131362972;
        public static final int just_scanning = 2131362973;
        public static final int justnow = 2131362927;
        public static final int kill_this_process = 2131363559;
        public static final int killprocesses_button_text = 2131363503;
        public static final int kingroot_download = 2131361843;
        public static final int kingroot_recommend_when_no_root = 2131361842;
        public static final int know_more = 2131361844;
        public static final int knox = 2131362635;
        public static final int knox_remind = 2131362636;
        public static final int konw_more_about_activity = 2131362666;
        public static final int last_refresh = 2131363841;
        public static final int learn_more = 2131363465;
        public static final int left_model_tips = 2131362753;
        public static final int left_model_title = 2131362752;
        public static final int left_top_button_running_process_view = 2131363536;
        public static final int left_top_button_whitelist_setting_view = 2131363534;
        public static final int left_top_button_whitelist_view = 2131363535;
        /**
         * Severity ids do not sort by severity. High is 2131363025, middle 2131363026 and low
         * 2131363027, so comparing ids numerically reverses the order a reader might expect.
         */
        public static final int level_high = 2131363025;
        public static final int level_low = 2131363027;
        public static final int level_middle = 2131363026;
        public static final int list_exception_title = 2131363579;
        public static final int list_item_exception_restart_tips = 2131363583;
        public static final int list_item_exception_tips = 2131363581;
        public static final int list_item_exception_wakelock_tips = 2131363582;
        public static final int list_scavenger_title = 2131363580;
        public static final int login_failed_tip = 2131363386;
        public static final int logout_failed_tip = 2131363385;
        public static final int lottery_begin = 2131363845;
        public static final int lottery_info_title = 2131363844;
        public static final int lottery_notify_content = 2131363847;
        public static final int lottery_notify_title = 2131363846;
        public static final int main_add_card_icon = 2131362579;
        public static final int main_add_card_tips = 2131362590;
        public static final int main_add_card_title = 2131362589;
        public static final int main_auth_mobile = 2131363358;
        public static final int main_auth_password_qq = 2131363359;
        public static final int main_auth_qq = 2131363356;
        public static final int main_auth_title = 2131363355;
        public static final int main_auth_wx = 2131363357;
        public static final int main_card_tips_icon = 2131362587;
        public static final int main_clean_card_icon = 2131362580;
        public static final int main_common_tools_card_icon = 2131362586;
        public static final int main_discovery_tips = 2131362594;
        public static final int main_footer_text_after = 2131362593;
        public static final int main_footer_text_before = 2131362591;
        public static final int main_footer_text_before_2 = 2131362592;
        public static final int main_guide_retract_text = 2131362030;
        public static final int main_intercept_card_icon = 2131362585;
        public static final int main_more = 2131362523;
        public static final int main_network_card_icon = 2131362581;
        public static final int main_secure_card_icon = 2131362582;
        public static final int main_soft_card_icon = 2131362584;
        public static final int main_summary_exception_list = 2131363578;
        public static final int main_tab_update_tip = 2131362178;
        public static final int main_test_card = 2131362578;
        public static final int main_title_exception_list = 2131363577;
        public static final int main_wifi_card_icon = 2131362583;
        public static final int mainactivity_infobar_text = 2131361807;
        public static final int medal_share_net_wrong = 2131362524;
        public static final int medal_wall = 2131362068;
        public static final int medal_wall_icon = 2131362056;
        public static final int memory_cap = 2131362292;
        public static final int memory_insufficient = 2131363491;
        public static final int memory_insufficient_nt = 2131363493;
        public static final int memory_insufficient_nt_click_to_clean = 2131363494;
        public static final int memory_insufficient_nt_click_to_clean_2 = 2131363495;
        public static final int memory_insufficient_tips = 2131363492;
        public static final int menu_dlg_item10 = 2131363335;
        public static final int menu_dlg_item11 = 2131363336;
        public static final int menu_dlg_item20 = 2131363337;
        public static final int menu_dlg_item21 = 2131363338;
        public static final int menu_dlg_item3 = 2131363339;
        public static final int menu_dlg_title = 2131363334;
        public static final int meri_silent_update_under_wifi = 2131362219;
        public static final int message_center = 2131362072;
        public static final int message_center_empty_tips = 2131362073;
        public static final int message_center_icon = 2131362049;
        public static final int mini_final_tips_info = 2131361943;
        public static final int mini_final_tips_title = 2131361942;
        public static final int minute_ago = 2131361852;
        public static final int minute_short;
        public static final int minute_wifi;
        public static final int miui_setting_now = 2131361910;
        public static final int miui_setting_pending = 2131361911;
        public static final int miui_setting_tips = 2131361903;
        public static final int miui_setting_tips_1 = 2131361906;
        /**
         * The _index entries sit before their tip texts: 2131361904 and 2131361905 versus
         * 2131361906 and 2131361907. The second index name is spelled inedx and must be referenced
         * that way.
         */
        public static final int miui_setting_tips_1_index = 2131361904;
        public static final int miui_setting_tips_2 = 2131361907;
        public static final int miui_setting_tips_2_inedx = 2131361905;
        public static final int mms_app_name = 2131361793;
        public static final int mobile_down_auth_bad_captcha = 2131363290;
        public static final int mobile_down_auth_bad_mobile_desc = 2131363292;
        public static final int mobile_down_auth_bad_mobile_title = 2131363291;
        public static final int mobile_down_auth_captcha_desc = 2131363289;
        public static final int mobile_down_auth_captcha_title = 2131363288;
        public static final int mobile_down_auth_conflict_dlg_msg = 2131363301;
        public static final int mobile_down_auth_conflict_dlg_title = 2131363300;
        public static final int mobile_down_auth_failed_dlg_msg = 2131363299;
        /**
         * Within the failed-dialog group, the title (2131363297) and message (2131363299) are not
         * adjacent. The timeout title 2131363298 lies between them.
         */
        public static final int mobile_down_auth_failed_dlg_title = 2131363297;
        public static final int mobile_down_auth_failed_tip = 2131363293;
        public static final int mobile_down_auth_mobile_bind_title = 2131363282;
        public static final int mobile_down_auth_mobile_change_title = 2131363283;
        public static final int mobile_down_auth_mobile_default_desc = 2131363285;
        public static final int mobile_down_auth_mobile_default_hint = 2131363286;
        public static final int mobile_down_auth_mobile_default_title = 2131363284;
        public static final int mobile_down_auth_mobile_login_title = 2131363281;
        public static final int mobile_down_auth_no_network_dlg_msg = 2131363303;
        public static final int mobile_down_auth_no_network_dlg_title = 2131363302;
        public static final int mobile_down_auth_op_desc = 2131363287;
        public static final int mobile_down_auth_retry1 = 2131363294;
        public static final int mobile_down_auth_retry2 = 2131363295;
        public static final int mobile_down_auth_sms_timer = 2131363296;
        public static final int mobile_down_auth_timeout_dlg_title = 2131363298;
        public static final int mobile_info_bound_mobile = 2131363327;
        public static final int mobile_info_desc = 2131363328;
        public static final int mobile_info_tip1 = 2131363329;
        public static final int mobile_info_tip2 = 2131363330;
        public static final int mobile_info_tip3 = 2131363331;
        public static final int mobile_info_tip4 = 2131363332;
        public static final int mobile_info_tip5 = 2131363333;
        public static final int mobile_network = 2131362770;
        public static final int mobile_verifing = 2131363277;
        public static final int mode_fast = 2131363009;
        public static final int mode_fast_desc = 2131363010;
        /**
         * The intelligent-mode ids run name, suggest, desc (2131363006, 2131363007, 2131363008).
         * Fast and whole each have just a name and desc pair (2131363009/2131363010 and
         * 2131363011/2131363012).
         */
        public static final int mode_intelligent = 2131363006;
        public static final int mode_intelligent_desc = 2131363008;
        public static final int mode_intelligent_suggest = 2131363007;
        public static final int mode_whole = 2131363011;
        public static final int mode_whole_desc = 2131363012;
        public static final int monitor_tab_ad_interceptor = 2131362501;
        /**
         * Each monitor tab has a common and an uncommon icon id. The ad interceptor uncommon name
         * is spelled uncmomon and has to be used exactly as written.
         */
        public static final int monitor_tab_ad_interceptor_icon = 2131362550;
        public static final int monitor_tab_ad_interceptor_uncmomon_icon = 2131362551;
        public static final int monitor_tab_harassment_interceptor = 2131362495;
        public static final int monitor_tab_harassment_interceptor_icon = 2131362546;
        public static final int monitor_tab_harassment_interceptor_medium_title = 2131362496;
        public static final int monitor_tab_harassment_interceptor_uncommon_icon = 2131362547;
        public static final int monitor_tab_pay_secure = 2131362497;
        public static final int monitor_tab_pay_secure_high_title = 2131362500;
        public static final int monitor_tab_pay_secure_icon = 2131362548;
        public static final int monitor_tab_pay_secure_medium_title = 2131362498;
        public static final int monitor_tab_pay_secure_uncommon_icon = 2131362549;
        public static final int monitor_tab_pay_secure_unread_pay_sms = 2131362499;
        public static final int monitor_tab_title = 2131362494;
        public static final int monitor_tab_title_bar_icon = 2131362537;
        /**
         * The default traffic number and unit are adjacent ids (2131362504 and 2131362505). They
         * are separate resources, so a caller shows the unit by looking up its own id.
         */
        public static final int monitor_tab_traffic_default_num = 2131362504;
        public static final int monitor_tab_traffic_default_unit = 2131362505;
        public static final int monitor_tab_traffic_monitor = 2131362503;
        public static final int monitor_tab_traffic_set_package = 2131362508;
        public static final int monitor_tab_traffic_today_used = 2131362506;
    }
}
