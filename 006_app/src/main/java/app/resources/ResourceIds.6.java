package app.resources;

// Generated resource identifiers for views and layouts.
public final class ResourceIds {

    /**
     * Each final field here is a compile-time constant, so javac copies its value into every class
     * that reads it. After any value changes, every class that uses it must be recompiled, or it
     * keeps the old number. These constants can also serve as switch case labels.
     */
    public static final class ViewIds {
        /**
         * Entries are sorted by name, not by value, so the value of one field says nothing about
         * the value of its neighbours.
         */
        public static final int Rh = 0x7f0c023a;
        public static final int TaskItemImage = 0x7f0c00ab;
        public static final int about_logo = 0x7f0c0062;
        public static final int accept_layout = 0x7f0c0296;
        public static final int accept_notice_word = 0x7f0c0298;
        public static final int account_touch_view = 0x7f0c01a6;
        public static final int ad_bar_title = 0x7f0c018e;
        public static final int ad_btn = 0x7f0c007a;
        public static final int ad_close = 0x7f0c0076;
        public static final int ad_icon = 0x7f0c0077;
        public static final int ad_layout = 0x7f0c01aa;
        public static final int ad_subtitle = 0x7f0c0079;
        public static final int ad_title = 0x7f0c0078;
        public static final int add_card_icon = 0x7f0c01cf;
        public static final int animation_spash = 0x7f0c0151;
        public static final int app_choose_title_bg = 0x7f0c021f;
        public static final int app_choose_view = 0x7f0c0223;
        public static final int app_choose_view_title = 0x7f0c0221;
        public static final int app_content = 0x7f0c01eb;
        public static final int app_content_layout = 0x7f0c0085;
        public static final int app_desc = 0x7f0c01ec;
        public static final int app_icon = 0x7f0c0087;
        public static final int app_icon1 = 0x7f0c007b;
        public static final int app_name = 0x7f0c0088;
        public static final int app_operate = 0x7f0c01ed;
        public static final int app_right_img = 0x7f0c01ee;
        public static final int applist = 0x7f0c0167;
        /**
         * This field is neither final nor initialized, so it reads as 0 until some code assigns
         * it. Because it is public and non-final, any class can overwrite it.
         */
        public static int arrow;
        public static int arrow_btn;
        public static final int arrow_icon_img = 0x7f0c0084;
        public static final int arrow_view = 0x7f0c0281;
        public static final int astronaut = 0x7f0c021a;
        public static final int astronaut_head = 0x7f0c0219;
        public static final int avt_image = 0x7f0c0251;
        public static final int avt_show = 0x7f0c024f;
        public static final int avt_word = 0x7f0c0253;
        public static final int avt_word_arrow = 0x7f0c0254;
        public static final int avt_word_info = 0x7f0c0252;
        public static final int back_view = 0x7f0c0048;
        public static final int background = 0x7f0c0246;
        public static final int banner = 0x7f0c018a;
        /**
         * Like the other fields without an initializer, this stays 0 until assigned. Code that
         * uses it before assignment gets 0, not an id in the 0x7f0c range.
         */
        public static int baseline;
        public static final int batch_operation_bar = 0x7f0c0205;
        public static final int bg = 0x7f0c028a;
        public static final int bg_pic = 0x7f0c00af;
        public static int bg_view;
        public static final int black_sky = 0x7f0c021b;
        public static final int black_sky_tran = 0x7f0c021c;
        public static final int body_relative_layout = 0x7f0c02ab;
        public static final int boot_option_checkbox = 0x7f0c00a1;
        public static final int bottom_close_layout = 0x7f0c0288;
        public static final int bottom_content_layout = 0x7f0c02c6;
        public static final int bottom_dots = 0x7f0c02ad;
        public static final int bottom_layout = 0x7f0c0093;
        public static final int bottom_line = 0x7f0c0050;
        /**
         * Non-final and not initialized, like arrow. Its value is whatever was last assigned to it
         * at run time, or 0 if nothing has been.
         */
        public static int btn;
        public static final int btn_always = 0x7f0c0091;
        public static final int btn_changeTagState = 0x7f0c0269;
        public static final int btn_claim = 0x7f0c028e;
        public static final int btn_close = 0x7f0c00eb;
        public static final int btn_closeUserLog = 0x7f0c026b;
        public static final int btn_desktop_logo_for_normal = 0x7f0c0220;
        public static final int btn_done = 0x7f0c0075;
        public static final int btn_download1 = 0x7f0c007f;
        public static final int btn_enddate = 0x7f0c0265;
        public static final int btn_endtime = 0x7f0c0266;
        public static final int btn_enter_lottery_info = 0x7f0c0283;
        public static final int btn_layout = 0x7f0c01c2;
        public static int btn_lockview_key;
        public static final int btn_lockview_key_operationbar = 0x7f0c025d;
        public static final int btn_ok = 0x7f0c0293;
        public static final int btn_once = 0x7f0c0092;
        public static final int btn_openUserLog = 0x7f0c026a;
        public static final int btn_share = 0x7f0c0295;
        public static final int btn_startdate = 0x7f0c0261;
        public static final int btn_starttime = 0x7f0c0262;
        public static final int btn_upload = 0x7f0c0267;
        public static final int build_info = 0x7f0c0065;
        public static final int buttom = 0x7f0c0041;
        public static final int buttom_divider_view = 0x7f0c0086;
        public static final int buttom_line = 0x7f0c016d;
        public static int button;
        public static final int button1 = 0x7f0c019f;
        public static final int button2 = 0x7f0c01a0;
        public static final int button_sure = 0x7f0c02b4;
        public static final int button_text = 0x7f0c0034;
        public static final int cancel_btn = 0x7f0c0209;
        public static final int captcha_change = 0x7f0c00c9;
        public static final int captcha_desc = 0x7f0c00cb;
        public static final int captcha_image = 0x7f0c00c8;
        public static final int captcha_text = 0x7f0c00ca;
        public static final int card_center = 0x7f0c01a5;
        public static final int card_layout = 0x7f0c01a4;
        public static final int center = 0x7f0c0051;
        public static final int center_content = 0x7f0c002e;
        public static final int center_title = 0x7f0c0096;
        public static final int check_list = 0x7f0c00d1;
        public static final int checkbox = 0x7f0c003c;
        /**
         * Non-final and not initialized, like arrow, so this reads as 0 until assigned.
         */
        public static int checkbox_protocal_agree;
        public static int clear_all;
        public static final int closeView = 0x7f0c0176;
        public static final int close_icon = 0x7f0c0289;
        public static final int close_img = 0x7f0c00aa;
        public static final int cloud_bg = 0x7f0c01bb;
        public static int comEditTextContent;
        public static final int comEditTextLine = 0x7f0c009e;
        public static int comEditTextTip;
        public static final int commontools_gridview = 0x7f0c02d4;
        public static final int commontools_title = 0x7f0c02d3;
        public static int container;
        public static final int content = 0x7f0c003f;
        public static final int content_block = 0x7f0c0222;
        public static final int content_text = 0x7f0c0235;
        public static final int content_title = 0x7f0c016c;
        public static int copy_number;
        public static final int cover_text = 0x7f0c00e0;
        public static final int cover_view = 0x7f0c00df;
        /**
         * The cst_nt_* fields from here through cst_nt_title are all non-final and not
         * initialized. Each reads as 0 until assigned, so they cannot be told apart by value
         * before then.
         */
        public static int cst_nt_btn;
        public static int cst_nt_btn_text;
        public static int cst_nt_ext_text;
        public static int cst_nt_icon;
        public static int cst_nt_img1;
        public static int cst_nt_img2;
        public static int cst_nt_img3;
        public static int cst_nt_img4;
        public static int cst_nt_img5;
        public static int cst_nt_padding_left;
        public static int cst_nt_padding_right;
        public static int cst_nt_text1;
        public static int cst_nt_text2;
        public static int cst_nt_text3;
        public static int cst_nt_text4;
        public static int cst_nt_text5;
        public static int cst_nt_text6;
        public static int cst_nt_title;
        /**
         * This is the only cst_ entry with a fixed value. Code that switches over cst_ ids can use
         * only this one as a case label.
         */
        public static final int cst_right_of_icon = 0x7f0c0011;
        public static final int current_light_model = 0x7f0c0129;
        public static int del_last;
        public static final int desc = 0x7f0c0178;
        public static final int desc_info_more = 0x7f0c024c;
        public static final int desc_text = 0x7f0c018b;
        public static final int description = 0x7f0c024d;
        public static final int description_arrow = 0x7f0c024e;
        public static final int desk_float_dlg_close_btn = 0x7f0c00b0;
        public static final int detail_message = 0x7f0c0207;
        public static final int dialog_botton = 0x7f0c025b;
        /**
         * The dialog_* fields without a value are all 0 until assigned. Only dialog_botton,
         * dialog_content and dialog_content_layout1 carry fixed ids.
         */
        public static int dialog_button_gap;
        public static int dialog_button_layout;
        public static int dialog_button_one;
        public static int dialog_button_one_layout;
        public static int dialog_button_two;
        public static final int dialog_content = 0x7f0c00a0;
        /**
         * The fixed id belongs to dialog_content_layout1. This field, without the 1, has no
         * initializer, so the two are not interchangeable.
         */
        public static int dialog_content_layout;
        public static final int dialog_content_layout1 = 0x7f0c0060;
        public static int dialog_content_text;
        public static int dialog_count_down_text;
        public static int dialog_main_content_layout;
        public static int dialog_title_divider;
        public static int dialog_title_icon;
        public static int dialog_title_layout;
        public static int dialog_title_text;
        public static int divider;
        public static final int divider_line = 0x7f0c0250;
        public static final int done_summary = 0x7f0c01e3;
        public static final int done_text_container = 0x7f0c01df;
        public static final int done_text_group = 0x7f0c01de;
        public static final int done_title = 0x7f0c01e0;
        public static final int done_title1 = 0x7f0c01e1;
        public static final int done_title2 = 0x7f0c01e2;
        public static final int done_view = 0x7f0c0249;
        public static final int down_smoke = 0x7f0c019e;
        public static final int download_progreess_bar = 0x7f0c004e;
        public static final int download_progreess_bar1 = 0x7f0c0080;
        public static final int download_yyb_tip = 0x7f0c00a6;
        public static final int edt_query_number = 0x7f0c0299;
        public static final int effectiveView = 0x7f0c0214;
        public static final int empty_layout = 0x7f0c0169;
        public static final int empty_text = 0x7f0c0040;
        public static final int empty_tips_text = 0x7f0c00d9;
        public static final int empty_view = 0x7f0c0107;
        public static int et_lockview_pwd;
        public static final int et_num = 0x7f0c028d;
        /**
         * The f-series values do not follow name order. For example, f04 is 0x7f0c0121, f13 is
         * 0x7f0c0122 and f05 is 0x7f0c0123. Adding one to an id does not give the next numbered
         * name.
         */
        public static final int f01 = 0x7f0c011e;
        public static final int f02 = 0x7f0c011f;
        public static final int f03 = 0x7f0c0120;
        public static final int f04 = 0x7f0c0121;
        public static final int f05 = 0x7f0c0123;
        public static final int f06 = 0x7f0c0124;
        public static final int f07 = 0x7f0c0125;
        public static final int f08 = 0x7f0c0126;
        /**
         * There is a gap here. f08 is 0x7f0c0126, and f09 jumps to 0x7f0c0133.
         */
        public static final int f09 = 0x7f0c0133;
        public static final int f10 = 0x7f0c0134;
        public static final int f11 = 0x7f0c0135;
        public static final int f12 = 0x7f0c0136;
        public static final int f13 = 0x7f0c0122;
        public static final int f14 = 0x7f0c0127;
        /**
         * face_group (0x7f0c006d) sits between face0 (0x7f0c006c) and face1 (0x7f0c006e) by value.
         * A loop over face0 + i would pick up face_group instead of face1.
         */
        public static final int face0 = 0x7f0c006c;
        public static final int face1 = 0x7f0c006e;
        public static final int face2 = 0x7f0c006f;
        public static final int face3 = 0x7f0c0070;
        public static final int face_group = 0x7f0c006d;
        public static final int face_tip = 0x7f0c0071;
        public static final int feed_back_box = 0x7f0c010c;
        public static final int feed_back_down = 0x7f0c00d8;
        public static final int feed_back_sim_content = 0x7f0c00cd;
        public static final int feed_back_sim_submit = 0x7f0c00ce;
        public static final int feed_back_submit = 0x7f0c010e;
        public static final int feed_back_title = 0x7f0c010b;
        public static final int feed_success_tip1 = 0x7f0c00d6;
        public static final int feed_success_tip2 = 0x7f0c00d7;
        public static final int feed_succuss_icon = 0x7f0c00d5;
        public static final int feedback = 0x7f0c01b9;
        public static final int festival_bottom_bg = 0x7f0c010f;
        public static final int festival_fly = 0x7f0c0111;
        public static final int festival_up_bg = 0x7f0c0110;
        public static final int find_password_link = 0x7f0c01e5;
        public static final int finish_area = 0x7f0c0211;
        public static final int finish_count = 0x7f0c0212;
        public static final int finish_memory = 0x7f0c0213;
        public static final int fire_base = 0x7f0c0112;
        public static final int fire_cracker = 0x7f0c0113;
        public static final int fire_down_smoke = 0x7f0c0116;
        public static final int fire_up_smoke = 0x7f0c0115;
        /**
         * fix_nt_body is the only fix_nt_* entry with a fixed value. The other fix_nt_* fields
         * that follow are 0 until assigned.
         */
        public static final int fix_nt_body = 0x7f0c0023;
        public static int fix_nt_call_num;
        public static int fix_nt_extArea;
        public static int fix_nt_ext_content;
        public static int fix_nt_ext_title;
        public static int fix_nt_icon;
        public static int fix_nt_line3;
        public static int fix_nt_line4;
        public static int fix_nt_sms_num;
        public static int fix_nt_wifi;
        public static int fix_nt_withdraw;
        public static final int flashsmoke = 0x7f0c019c;
        public static final int flashsmokecontainer = 0x7f0c019b;
        public static final int float_guide_btn = 0x7f0c00b2;
        public static final int float_view_line1 = 0x7f0c012d;
        public static final int float_view_line2 = 0x7f0c0132;
        public static final int floating_search_word_mask = 0x7f0c0105;
        public static final int footerContent = 0x7f0c01d7;
        public static final int footerIcon = 0x7f0c01d6;
        public static final int footerTip = 0x7f0c01d5;
        public static final int found_more_name = 0x7f0c01d1;
        public static final int frame = 0x7f0c01e6;
        public static final int frame_feed_back = 0x7f0c0109;
        public static final int frame_feed_back_sim = 0x7f0c00cf;
        public static final int frame_feed_back_success = 0x7f0c0108;
        public static final int full_screen_bg = 0x7f0c0284;
        public static final int function_special_arrow = 0x7f0c0101;
    }

    /**
     * Unlike ViewIds, these values run without gaps in name order. aaaa_fix_nt is 0x7f030000 and
     * tools_page_root_layout is 0x7f0300b8 (184), so the class holds 185 consecutive ids.
     */
    public static final class LayoutRes {
        /**
         * Because the values follow name order, inserting a name that sorts earlier shifts the
         * value of every later entry by one.
         */
        public static final int aaaa_fix_nt = 0x7f030000;
        public static final int aaab_custom_nt = 0x7f030001;
        public static final int aaac_custom_ext_nt = 0x7f030002;
        public static final int aaad_img_nt = 0x7f030003;
        public static final int aaae_fix_nt = 0x7f030004;
        public static final int aaaf_fix_ext_nt = 0x7f030005;
        public static final int add_card_success_layout = 0x7f030006;
        /**
         * This name differs from the next one only by a trailing underscore, and the two values
         * are adjacent (0x7f030007 and 0x7f030008). Take care to reference the intended one.
         */
        public static final int base_privacy_pattern_enter_psw = 0x7f030007;
        public static final int base_privacy_pattern_enter_psw_ = 0x7f030008;
        public static final int card_item_layout = 0x7f030009;
        public static final int default_logo_layout = 0x7f03000a;
        public static final int dialog_dont_remind_again = 0x7f03000b;
        /**
         * ViewIds.empty_view (0x7f0c0107) has the same name as this field but a different value.
         * Always qualify the name with its class.
         */
        public static final int empty_view = 0x7f03000c;
        public static final int guide_view_layout = 0x7f03000d;
        public static final int guide_xiaomi = 0x7f03000e;
        public static final int item_gallery_fill = 0x7f03000f;
        public static final int item_gridview = 0x7f030010;
        public static final int item_gridview_sc = 0x7f030011;
        public static final int keyboard = 0x7f030012;
        public static final int lay_lottery_enter = 0x7f030013;
        public static final int layout_about = 0x7f030014;
        public static final int layout_access_open_guide = 0x7f030015;
        public static final int layout_account_profile = 0x7f030016;
        public static final int layout_ad = 0x7f030017;
        public static final int layout_ad_one_app = 0x7f030018;
        public static final int layout_ad_three_app = 0x7f030019;
        public static final int layout_app_item = 0x7f03001a;
        public static final int layout_auto_boot_list = 0x7f03001b;
        public static final int layout_bottom_quick_panel_view = 0x7f03001c;
        public static final int layout_browser_choose_view = 0x7f03001d;
        public static final int layout_button = 0x7f03001e;
        public static final int layout_color_egg = 0x7f03001f;
        public static final int layout_comad_view = 0x7f030020;
        public static final int layout_common_card_view = 0x7f030021;
        public static final int layout_common_guide_page = 0x7f030022;
        public static final int layout_complex_table = 0x7f030023;
        public static final int layout_content_close_action = 0x7f030024;
        public static final int layout_content_exit_software = 0x7f030025;
        public static final int layout_content_recommend_friends = 0x7f030026;
        public static final int layout_content_sms_set = 0x7f030027;
        public static final int layout_content_update_software = 0x7f030028;
        public static final int layout_cts_main_gridview = 0x7f030029;
        public static final int layout_desk_assistance_alpha = 0x7f03002a;
        public static final int layout_desk_assistance_task_item = 0x7f03002b;
        public static final int layout_desk_assistant_tip_window = 0x7f03002c;
        public static final int layout_desk_float_guide = 0x7f03002d;
        public static final int layout_desktop_dialog = 0x7f03002e;
        public static final int layout_detail_guide_style = 0x7f03002f;
        public static final int layout_detail_guide_style_for_dialog = 0x7f030030;
        public static final int layout_deviceinfo_bottom_view = 0x7f030031;
        public static final int layout_deviceinfo_item_view = 0x7f030032;
        public static final int layout_dialog = 0x7f030033;
        public static final int layout_dialog_captcha = 0x7f030034;
        public static final int layout_double_sim = 0x7f030035;
        public static final int layout_empty_dialog = 0x7f030036;
        public static final int layout_empty_tips = 0x7f030037;
        public static final int layout_expanded_taskview = 0x7f030038;
        public static final int layout_expanded_tips_normal_view = 0x7f030039;
        public static final int layout_expanded_tips_optimize_view = 0x7f03003a;
        public static final int layout_expanded_view = 0x7f03003b;
        public static final int layout_feedback = 0x7f03003c;
        public static final int layout_festival_color_egg = 0x7f03003d;
        /**
         * The festival_color_egg variants differ only in trailing underscores and suffixes. Their
         * values run in that order from 0x7f03003d to 0x7f030043.
         */
        public static final int layout_festival_color_egg_ = 0x7f03003e;
        public static final int layout_festival_color_egg__ = 0x7f03003f;
        public static final int layout_festival_color_egg___0 = 0x7f030040;
        public static final int layout_festival_color_egg___1 = 0x7f030041;
        public static final int layout_festival_color_egg___2 = 0x7f030042;
        public static final int layout_festival_color_egg___3 = 0x7f030043;
        public static final int layout_fire_cracker = 0x7f030044;
        public static final int layout_floatwidow_guide = 0x7f030045;
        public static final int layout_floatwidow_tips = 0x7f030046;
        public static final int layout_floatwindow_helper = 0x7f030047;
        public static final int layout_function_view = 0x7f030048;
        public static final int layout_gallery = 0x7f030049;
        public static final int layout_guide_back_top = 0x7f03004a;
        public static final int layout_guide_bg = 0x7f03004b;
        public static final int layout_guide_mini = 0x7f03004c;
        public static final int layout_guide_page = 0x7f03004d;
        /**
         * layout_guide_page, then page1, page2 and page3 take four consecutive ids, from
         * 0x7f03004d to 0x7f030050. layout_guide_page_gray follows at 0x7f030051.
         */
        public static final int layout_guide_page1 = 0x7f03004e;
        public static final int layout_guide_page2 = 0x7f03004f;
        public static final int layout_guide_page3 = 0x7f030050;
        public static final int layout_guide_page_gray = 0x7f030051;
        public static final int layout_guide_v2_gray = 0x7f030052;
        public static final int layout_guide_v2_new = 0x7f030053;
        public static final int layout_guide_v2_old = 0x7f030054;
        public static final int layout_guide_vertical_new = 0x7f030055;
        public static final int layout_info_header = 0x7f030056;
        public static final int layout_intercept_sms = 0x7f030057;
        public static final int layout_isolation_area = 0x7f030058;
        public static final int layout_isolation_item_detail = 0x7f030059;
        public static final int layout_left_quick_panel_view = 0x7f03005a;
        public static final int layout_lockpattern = 0x7f03005b;
        public static final int layout_lotterycolor_egg = 0x7f03005c;
        public static final int layout_main_auth = 0x7f03005d;
        public static final int layout_main_page = 0x7f03005e;
        public static final int layout_message_center_item = 0x7f03005f;
        public static final int layout_mobile_down_auth1 = 0x7f030060;
        public static final int layout_mobile_down_auth2 = 0x7f030061;
        public static final int layout_msg_ad_bar = 0x7f030062;
        public static final int layout_msg_center_item = 0x7f030063;
        public static final int layout_mutil_virus_desktop_view = 0x7f030064;
        public static final int layout_pattern_setting_header = 0x7f030065;
        public static final int layout_pedestal = 0x7f030066;
        public static final int layout_performance = 0x7f030067;
        public static final int layout_performance_view = 0x7f030068;
        public static final int layout_personal_center_header = 0x7f030069;
        public static final int layout_phone_card_check_view = 0x7f03006a;
        public static final int layout_phone_data = 0x7f03006b;
        public static final int layout_phone_optimization = 0x7f03006c;
        public static final int layout_pinned_listview = 0x7f03006d;
        public static final int layout_pinnedheader = 0x7f03006e;
        public static final int layout_plus_card = 0x7f03006f;
        public static final int layout_privacy_pattern_footer_view = 0x7f030070;
        public static final int layout_privacy_pattern_header_view = 0x7f030071;
        public static final int layout_process_optimize_header = 0x7f030072;
        public static final int layout_progress = 0x7f030073;
        public static final int layout_progress_text = 0x7f030074;
        public static final int layout_qq_passwd_auth = 0x7f030075;
        public static final int layout_reboot = 0x7f030076;
        public static final int layout_reboot_dialog = 0x7f030077;
        public static final int layout_result_item = 0x7f030078;
        public static final int layout_right_quick_panel_view = 0x7f030079;
        public static final int layout_ring_view = 0x7f03007a;
        public static final int layout_risk_dialog = 0x7f03007b;
        public static final int layout_risksoftware_shower = 0x7f03007c;
        public static final int layout_roket = 0x7f03007d;
        public static final int layout_root_state = 0x7f03007e;
        public static final int layout_root_step = 0x7f03007f;
        public static final int layout_root_step_googleplay = 0x7f030080;
        public static final int layout_running_processes_list = 0x7f030081;
        public static final int layout_scan_detail = 0x7f030082;
        public static final int layout_scavengercover = 0x7f030083;
        public static final int layout_secure_pedestal = 0x7f030084;
        public static final int layout_short_cut_choose_view = 0x7f030085;
        public static final int layout_software_update = 0x7f030086;
        public static final int layout_space_percent_bar = 0x7f030087;
        public static final int layout_splash = 0x7f030088;
        public static final int layout_splash_business = 0x7f030089;
        public static final int layout_splash_mini = 0x7f03008a;
        public static final int layout_state_template_header = 0x7f03008b;
        public static final int layout_state_template_process_header = 0x7f03008c;
        public static final int layout_status_bar_tip_view = 0x7f03008d;
        public static final int layout_svg_pic_item_view = 0x7f03008e;
        public static final int layout_tab_title = 0x7f03008f;
        public static final int layout_tab_view = 0x7f030090;
        public static final int layout_template_common_title_image = 0x7f030091;
        public static final int layout_template_scan_header = 0x7f030092;
        public static final int layout_template_virusscan_header = 0x7f030093;
        public static final int layout_tips_info_view = 0x7f030094;
        public static final int layout_tips_left = 0x7f030095;
        public static final int layout_tips_right = 0x7f030096;
        public static final int layout_uninstall_proctect_lock = 0x7f030097;
        public static final int layout_user_guide_tips_bottom_view = 0x7f030098;
        public static final int layout_user_guide_tips_right_view = 0x7f030099;
        public static final int layout_user_log = 0x7f03009a;
        public static final int layout_virus_report = 0x7f03009b;
        public static final int layout_virus_scan_ability_msg = 0x7f03009c;
        public static final int layout_viruskiller_scan = 0x7f03009d;
        public static final int layout_web_ui = 0x7f03009e;
        public static final int layout_webview_template = 0x7f03009f;
        public static final int layout_white_list_header = 0x7f0300a0;
        public static final int list_dropdown_refesh_header = 0x7f0300a1;
        public static final int loading_page_layout = 0x7f0300a2;
        public static final int lottery_enter_info = 0x7f0300a3;
        public static final int main_page_layout = 0x7f0300a4;
        public static final int mainpage_listview_footer = 0x7f0300a5;
        public static final int net800_intr_page = 0x7f0300a6;
        public static final int net800_res_page = 0x7f0300a7;
        public static final int net_transport_risk_confirm = 0x7f0300a8;
        public static final int nq_page = 0x7f0300a9;
        public static final int pict_layout_viewpager_container = 0x7f0300aa;
        public static final int popup_menu_item_wv = 0x7f0300ab;
        /**
         * This differs from base_privacy_pattern_enter_psw (0x7f030007) only by its prefix. The
         * two are separate entries with separate values.
         */
        public static final int privacy_pattern_enter_psw = 0x7f0300ac;
        public static final int privacy_pattern_psw_set = 0x7f0300ad;
        public static final int privacy_psw_verify = 0x7f0300ae;
        public static final int progress_nt = 0x7f0300af;
        public static final int remove_card_page_layout = 0x7f0300b0;
        public static final int remove_card_page_listview_footer = 0x7f0300b1;
        public static final int scanresult_detailed_header = 0x7f0300b2;
        public static final int scanresult_detailed_list = 0x7f0300b3;
        public static final int security_webview_page = 0x7f0300b4;
        public static final int share_dlg_content = 0x7f0300b5;
        public static final int software_recommand_single_layout = 0x7f0300b6;
        public static final int special_recommend_item = 0x7f0300b7;
        /**
         * This is the highest value in the class at 0x7f0300b8. A new name that sorts after it
         * would take 0x7f0300b9 without shifting any existing id.
         */
        public static final int tools_page_root_layout = 0x7f0300b8;
    }
}
