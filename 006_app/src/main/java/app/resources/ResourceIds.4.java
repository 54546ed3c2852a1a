package app.resources;

/**
 * Holds integer ids as static final fields. The class is final, so it cannot be extended.
 */
public final class ResourceIds {
  /**
   * Each initialized field is a compile-time constant. javac copies its value into every class
   * that reads it, so changing a number here has no effect on callers until they are recompiled.
   * These constants can also be used as switch case labels.
   */
  public static final class StringIds {

    /**
     * Fields are ordered by name, not by value. qq_list_title is 2131363404 while the next field,
     * qqaccount_secure, is 2131362102. A new id cannot be worked out from its neighbours.
     */
    public static final int qq_list_title=2131363404;
    /**
     * The account entry and its tip are adjacent values, 2131362102 and 2131362103.
     */
    public static final int qqaccount_secure = 2131362102;
    public static final int qqaccount_secure_tip = 2131362103;

    public static final int qqpim_remind=2131363461;

    public static final int qqpimsecure=2131362797;
    public static final int qqsecure=2131362311;
    public static final int qqsecure_antidisturb;
    public static final int qqsecure_for_mini;
    public static final int qqsecure_guide=2131362164;
    public static final int qqsecure_optimize=2131362181;
    /**
     * The two empty-state tips are consecutive, 2131362184 and 2131362185. They sit just above
     * summary (2131362182) and tips (2131362183).
     */
    public static final int qqsecure_optimize_empty_tips_1=2131362184;
    public static final int qqsecure_optimize_empty_tips_2=2131362185;
    public static final int qqsecure_optimize_summary=2131362182;
    public static final int qqsecure_optimize_tips=2131362183;
    public static final int qqsecure_protecting;
    public static final int qqsecure_protecting_and_boot;
    public static final int qqsecure_protecting_short;
    public static final int qqsecure_remind=2131362342;

    /**
     * This is a separate id from qqsecure_optimize_tips (2131362183) and holds its own value,
     * 2131362287. Merging or renaming either one changes which value callers get.
     */
    public static final int qqseure_optimize_tips_text=2131362287;

    public static final int quick_panel=2131362750;

    public static final int quick_panel_plugin_name=2131362195;
    public static final int quick_panel_setting_summary=2131362194;

    public static final int quickpanel_close_guide=2131362787;
    public static final int quickpanel_open_uninstall_protected_msg;
    public static final int quidk_setting=2131362749;

    public static final int realtime_protect=2131363065;

    /**
     * Value order differs from field order here. check is 2131362625, tip is 2131362626 and opt is
     * 2131362627.
     */
    public static final int reboot_task_check=2131362625;
    public static final int reboot_task_opt=2131362627;
    public static final int reboot_task_tip=2131362626;
    public static final int recommend_content=2131362341;

    public static final int recommend_content_circle=2131362339;

    public static final int recommend_delete=2131363432;
    public static final int recommend_friend=2131362329;

    public static final int recommend_friends=2131362362;

    public static final int recommend_friends_circle=2131362363;
    public static final int recommend_title=2131362340;
    public static final int recommend_title_circle=2131362338;
    public static final int recommend_wechat_friends=2131362364;

    public static final int record_achievement=2131362070;

    /**
     * Sorted by value, this group runs noti_title 789, title 790, message 791, ensure 792, delete
     * 793, finish 796. No field here holds 794 or 795.
     */
    public static final int recorvery_delete=2131363793;

    public static final int recorvery_ensure=2131363792;
    public static final int recorvery_finish=2131363796;
    public static final int recorvery_message=2131363791;
    public static final int recorvery_noti_title=2131363789;
    public static final int recorvery_title=2131363790;
    public static final int red_star=2131362696;

    public static final int redraw_unlock_pattern=2131362804;

    public static final int redundance_apk=2131363426;
    public static final int release_done=2131363526;
    public static final int release_finger=2131362823;
    public static final int release_loading_text=2131363525;
    public static final int release_memory_sub_text=2131363524;
    public static final int release_memory_text=2131363523;
    public static final int release_setting_xml_hint_no_sdcard = 2131361871;
    public static final int relog_tip=2131362525;

    public static final int relogin=2131363412;
    public static final int relogin_dlg_msg=2131363411;
    public static final int relogin_dlg_title=2131363410;
    public static final int remain_space=2131363463;
    public static final int remind_content=2131363462;
    public static final int remind_network_connect=2131362309;

    /**
     * The values run opposite to the field order. title is 708, text is 709, remove is 710 and
     * keep is 711.
     */
    public static final int remove_card_dialog_btn_keep=2131363711;
    public static final int remove_card_dialog_btn_remove=2131363710;

    public static final int remove_card_dialog_text=2131363709;
    public static final int remove_card_dialog_title=2131363708;
    public static final int remove_from_protect_list=2131363558;

    /**
     * The two empty-list lines are 2131363723 and 2131363724, just above removed_card_group_title
     * at 2131363722.
     */
    public static final int remove_list_empty_first_line=2131363723;
    public static final int remove_list_empty_second_line=2131363724;

    public static final int removed_card_group_title=2131363722;

    public static final int repair=2131362985;

    public static final int repair_rightly=2131363050;

    public static final int repaired=2131362993;
    public static final int repairing=2131362988;
    public static final int repeat=2131363442;

    public static final int report_confirm=2131362374;
    public static final int report_performance_text=2131362368;
    public static final int restore_data_tip=2131362844;

    public static final int restore_data_use_old_pattern_psw=2131362843;

    public static final int right_model_tips=2131362757;
    public static final int right_model_title=2131362756;
    public static final int right_tips_1=2131362783;

    public static final int right_tips_2=2131362784;
    public static final int ring_normal=2131362771;
    public static final int ring_slience=2131362772;
    public static final int ring_vibrate=2131362773;

    public static final int risk=2131362898;
    public static final int risk_app_hint=2131363113;
    public static final int risk_app_prompt=2131363111;
    public static final int risk_content=2131363060;
    public static final int risk_found=2131363055;
    public static final int risk_level=2131363024;

    public static final int rocket_speed_up_tip=2131362737;
    public static final int rolling_new_package_scanning_nt=2131363265;

    public static final int root_from_pc=2131362155;
    public static final int root_get_now=2131362154;

    public static final int root_got=2131362150;
    public static final int root_got1=2131362152;
    public static final int root_got_success=2131362151;
    public static final int root_guid_title=2131361874;
    public static final int root_info=2131362144;
    public static final int root_info1=2131362147;
    public static final int root_info2=2131362148;
    public static final int root_introduction1=2131362313;


    public static final int root_introduction2=2131362314;
    public static final int root_knowledge=2131361846;
    public static final int root_knowledge_1=2131361847;
    public static final int root_permission=2131361845;
    public static final int root_state=2131362312;

    public static final int root_step_01=2131362324;

    public static final int root_step_01_note=2131362325;
    public static final int root_step_02=2131362326;
    public static final int root_step_content=2131362323;
    public static final int root_step_title=2131362322;
    public static final int root_step_googleplay=2131362327;

    public static final int root_temp_got=2131362146;
    public static final int root_temp_info=2131362145;
    public static final int root_temp_introduction=2131362315;

    public static final int root_tips_01=2131362316;
    public static final int root_tips_02=2131362317;
    public static final int root_tips_04=2131362318;
    public static final int root_tips_05=2131362319;
    public static final int root_tips_06=2131362320;
    public static final int root_tips_07=2131362321;
    public static final int root_uninstall_guide_desc=2131363033;
    /**
     * The rubbish_clean_ group fills 2131362620 to 2131362624. text_1 and text_2 are 620 and 621,
     * tip_1 and tip_2 are 622 and 623, and m is 624.
     */
    public static final int rubbish_clean_m=2131362624;
    public static final int rubbish_clean_text_1=2131362620;

    public static final int rubbish_clean_text_2=2131362621;
    public static final int rubbish_clean_tip_1=2131362622;
    public static final int rubbish_clean_tip_2=2131362623;
    public static final int run_software_next_boot=2131362230;
    public static final int safe=2131362896;

    public static final int safe_checking=2131363206;

    public static final int safe_download=2131361973;
    public static final int satisfy_curiosity=2131363728;
    public static final int scan_background_danger_not_handled=2131363046;
    public static final int scan_background_risk_handled=2131363045;
    public static final int scan_background_safe=2131363043;
    public static final int scan_finish=2131363456;
    public static final int scan_item_ad=2131363472;
    public static final int scan_item_apks=2131362904;
    public static final int scan_item_cloud_common=2131362903;
    public static final int scan_item_cloud_tmp=2131362902;
    public static final int scan_item_empty_folders=2131363470;
    public static final int scan_item_install_packages=2131362901;

    public static final int scan_item_software_logs=2131363468;
    public static final int scan_item_sys_camera_cache=2131363473;
    public static final int scan_item_systemflaws=2131362900;
    public static final int scan_item_temp_files=2131363466;
    public static final int scan_item_temp_piture=2131363467;
    public static final int scan_item_unusable_files=2131363469;
    public static final int scan_mode=2131363092;

    public static final int scan_mode_dialog_cancel=2131363014;
    public static final int scan_mode_dialog_title=2131363013;
    public static final int scan_task_excepition=2131362983;
    public static final int scan_unfinished=2131362982;
    public static final int scanning_cache=2131363454;
    public static final int scanning_uninstall=2131363455;
    public static final int scanning_virus=2131362974;

    public static final int scavenger=2131363562;
    public static final int scavenger_result=2131363573;

    public static final int scavenger_result_summary=2131363574;
    public static final int score=2131362355;
    public static final int screen=2131362293;
    public static final int screenshot_no_author=2131361860;
    public static final int screenshot_no_root=2131361858;
    public static final int sdcard_can_not_be_use;
    public static final int sdk_newer;
    public static final int sdk_older;
    public static final int secure_find_danger=2131363207;
    public static final int secure_remind_you;

    public static final int secure_sms_close=2131362202;
    public static final int secure_sms_detail=2131362197;

    public static final int secure_sms_open=2131362201;
    public static final int secure_sms_setting=2131362196;
    public static final int secure_starting;
    public static final int secure_tip_you=2131363044;
    public static final int select_risk_app_title=2131363108;
    public static final int select_virus_type_title=2131363107;

    public static final int session_manager_error=2131362795;
    public static final int session_manager_is_not_installed=2131362796;
    public static final int set_pattern_password=2131362847;

    public static final int set_pattern_psw_tips=2131362834;
    public static final int set_pattern_success=2131362828;
    public static final int set_privacy_space_pattern_psw=2131362805;
    public static final int set_psw_step_1=2131362869;

    /**
     * The two step ids are 2131362869 and 2131362870, so step_1 plus 1 equals step_2.
     */
    public static final int set_psw_step_2=2131362870;
    public static final int set_psw_tip_from_mipai=2131362856;
    public static final int set_psw_tip_from_privacyspace=2131362863;

    public static final int set_psw_tip_from_setting=2131362865;
    public static final int set_psw_tip_from_dortefen=2131362858;

    public static final int set_psw_tip_from_weixinlock=2131362860;
    public static final int set_psw_tip_sync_change=2131362866;

    public static final int set_psw_tip_sync_init=2131362867;
    public static final int set_psw_title_from_mipai=2131362855;

    public static final int set_psw_title_from_privacyspace=2131362862;
    public static final int set_psw_title_from_setting=2131362864;
    public static final int set_psw_title_from_dortefen=2131362857;
    public static final int set_psw_title_from_weixinlock=2131362859;

    public static final int set_qq_dlg_tip=2131362850;
    public static final int set_qq_dlg_title=2131362849;
    public static final int set_right_now=2131362234;
    public static final int set_white_list_now=2131362657;
    public static final int setting=2131362895;
    /**
     * The 19 setting_ fields without the icon_ part fill 2131362074 to 2131362092 with no gap.
     * This block is apart from the setting_icon_ block.
     */
    public static final int setting_about=2131362091;
    public static final int setting_cLean_accelerate_protect_list=2131362076;

    public static final int setting_call_show=2131362085;
    public static final int setting_desk_assistant_setting=2131362077;
    public static final int setting_dual_sim_mode=2131362088;
    public static final int setting_exit=2131362092;
    public static final int setting_flow_monitor=2131362082;
    public static final int setting_free_wifi=2131362080;
    public static final int setting_harass_intercept=2131362083;
    /**
     * The 18 setting_icon_ fields fill 2131362595 to 2131362612 with no gap and no repeat. The
     * lowest is quick_panel (595) and the highest is quit (612), so value order does not follow
     * name order.
     */
    public static final int setting_icon_about=2131362611;
    public static final int setting_icon_call=2131362605;
    public static final int setting_icon_cleaner=2131362597;
    public static final int setting_icon_free_wifi=2131362600;
    public static final int setting_icon_guide=2131362609;
    public static final int setting_icon_intercepter=2131362603;
    public static final int setting_icon_mobile_security=2131362607;
    public static final int setting_icon_net_flow=2131362602;
    public static final int setting_icon_notification=2131362596;
    public static final int setting_icon_privacy=2131362606;
    public static final int setting_icon_quick_panel=2131362595;
    public static final int setting_icon_quit=2131362612;
    public static final int setting_icon_rocket=2131362598;
    public static final int setting_icon_security_guard=2131362599;
    public static final int setting_icon_sim_card=2131362610;
    public static final int setting_icon_sms=2131362604;
    public static final int setting_icon_software=2131362601;
    public static final int setting_icon_update=2131362608;
    public static final int setting_next_time=2131361909;
    public static final int setting_now=2131361908;
    public static final int setting_private_spaee=2131362086;
    public static final int setting_protect_steal=2131362087;
    public static final int setting_quick_panel_setting=2131362078;
    public static final int setting_quick_panel_switch=2131362074;
    public static final int setting_safe_message=2131362084;
    public static final int setting_secure_protect=2131362079;
    public static final int setting_show_notification=2131362075;
    public static final int setting_software_manage=2131362081;
    public static final int setting_update=2131362089;
    public static final int setting_use_tips=2131362090;
    public static final int several_days_ago=2131362923;
    public static final int several_hours_ago=2131362922;
    public static final int share_for_friend_sms;
    public static final int share_with_friend=2131362658;
    public static final int shortcut_calculator=2131362759;

    public static final int shortcut_camera=2131362761;
    public static final int shortcut_camera_fail_cause_flashlight=2131362785;


    public static final int shortcut_created_successful=2131363594;
    public static final int shortcut_map=2131362760;
    public static final int showMore;
    public static final int show_call_location=2131362192;
    public static final int show_confirm_button=2131362868;
    public static final int show_good_weibo=2131362660;
    public static final int show_on_all_view_setting_title=2131362668;
    public static final int sim_card_x=2131363276;
    public static final int sim_feed_back_default_title=2131362131;
    public static final int sim_feed_back_title=2131362130;
    /**
     * Words 1 to 5 hold consecutive values, 2131362125 to 2131362129, so word_1 plus 4 equals
     * word_5. Changing any one value breaks that run.
     */
    public static final int sim_feed_back_word_1=2131362125;

    public static final int sim_feed_back_word_2=2131362126;
    public static final int sim_feed_back_word_3=2131362127;
    public static final int sim_feed_back_word_4=2131362128;
    public static final int sim_feed_back_word_5=2131362129;
    public static final int similar_photos=2131361966;
    /**
     * Words 1 to 7 run from 2131362932 to 2131362938, so slogan_word1 plus 6 equals slogan_word7.
     * Changing one value breaks that run.
     */
    public static final int slogan_word1=2131362932;
    public static final int slogan_word2=2131362933;
    public static final int slogan_word3=2131362934;
    public static final int slogan_word4=2131362935;
    public static final int slogan_word5=2131362936;
    public static final int slogan_word6=2131362937;
    public static final int slogan_word7=2131362938;

    public static final int sms_remind_msg=2131363274;
    public static final int sms_remind_title=2131363273;
    public static final int sms_send_error;
    public static final int sms_set_discard=2131362227;
    public static final int sms_set_tips=2131362225;
    public static final int sms_set_title=2131362226;
    public static final int sms_type=2131362392;

    public static final int software_cache=2131363427;

    public static final int software_lock=2131362800;
    /**
     * The tab labels fill 2131362513 to 2131362522. The icon fields sit apart, at 2131362538 for
     * the title bar and 2131362554 to 2131362558 for the rest.
     */
    public static final int software_tab_ad_detail=2131362522;
    public static final int software_tab_download=2131362515;
    public static final int software_tab_download_icon=2131362556;
    public static final int software_tab_monitor=2131362519;
    public static final int software_tab_monitor_icon=2131362557;
    public static final int software_tab_monitor_medium_title_end=2131362521;
    public static final int software_tab_monitor_medium_title_first=2131362520;
    public static final int software_tab_monitor_uncommon_icon=2131362558;
    public static final int software_tab_package_manager=2131362518;
    public static final int software_tab_package_manager_icon=2131362555;
    public static final int software_tab_title=2131362513;
    public static final int software_tab_title_bar_icon=2131362538;
    public static final int software_tab_uninstall=2131362517;
    public static final int software_tab_uninstall_icon=2131362554;
    public static final int software_tab_update=2131362514;
    public static final int software_tab_update_medium_title_tips=2131362516;
    public static final int dortefen_intro1=2131362819;

    public static final int dortefen_intro2=2131362820;
    public static final int son_page_title_1=2131363488;
    public static final int son_page_title_2=2131363489;
    public static final int soon_last=2131361857;
    public static final int sorry_qq_num_wrong_retry;
    public static final int sorry_retry;
    public static final int space_error=2131363756;
    public static final int space_scan=2131363431;
    public static final int spash_guid_word=2131362013;
    public static final int spash_low_level_phone_guid=2131362014;
    public static final int spash_wording;

    public static final int special_dialog_get_root=2131363072;
    public static final int special_horse_killer=2131363078;
    public static final int special_horse_killer_new_tips=2131363080;

    public static final int special_horse_killer_summary=2131363079;
    public static final int special_recommend=2131363725;

    /**
     * negative is listed before positive but holds the higher value: title 886, message 887,
     * positive 888, negative 889.
     */
    public static final int sso_logout_dialog_message=2131362887;
    public static final int sso_logout_dialog_negative=2131362889;

    public static final int sso_logout_dialog_positive=2131362888;
    public static final int sso_logout_dialog_title=2131362886;
    public static final int starry_sky_detect_activity=2131362701;
    public static final int starry_sky_detect_activity_star=2131362700;
    public static final int starry_sky_detect_red_bag=2131362699;
    public static final int starry_sky_detect_red_star=2131362698;
    public static final int starry_sky_star=2131362697;
    public static final int starry_sky_tip_already_connected=2131362691;
    public static final int starry_sky_tip_connect_back_pressed=2131362685;

    public static final int starry_sky_tip_connect_cancel=2131362686;
    public static final int starry_sky_tip_connect_fail=2131362688;
    public static final int starry_sky_tip_connect_in_bg=2131362689;
    public static final int starry_sky_tip_connect_success=2131362687;
    public static final int starry_sky_tip_connecting=2131362684;
    public static final int starry_sky_tip_detect_wifi=2131362681;

    public static final int starry_sky_tip_drag_to_gravity=2131362682;
    public static final int starry_sky_tip_finding_star=2131362693;
    public static final int starry_sky_tip_free_hand=2131362683;
    public static final int starry_sky_tip_land_and_explore=2131362694;
    public static final int starry_sky_tip_land_success=2131362695;
    public static final int starry_sky_tip_no_star=2131362690;

    public static final int starry_sky_tip_wifi_closed=2131362692;
    public static final int starting_scan=2131362940;

    public static final int state_best=2131363529;
    public static final int state_close=2131362028;
    public static final int state_danger_desc=2131362948;
    public static final int state_danger_title=2131362947;
    public static final int state_good=2131363528;

    public static final int state_handled_danger_desc=2131362964;
    public static final int state_handled_danger_title=2131362963;

    /**
     * handling_safe reverses the usual order of value: desc is 2131362966 and its title is
     * 2131362965, so each title here is one below its desc.
     */
    public static final int state_handling_safe_desc=2131362966;
    public static final int state_handling_safe_title=2131362965;
    public static final int state_never_scan_desc=2131362942;


    public static final int state_never_scan_title=2131362941;
    public static final int state_not_scan_desc=2131362946;

    public static final int state_not_scan_title=2131362945;
    public static final int state_open=2131362027;
    public static final int state_safe_desc=2131362944;
    public static final int state_safe_title=2131362943;

    /**
     * In every state_scan_ pair the title is one below its desc. For example, all_isolate is title
     * 2131362961 and desc 2131362962.
     */
    public static final int state_scan_all_isolate_desc=2131362962;
    public static final int state_scan_all_isolate_title=2131362961;
    public static final int state_scan_cancel_desc=2131362954;
    public static final int state_scan_cancel_title=2131362953;
    public static final int state_scan_cloud_fail_desc=2131362960;
    public static final int state_scan_cloud_fail_title=2131362959;
    public static final int state_scan_exception_desc=2131362956;
    public static final int state_scan_exception_title=2131362955;
    public static final int state_scan_init_fail_desc=2131362952;
    /**
     * The _6 variant is 2131362951, one below the plain desc at 2131362952 and one above the title
     * at 2131362950.
     */
    public static final int state_scan_init_fail_desc_6=2131362951;
    public static final int state_scan_init_fail_title=2131362950;
    public static final int state_scan_safe_desc=2131362958;
    public static final int state_scan_safe_title=2131362957;




    public static final int state_uncheck=2131362029;

    public static final int state_warning=2131363530;
    public static final int stop_download=2131363213;
    public static final int storage_detail=2131362385;
    public static final int str_qq_error_net_setting=2131362830;
    public static final int str_qq_error_not_connet_net=2131362829;
    public static final int str_qq_net_work_setting=2131362831;
    public static final int submit_describe_cannot_null=2131363116;
    public static final int submit_feed_back=2131362113;
    public static final int submit_netword_not_avaiable=2131363115;
    public static final int submit_recover_all_noselect=2131363137;
    public static final int submit_recover_all_select=2131363136;
    public static final int submit_report=2131363109;
    public static final int submit_success=2131363118;

    public static final int submit_timeout=2131363119;
    public static final int submit_unIsolate_all_fail=2131363141;

    public static final int submit_unIsolate_all_on=2131363138;

    public static final int submit_unIsolate_all_success=2131363139;
    public static final int submit_unIsolate_not_all_success=2131363140;
    public static final int submit_with_no_item_select=2131363117;

    public static final int suggest_allow_auto_boot_apps=2131363540;
    public static final int suggest_forbid_auto_boot_apps=2131363539;
    public static final int sure=2131363447;
    public static final int sure_choose=2131363448;
    public static final int sure_exit=2131363451;
    public static final int sweep_ignore;
    public static final int switch_to_old_psw_safeguard=2131362842;
    public static final int sync_assit_pkg_name=2131363684;

    public static final int sync_dialog_tips=2131362848;

    public static final int system_auto_boot_apps=2131363542;

    public static final int system_flaw_content=2131363061;
    public static final int system_setting_title=2131362142;
    public static final int system_software_uninstall_no_author=2131361841;
    public static final int system_software_uninstall_no_root=2131361840;
    public static final int system_version=2131362299;
    public static final int systemflaw_account_cheat=2131363000;
    public static final int systemflaw_dataclear=2131362996;
    public static final int systemflaw_masterkey=2131362999;
    public static final int systemflaw_root=2131362997;
    public static final int systemflaw_s4_cloud_backup=2131362998;
    public static final int systemflaw_smishing=2131362995;
    public static final int target_app=2131363062;
    public static final int tcqqpimsecure=2131363754;
    public static final int ten_thousand;
    /**
     * text_cpu_exception_empty_list is 2131363639. The five text_force_boosting fields that follow
     * are consecutive, 2131363640 to 2131363644.
     */
    public static final int text_cpu_exception_empty_list=2131363639;
    public static final int text_empty_list=2131363515;
    public static final int text_empty_user_whitelist=2131363516;
    public static final int text_force_boosting=2131363640;
    public static final int text_force_boosting_app=2131363641;
    public static final int text_force_boosting_finish_count=2131363642;
    public static final int text_force_boosting_finish_count_end=2131363643;
    public static final int text_force_boosting_finish_memory=2131363644;
    public static final int thanks=2131362165;

}
}
