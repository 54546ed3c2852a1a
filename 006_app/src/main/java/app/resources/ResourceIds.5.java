package app.resources;

/**
 * Holds resource ids as plain int constants. Each field is a compile-time constant, so javac
 * copies its value into every class that reads it. A changed number takes effect only in callers
 * that are recompiled. Renaming a field breaks every caller that uses the old spelling.
 */
public final class ResourceIds {

	/**
	 * String ids. Because they are constant expressions, callers can use them as switch case
	 * labels. Two fields given the same value would then clash in any switch that lists both.
	 */
	public static final class StringIds {

		/**
		 * The uppercase names share one number range with the lowercase ids that follow. MIAO is
		 * 2131361813 and QQ_AN_QUAN_ZHU_SHOU_TI_XING is 2131361831, while install_new (2131361823)
		 * and install_old (2131361824) fall between them. Splitting by naming style does not split
		 * the numbers.
		 */
		public static final int KE_GENG_XIN = 2131361822;
		public static final int MIAO = 2131361813;
		public static final int NIN_YOU_XIN_DE_LAI_DIAN = 2131361819;//您有新的来电
		public static final int NIN_YOU_XIN_DE_XIAO_XI = 2131361818;
		public static final int PO_SUN = 2131361828;//破损
		public static final int QQ_AN_QUAN_ZHU_SHOU_TI_XING = 2131361831;//QQ安全助手提醒
		public static final int TI_SHI = 2131361815;
		public static final int WEI_AN_ZHUANG = 2131361820;
		public static final int XIA_ZAI_WAN_CHENG = 2131361830;//下载完成
		public static final int XIA_ZAI_ZAN_TING = 2131361829;//下载暂停
		public static final int XIA_ZAI_ZHONG_DUAN = 2131361826;//下载中断
		public static final int YI_AN_ZHUANG = 2131361821;
		public static final int ZHENG_ZAI_XIA_ZAI = 2131361825;//正在下载


		public static final int access_open_guide = 2131361980;
		public static final int access_service_not_start = 2131361972;
		public static final int android_system_problem = 2131361881;
		public static final int apkfile_not_exit = 2131361875;
		/** app名字 */
		public static final int app_name = 2131361792;
		public static final int cancel = 2131361795;
		public static final int certificates_problem = 2131361883;

		public static final int checkbox_all_select = 2131362023;
		public static final int close = 2131361872;
		public static final int crash_count_down_tips = 2131361887;
		public static final int crash_fetal_tips = 2131361886;
		public static final int crash_then_close_tips = 2131361885;
		public static final int crash_then_reboot_tips = 2131361884;
		/** 疑似双开后缀 */
		public static final int double_apk = 2131361862;
		public static final int download = 2131361804;

		public static final int exiting_software = 2131361873;
		public static final int get_share_info_sms = 2131361978;

		public static final int guide_xiaomi_content = 2131362016;
		public static final int guide_xiaomi_first_text = 2131362017;
		public static final int guide_xiaomi_second_text = 2131362018;
		public static final int guide_xiaomi_title = 2131362015;
		public static final int hint_rollback_fail_noname = 2131361801;
		public static final int hint_rollback_success_no_name = 2131361800;
		/** 卸载 */
		public static final int hint_software_uninstall_fifteen_day_not_use = 2131361865;
		public static final int hint_software_uninstall_one_month_not_use = 2131361864;
		public static final int hint_software_uninstall_plugin = 2131361866;
		public static final int hint_software_uninstall_rom_app = 2131361861;
		public static final int hint_software_uninstall_two_month_not_use = 2131361863;
		public static final int hint_uninstall_sys_app_success = 2131361856;

		/** 小时 */
		public static final int hour_wifi = 2131361849;

		public static final int hundred_million = 2131361806;
		/** 我知道了 */
		public static final int i_know = 2131361867;
		public static final int install_fail = 2131361880;

		public static final int install_fail_silent = 2131361938;
		public static final int install_new = 2131361823;
		public static final int install_old = 2131361824;
		public static final int invalid_apk = 2131361876;
		/** 分钟 */
		public static final int minute_short = 2131361855;
		/** 分钟 */
		public static final int minute_wifi = 2131361850;
		public static final int network_error_for_sms = 2131361979;
		public static final int no_enough_storge = 2131361877;
		/** 确定 */
		public static final int ok = 2131361796;

		public static final int optimus_default_content = 2131362021;
		public static final int optimus_default_title = 2131362020;
		public static final int optimus_enter = 2131362019;
		/** 密码不能为空 */
		public static final int pickproof_control_error_pwd_null = 2131361920;

		public static final int pickproof_konw = 2131361937;
		/** 密码提示 */
		public static final int pickproof_lock_psw2_hints = 2131361924;
		public static final int pickproof_lock_web = 2131361925;
		/** 请输入你的QQ账号 */
		public static final int pickproof_qq_account_input_notice = 2131361927;
		public static final int pickproof_open_uninstall_protected_msg = 2131361934;
		public static final int pickproof_prompt = 2131361932;
		public static final int qqsecure_antidisturb = 2131361891;
		public static final int qqsecure_for_mini = 2131361890;
		public static final int qqsecure_protecting = 2131361888;
		public static final int qqsecure_protecting_and_boot = 2131361895;
		public static final int qqsecure_protecting_short = 2131361889;

		/**
		 * These three names begin with uppercase QQSecure while the similar ids above begin with
		 * lowercase qqsecure. Java field names are case-sensitive, so callers must match each
		 * spelling exactly.
		 */
		public static final int QQSecure_Offical_tips = 2131361894;
		public static final int QQSecure_Protecting_and_noRisk = 2131361893;
		public static final int QQSecure_remind_you = 2131361892;
		public static final int quickpanel_open_uninstall_protected_msg = 2131361936;

		public static final int sdcard_can_not_be_use = 2131361882;
		public static final int sdk_newer = 2131361879;
		public static final int sdk_older = 2131361878;
		public static final int secure_remind_you = 2131361935;
		public static final int secure_starting = 2131361974;

		public static final int share_for_friend_sms = 2131361976;

		public static final int showMore = 2131362024;

		/** 短信功能出错 */
		public static final int sms_send_error = 2131361812;

		/** QQ号码错误，请重试 */
		public static final int sorry_qq_num_wrong_retry = 2131361921;

		/** 抱歉 请重试 */
		public static final int sorry_retry = 2131361922;
		public static final int spash_wording = 2131362012;
		/** 设备初始化时存储不足 */
		public static final int not_enough_storage_to_init = 2131361896;

		public static final int sweep_ignore = 2131362025;
		/** 万 */
		public static final int ten_thousand = 2131361805;
		public static final int traffic_wording_loading = 2131361940;
		public static final int traffic_wording_notload = 2131361939;

		public static final int wechat_content_about_sms = 2131361977;

		public static final int wv_copy_link = 2131361983;

		public static final int wv_copy_link_succ = 2131361984;

		public static final int wv_copy_succ = 2131361985;

		/**
		 * The wv_ ids here run from 2131361983 to 2131362006, with no constant holding 2131362001.
		 * So wv_file_chooser (2131362000) and wv_order_request_failed (2131362002) are not
		 * adjacent.
		 */
		public static final int wv_file_chooser = 2131362000;

		/** 订单查询失败 */
		public static final int wv_order_request_failed = 2131362002;

		/** 订单查询不可用 */
		public static final int wv_order_request_unavailable = 2131362003;

		public static final int wv_not_intalled = 2131362004;

		public static final int wv_open_in_browser = 2131361986;

		public static final int wv_refresh = 2131361987;

		// ---------WebView----------------------------
		public static final int wv_share_desc_format = 2131361988;

		/** 没有分享应用 */
		public static final int wv_no_app_to_share = 2131361989;

		/** 该应用未安装 */
		public static final int wv_share_app_not_installed = 2131361990;

		/** 微信未安装，暂时不能使用微信分享 */
		public static final int wv_share_wx_not_installed = 2131361991;

		/** 分享成功 */
		public static final int wv_share_success = 2131361992;

		public static final int wv_share_not_support = 2131361993;

		public static final int wv_share_else = 2131361994;

		/** 打开系统浏览器失败 */
		public static final int wv_open_sys_browser_fail = 2131361995;

		public static final int wv_network_error_for_share = 2131361996;

		public static final int wv_share_for_friend = 2131361997;

		public static final int wv_click_to_reload = 2131361998;

		public static final int wv_webpage_err = 2131361999;

		public static final int wv_wx_update = 2131362006;

		public static final int wv_sms_order_tips = 2131362005;

		public static final int you_cancel_download = 2131361975;

		/**
		 * From here on, ids from the 2131362xxx and 2131363xxx ranges are mixed with lower ones.
		 * For example, traffic_filter_no_root below is 2131361859. The line order says nothing
		 * about the numbering.
		 */
		public static final int tip_nowifi_dialog = 2131363746;
		public static final int title_add_whitelist_view = 2131363513;
		public static final int title_background_text = 2131363645;
		public static final int title_cpu_exception = 2131363638;
		public static final int title_exception_list = 2131363505;
		public static final int title_other_list = 2131363507;
		public static final int title_scavenger_list = 2131363568;
		public static final int title_scavenger_list_empty = 2131363569;
		public static final int title_scavenger_text = 2131363646;
		public static final int title_suggest_kill_list = 2131363506;
		public static final int title_user_whitelist_view = 2131363512;
		public static final int toast_text_kill_finish = 2131363514;

		public static final int traffic_filter_no_root = 2131361859;
		public static final int traffic_window = 2131362774;

		public static final int wifi = 2131362769;

		public static final int wifi_set_activity_name = 2131362022;


		public static final int trust = 2131363038;

		public static final int trust_desc = 2131363039;

		public static final int trusted = 2131363040;

		public static final int trusting = 2131362991;

		public static final int try_again = 2131363219;

		public static final int turn_off_screen_fail = 2131362767;

		public static final int turn_screen_off_tips_open = 2131362790;

		public static final int type_apk_risks = 2131362918;

		public static final int type_apk_risks_detail = 2131362919;

		public static final int type_malice_service = 2131363122;
		/**
		 * 其他隐患
		 */
		public static final int type_other_risk = 2131363125;
		/**
		 * 其他风险
		 */
		public static final int type_other_risks = 2131362912;
		/**
		 * 其他风险详情
		 */
		public static final int type_other_risks_detail = 2131362913;
		/**
		 * 支付风险
		 */
		public static final int type_pay_risks = 2131362914;
		/**
		 * 支付风险详情
		 */
		public static final int type_pay_risks_detail = 2131362915;
		/**
		 * 隐私泄漏
		 */
		public static final int type_privacy_leak = 2131363124;
		/**
		 * 账号/财产风险
		 */
		public static final int type_stealaccount_risks = 2131362916;
		/**
		 * 账号/财产风险详情
		 */
		public static final int type_stealaccount_risks_detail = 2131362917;
		/**
		 * 偷偷下载软件
		 */
		public static final int type_secret_download_software = 2131363121;
		/**
		 * 系统运行异常
		 */
		public static final int type_system_run_exception = 2131363123;
		/**
		 * 系统漏洞
		 */
		public static final int type_systemflaws = 2131362905;
		/**
		 * 系统漏洞详情
		 */
		public static final int type_systemflaws_detail = 2131362906;
		/**
		 * 特洛伊木马
		 */
		public static final int type_specialhorses = 2131362907;
		/**
		 * 特洛伊木马详情
		 */
		public static final int type_specialhorses_detail = 2131362908;
		/**
		 * 病毒感染
		 */
		public static final int type_viruses = 2131362909;
		/**
		 * 病毒感染详情
		 */
		public static final int type_viruses_detail = 2131362910;
		/**
		 * ROM携带病毒
		 */
		public static final int type_viruses_rom = 2131362911;

		public static final int un_select_msg = 2131363560;

		public static final int uninstall = 2131362984;

		public static final int uninstall_offical_content = 2131363068;

		public static final int uninstall_protected_tips = 2131361914;

		public static final int uninstall_retial = 2131363428;

		public static final int uninstall_retial_tips = 2131363429;

		public static final int uninstall_rightly = 2131363048;

		public static final int uninstalled = 2131362992;

		public static final int uninstalling = 2131362987;

		public static final int unoffical_risk_content = 2131363059;

		public static final int unofficial = 2131363066;

		public static final int unset = 2131362818;

		public static final int update_app_name = 2131363798;

		public static final int update_check = 2131363799;
		/**
		 * white_list_setting_tips_title is 2131362655. It is numbered next to
		 * white_list_setting_tips_content (2131362656, declared further down), not next to the
		 * update_* ids around it. Moving or regrouping these lines changes no value.
		 */
		public static final int white_list_setting_tips_title = 2131362655;
		public static final int update_checking = 2131363018;
		public static final int update_client_dialog_alert = 2131363818;
		public static final int update_client_dialog_btn_install = 2131363804;
		public static final int update_client_dialog_content = 2131363816;
		public static final int update_client_dialog_content_progress = 2131363817;
		public static final int update_client_dialog_recomend = 2131363819;
		public static final int update_client_dialog_third_force_update = 2131363821;
		public static final int update_client_dialog_third_uninstall_self = 2131363820;
		public static final int update_client_dialog_title = 2131363801;

		public static final int update_client_dialog_title_sub_downloaded = 2131363803;
		public static final int update_client_dialog_title_sub_forceupdate = 2131363802;

		public static final int update_client_dialog_uninstall = 2131363822;
		public static final int update_client_downloading = 2131363823;
		public static final int update_client_force_update = 2131363800;
		public static final int update_client_noti_alert_btn_download = 2131363810;
		public static final int update_client_noti_alert_btn_update = 2131363809;

		public static final int update_client_noti_alert_downloaded = 2131363813;

		public static final int update_client_noti_alert_downloading = 2131363814;
		public static final int update_client_noti_alert_info_new = 2131363811;
		public static final int update_client_noti_alert_info_third = 2131363830;
		public static final int update_client_noti_alert_install = 2131363812;
		public static final int update_client_noti_alert_install_wifi = 2131363815;
		public static final int update_client_noti_alert_title = 2131363805;
		public static final int update_client_noti_alert_title_sub = 2131363808;
		public static final int update_client_noti_progress_title = 2131363806;
		public static final int update_client_noti_progress_title_sub = 2131363807;

		public static final int update_client_nt_downloading = 2131363829;

		public static final int update_confirm = 2131363826;

		public static final int update_location_db = 2131362217;
		public static final int update_nt_content = 2131363687;

		public static final int update_nt_title = 2131363685;
		/* 通知部分 */
		public static final int update_nt_title2 = 2131363686;

		public static final int update_now_1 = 2131362175;

		public static final int update_recommended_yyb = 2131362344;

		public static final int update_to_new_virus_base = 2131363090;
		public static final int update_virusbase = 2131363015;

		public static final int update_virusbase_desc = 2131363017;

		public static final int updating = 2131363019;

		public static final int upgrade_got = 2131362331;
		public static final int upgrade_now = 2131362335;
		public static final int upgrade_rocket = 2131362332;
		public static final int upgrade_rocket1 = 2131362333;
		public static final int upgrade_rocket2 = 2131362334;
		public static final int upgrade_rocket_introduction1 = 2131362336;
		public static final int upgrade_rocket_introduction2 = 2131362337;

		public static final int url_block = 2131362193;
		public static final int url_blocking_dialog_cancel = 2131363195;
		public static final int url_blocking_dialog_close = 2131363196;
		public static final int url_blocking_dialog_title = 2131363193;
		public static final int url_blocking_dialog_warn = 2131363194;

		public static final int user_log_change_tag_state = 2131362376;

		public static final int user_log_close = 2131362383;
		// ......................用户日志....................................
		public static final int user_log_date = 2131362381;

		public static final int user_log_end = 2131362379;

		public static final int user_log_open = 2131362382;

		public static final int user_log_start = 2131362378;

		public static final int user_log_text = 2131362367;

		public static final int user_log_time = 2131362380;

		public static final int user_log_upload_log = 2131362377;
		/********************** 协议页面 ***********************************/
		public static final int user_protocol = 2131362330;

		public static final int user_white_list_tips = 2131363517;

		public static final int verify_psw_tips = 2131362803;

		public static final int version_install = 2131362171;
		public static final int version_update = 2131362170;
		/**
		 * Pairs with white_list_setting_tips_title, whose value is one lower. Keep the two in step
		 * if either is renumbered.
		 */
		public static final int white_list_setting_tips_content = 2131362656;

		public static final int wireless_airplane_fail = 2131362766;

		public static final int wrong_with_last = 2131362837;


		// ======================= 卡片管理模块new =======================
		public static final int toast_plugin_not_exit = 2131363682;
		public static final int toast_plugin_is_installing = 2131363683;
		public static final int toast_card_remove_success = 2131363712;
		public static final int toast_card_remove_fail = 2131363713;
		public static final int toast_card_remove_fail_error_code = 2131363714;
		public static final int toast_card_add_success = 2131363715;
		public static final int toast_card_add_fail = 2131363716;
		// ======================= 卡片管理模块new end =======================
		public static final int tools_have_sth_new = 2131363693;

		public static final int warm_tips = 2131363695;

		public static final int waiting = 2131363750;
		public static final int wx_info_bound_wx = 2131363322;

		/**********************微信信息监控****************************************/
		public static final int wx_info_desc = 2131363323;
		public static final int wx_info_tip1 = 2131363324;
		public static final int wx_info_tip2 = 2131363325;
		public static final int wx_info_tip3 = 2131363326;
		public static final int unassociate_failed = 2131363347;
		public static final int unassociate_succeed = 2131363346;
		public static final int unbound_failed = 2131363341;
		public static final int unbound_succeed = 2131363340;
		public static final int unbind_dlg_title = 2131363419;
		public static final int unbind_qq_dlg_msg = 2131363420;

		public static final int unbind_wx_dlg_msg = 2131363421;
		public static final int unbind_mobile_dlg_msg = 2131363422;
		public static final int toast_account_open_success = 2131363106;
		public static final int wrong_wx_dlg_title = 2131363413;

		public static final int wrong_wx_dlg_msg = 2131363414;

		// ---------WebView----------------------------
		public static final int wv_share_to_friends = 2131361982;
		/**
		 * This and wv_share_to_friends (2131361982, just above) are numbered directly below
		 * wv_copy_link (2131361983). They therefore fall inside the wv_ range near the top of the
		 * class, even though they are declared here.
		 */
		public static final int wv_share_to_timeline = 2131361981;

		public static final int wxpub_click = 2131362007;
		public static final int wxpub_copy_number = 2131362008;
		public static final int wxpub_input_follow = 2131362010;
		public static final int wxpub_scroll_up_down = 2131362011;
		public static final int wxpub_search_icon = 2131362009;

		public static final int wechataccount_secure = 2131362104;
		public static final int wechataccount_secure_tip = 2131362105;
		public static final int weichat_icon = 2131362048;

		public static final int trust_page_tips = 2131363168;

		public static final int trust_page_title = 2131363167;

		public static final int trust_submit_untrust_all_select = 2131363169;
		public static final int trust_submit_untrust_all_noselect = 2131363170;

		public static final int trust_success = 2131363171;
		public static final int trust_page_enpty_tips = 2131363172;

		public static final int trust_recover_all_success = 2131363173;

		public static final int trust_recover_not_all_success = 2131363174;

		public static final int trust_recover_all_fail = 2131363175;

		public static final int timeout_exception_tip = 2131363384;

		public static final int virus_report_title = 2131363098;

		public static final int virus_report_desc = 2131363099;

		public static final int virus_type_prompt = 2131363110;

		public static final int wechat_pattern_psw_tip = 2131362841;


		public static final int tips_of_scavenger = 2131363570;
		public static final int tips_of_scavenger_good = 2131363571;

		public static final int tip_report_performance = 2131362375;

		public static final int tips_new_theme = 2131362180;

		public static final int tips_new = 2131362179;

		public static final int tips_attention = 2131362789;

		public static final int tips_best = 2131362718;
		public static final int tips_best_promote = 2131362719;
		public static final int tips_percent = 2131362720;

		public static final int white_list = 2131362717;
		public static final int tips_after_add_to_protect_list = 2131363519;
		public static final int tips_after_remove_from_protect_list = 2131363520;


		public static final int virus_describe_hint = 2131363114;

		public static final int virus_type_hint = 2131363112;
		public static final int virus_report_entrance_title = 2131363083;

		public static final int virus_report_entrance_summary = 2131363084;
		public static final int virus_scan_ability_msg = 2131363081;

		public static final int virus_scan_ability_tips = 2131363082;
		public static final int virus_scan_tips_msg1 = 2131363268;

		public static final int virus_scan_tips_title = 2131363267;

		public static final int yes_confirm = 2131363271;

		public static final int virus_dialog_desc_level_high = 2131363251;

		public static final int virus_dialog_desc_level_low = 2131363253;


		public static final int virus_dialog_desc_level_unofficial = 2131363252;
		public static final int virus_dialog_desc_level_systemflaw_title = 2131363254;

		public static final int virus_dialog_desc_level_systemflaw_title_default = 2131363255;

		public static final int virus_dialog_desc_level_systemflaw_desc = 2131363256;

		public static final int virus_tips = 2131363034;
		public static final int virus_realtime_protection = 2131362920;


		public static final int virus_infection = 2131363031;

		public static final int virus_do_ignore = 2131363035;
		public static final int virus_note = 2131363036;

		public static final int virus_handle = 2131363052;
		public static final int virus_goto_isolation = 2131363053;

		public static final int virus_update_free = 2131363071;

		public static final int virus_killer = 2131362893;
		public static final int virus_scan = 2131362894;
		public static final int virus_complete_scan = 2131362930;
		public static final int virus_restart_scan = 2131362929;
		public static final int virus_stop_scan = 2131362928;
		public static final int virus_return = 2131362931;

		public static final int virus_status = 2131362673;
		public static final int virus_status_danger = 2131362674;
		public static final int virus_status_warn = 2131362675;

		public static final int virusbase_newest = 2131363021;
		public static final int virusbase_update = 2131362921;
		public static final int virusbase_updated = 2131363020;

		public static final int vk_close = 2131363005;
		public static final int vk_continue_scan = 2131363004;
		public static final int vk_exit = 2131363003;
		public static final int vk_no_risks = 2131362977;
		public static final int vk_no_risks_with_more_behav = 2131362976;


		public static final int virus_dialog_title_type_pay = 2131363248;
		public static final int virus_dialog_title_type_account = 2131363249;
		public static final int virus_dialog_title_type_common = 2131363250;

		public static final int tools_page_common_tools = 2131363726;

	}
}
