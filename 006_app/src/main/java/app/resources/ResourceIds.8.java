package app.resources;

/**
 * Holds integer resource identifiers grouped by kind in nested classes. The same field name can
 * appear in more than one group with a different value, so always qualify it with its group.
 * ViewIds.arrow is 2131493194, while Drawable2.arrow is 2130837521.
 */
public final class ResourceIds {

    /**
     * Identifiers for views, usable wherever a view id is expected. Every field here is a blank
     * final that the static block assigns exactly once. These are not compile-time constants.
     * Callers read them from this class at run time instead of having the numbers copied in when
     * they compile. They therefore cannot serve as switch case labels or annotation values.
     */
    public static final class ViewIds {
        /**
         * Adding a field here also needs a matching assignment in the static block. A static blank
         * final left unassigned, or assigned twice, does not compile.
         */
        public static final int arrow;
        public static final int arrow_btn;
        public static final int baseline;
        public static final int bg_view;
        public static final int btn;
        public static final int btn_lockview_key;
        public static final int button;
        /**
         * The spelling "protocal" is part of the identifier, and any code that refers to it uses
         * the same spelling.
         */
        public static final int checkbox_protocal_agree;
        public static final int clear_all;
        public static final int comEditTextContent;
        public static final int comEditTextTip;
        public static final int container;
        public static final int copy_number;
        public static final int cst_nt_btn;
        public static final int cst_nt_btn_text;
        public static final int cst_nt_ext_text;
        public static final int cst_nt_icon;
        public static final int cst_nt_img1;
        public static final int cst_nt_img2;
        public static final int cst_nt_img3;
        public static final int cst_nt_img4;
        public static final int cst_nt_img5;
        public static final int cst_nt_padding_left;
        public static final int cst_nt_padding_right;
        public static final int cst_nt_text1;
        public static final int cst_nt_text2;
        public static final int cst_nt_text3;
        public static final int cst_nt_text4;
        public static final int cst_nt_text5;
        public static final int cst_nt_text6;
        public static final int cst_nt_title;
        public static final int del_last;
        public static final int dialog_button_gap;
        public static final int dialog_button_layout;
        public static final int dialog_button_one;
        public static final int dialog_button_one_layout;
        public static final int dialog_button_two;
        public static final int dialog_content_layout;
        public static final int dialog_content_text;
        public static final int dialog_count_down_text;
        public static final int dialog_main_content_layout;
        public static final int dialog_title_divider;
        public static final int dialog_title_icon;
        public static final int dialog_title_layout;
        public static final int dialog_title_text;
        public static final int divider;
        public static final int et_lockview_pwd;
        public static final int fix_nt_call_num;
        public static final int fix_nt_extArea;
        public static final int fix_nt_ext_content;
        public static final int fix_nt_ext_title;
        public static final int fix_nt_icon;
        public static final int fix_nt_line3;
        public static final int fix_nt_line4;
        public static final int fix_nt_sms_num;
        public static final int fix_nt_wifi;
        public static final int fix_nt_withdraw;
        public static final int group1;
        public static final int group2;
        public static final int guide_close;
        public static final int guide_img_in;
        public static final int guide_in_mainpage_text;
        public static final int guide_main;
        public static final int guide_protocal;
        public static final int guide_root;
        public static final int guide_tips;
        public static final int guide_xiaomi_close;
        public static final int guide_xiaomi_window_text;
        public static final int head_img;
        public static final int icon;
        public static final int image;
        public static final int imageview_logo;
        public static final int indicator;
        public static final int introduce1;
        public static final int introduce2;
        public static final int item_gallery;
        public static final int item_image;
        public static final int iv_tip;
        public static final int keng1;
        public static final int keyboard;
        public static final int layout;
        public static final int layout_dot;
        public static final int layout_failmsg;
        public static final int layout_start_now;
        public static final int left_top_close;
        public static final int left_top_return;
        public static final int loadingView;
        public static final int loading_view;
        public static final int lock_mind;
        public static final int newimg;
        public static final int nt_padding1;
        public static final int nt_padding2;
        public static final int nt_pro_gcoat;
        public static final int nt_pro_rcoat;
        public static final int nt_pro_ycoat;
        public static final int nt_progress_text;
        public static final int nt_progressbar_green;
        public static final int nt_progressbar_red;
        public static final int nt_progressbar_yellow;
        /**
         * The digit ids are not one contiguous run in 0-to-9 order. num1 to num9 are consecutive:
         * num1 is 2131492948, and num1 + 8 = 2131492956 = num9. num0 is 2131492958, two past num9,
         * with clear_all (2131492957) between them. Because of that gap, num0 + d does not give
         * the id for digit d. Map digits to ids explicitly.
         */
        public static final int num0;
        public static final int num1;
        public static final int num2;
        public static final int num3;
        public static final int num4;
        public static final int num5;
        public static final int num6;
        public static final int num7;
        public static final int num8;
        public static final int num9;
        public static final int open_btn;
        public static final int page_err;
        public static final int private_protocal;
        public static final int progress;
        public static final int progress_bar;
        public static final int progress_title;
        public static final int progressbar;
        public static final int remoteview_fix_nt_title;
        public static final int remoteview_progress_left_image;
        public static final int remoteview_progress_num;
        public static final int remoteview_progress_title;
        public static final int remoteview_progressbar;
        public static final int right_top_button_layout;
        public static final int right_top_imagebutton;
        public static final int scan_header;
        public static final int scrollview;
        public static final int splash_bg;
        public static final int summary;
        public static final int tab_title;
        public static final int tab_title_bar;
        public static final int tab_title_text;
        public static final int textview;
        public static final int textview_protocal;
        public static final int title;
        public static final int titleBar;
        public static final int title_text;
        public static final int webview;

        static {
            // This block runs once, the first time any ViewIds field is read. All the ids become
            // available together at that point. Until then no field of this class has been
            // touched.
            arrow = 2131493194;
            arrow_btn = 2131493462;
            baseline = 2131493438;
            bg_view = 2131493461;
            btn = 2131493191;
            btn_lockview_key = 2131493468;
            button = 2131492931;
            checkbox_protocal_agree = 2131493186;
            // clear_all, num0 and del_last take three consecutive values (2131492957, 2131492958,
            // 2131492959), directly after num9.
            clear_all = 2131492957;
            comEditTextContent = 2131493023;
            comEditTextTip = 2131493021;
            container = 2131493497;
            copy_number = 2131493144;
            cst_nt_btn = 2131492878;
            cst_nt_btn_text = 2131492879;
            cst_nt_ext_text = 2131492882;
            cst_nt_icon = 2131492865;
            // The numbered text and image ids interleave with a stride of 2, not 1. textN =
            // 2131492867 + 2*(N-1) and imgN = 2131492868 + 2*(N-1). For N = 3 that gives
            // 2131492871 and 2131492872, matching cst_nt_text3 and cst_nt_img3. There are six
            // texts but only five images, so text6 (2131492877) has no image partner.
            cst_nt_img1 = 2131492868;
            cst_nt_img2 = 2131492870;
            cst_nt_img3 = 2131492872;
            cst_nt_img4 = 2131492874;
            cst_nt_img5 = 2131492876;
            // cst_nt_padding_left (2131492864) is the lowest value in the cst_nt group.
            // cst_nt_padding_right (2131492880) follows cst_nt_btn_text. cst_nt_ext_text
            // (2131492882) sits one further on, with 2131492881 not used by any field here.
            cst_nt_padding_left = 2131492864;
            cst_nt_padding_right = 2131492880;
            cst_nt_text1 = 2131492867;
            cst_nt_text2 = 2131492869;
            cst_nt_text3 = 2131492871;
            cst_nt_text4 = 2131492873;
            cst_nt_text5 = 2131492875;
            cst_nt_text6 = 2131492877;
            cst_nt_title = 2131492866;
            del_last = 2131492959;
            // The dialog ids are not in one block. dialog_title_layout through dialog_button_two
            // run 2131493043 to 2131493051 in layout-like order: title, icon, text, main content,
            // content, buttons. dialog_title_divider is 2131493063, and dialog_content_text,
            // dialog_count_down_text and dialog_button_one_layout are 2131493352 to 2131493354. Do
            // not derive one dialog id from another by offset.
            dialog_button_gap = 2131493050;
            dialog_button_layout = 2131493048;
            dialog_button_one = 2131493049;
            dialog_button_one_layout = 2131493354;
            dialog_button_two = 2131493051;
            dialog_content_layout = 2131493047;
            dialog_content_text = 2131493352;
            dialog_count_down_text = 2131493353;
            dialog_main_content_layout = 2131493046;
            dialog_title_divider = 2131493063;
            dialog_title_icon = 2131493044;
            dialog_title_layout = 2131493043;
            dialog_title_text = 2131493045;
            divider = 2131493554;
            et_lockview_pwd = 2131493466;
            // The fix_nt ids are spread between 2131492884 and 2131492905 and interleave with the
            // nt_ progress ids. Their order does not follow the field names. fix_nt_line4
            // (2131492900) is lower than fix_nt_line3 (2131492901).
            fix_nt_call_num = 2131492896;
            fix_nt_extArea = 2131492902;
            fix_nt_ext_content = 2131492904;
            fix_nt_ext_title = 2131492903;
            fix_nt_icon = 2131492884;
            fix_nt_line3 = 2131492901;
            fix_nt_line4 = 2131492900;
            fix_nt_sms_num = 2131492895;
            fix_nt_wifi = 2131492898;
            fix_nt_withdraw = 2131492905;
            group1 = 2131493339;
            group2 = 2131493341;
            guide_close = 2131493145;
            guide_img_in = 2131493190;
            guide_in_mainpage_text = 2131493200;
            guide_main = 2131493189;
            guide_protocal = 2131493185;
            guide_root = 2131493181;
            guide_tips = 2131493143;
            guide_xiaomi_close = 2131492934;
            guide_xiaomi_window_text = 2131492935;
            head_img = 2131493464;
            icon = 2131492909;
            image = 2131492919;
            imageview_logo = 2131493184;
            indicator = 2131493439;
            introduce1 = 2131492920;
            introduce2 = 2131492921;
            item_gallery = 2131493175;
            item_image = 2131492937;
            iv_tip = 2131493551;
            keng1 = 2131492922;
            keyboard = 2131493470;
            layout = 2131493550;
            layout_dot = 2131493176;
            layout_failmsg = 2131493498;
            layout_start_now = 2131493188;
            left_top_close = 2131493500;
            left_top_return = 2131493440;
            // loadingView (2131493195) and loading_view (2131493382) differ only in naming style,
            // but they are distinct ids. A lookup with one will not find a view tagged with the
            // other.
            loadingView = 2131493195;
            loading_view = 2131493382;
            lock_mind = 2131493465;
            newimg = 2131493553;
            nt_padding1 = 2131492894;
            nt_padding2 = 2131492897;
            // The coloured progress ids alternate between coat and bar in green, yellow, red
            // order. gcoat is 2131492887 and green 2131492888, ycoat 2131492889 and yellow
            // 2131492890, rcoat 2131492891 and red 2131492892. The shared nt_progress_text follows
            // at 2131492893.
            nt_pro_gcoat = 2131492887;
            nt_pro_rcoat = 2131492891;
            nt_pro_ycoat = 2131492889;
            nt_progress_text = 2131492893;
            nt_progressbar_green = 2131492888;
            nt_progressbar_red = 2131492892;
            nt_progressbar_yellow = 2131492890;
            num0 = 2131492958;
            num1 = 2131492948;
            num2 = 2131492949;
            num3 = 2131492950;
            num4 = 2131492951;
            num5 = 2131492952;
            num6 = 2131492953;
            num7 = 2131492954;
            num8 = 2131492955;
            num9 = 2131492956;
            open_btn = 2131493192;
            page_err = 2131493499;
            private_protocal = 2131493193;
            // progress, progress_bar, progressbar and remoteview_progressbar are four separate
            // ids: 2131493218, 2131493444, 2131492914 and 2131493559. Pick the one the inflated
            // layout actually uses.
            progress = 2131493218;
            progress_bar = 2131493444;
            progress_title = 2131493443;
            progressbar = 2131492914;
            // remoteview_fix_nt_title (2131492885) falls inside the fix_nt range. The other
            // remoteview_ ids sit together at 2131493557 to 2131493560, with 2131493557 on the
            // left image and the progress bar, title and number following.
            remoteview_fix_nt_title = 2131492885;
            remoteview_progress_left_image = 2131493557;
            remoteview_progress_num = 2131493560;
            remoteview_progress_title = 2131493558;
            remoteview_progressbar = 2131493559;
            right_top_button_layout = 2131493441;
            right_top_imagebutton = 2131493442;
            scan_header = 2131493337;
            scrollview = 2131492932;
            splash_bg = 2131493424;
            summary = 2131493340;
            tab_title = 2131493437;
            tab_title_bar = 2131493436;
            tab_title_text = 2131493435;
            textview = 2131493552;
            textview_protocal = 2131493187;
            // title, title_text, titleBar, tab_title and tab_title_text all hold different values,
            // so these near-identical names are not interchangeable.
            title = 2131492940;
            titleBar = 2131493197;
            title_text = 2131493183;
            webview = 2131493219;
        }
    }

    /**
     * Identifiers for drawables. Fields given an initializer here are constant variables. The
     * compiler copies their values into any class that uses them, so changing a number only takes
     * effect in a caller after that caller is recompiled.
     */
    public static final class Drawable2 {
        /**
         * The initialized values rise by one per field in declaration order, starting from
         * 2130837504. For example, accelerate_mask_tick is 2130837504 + 6 = 2130837510. Nothing
         * here checks for duplicates, so a number edited by hand can silently equal a neighbour's
         * value.
         */
        public static final int accelerate_close = 2130837504;
        public static final int accelerate_guide = 2130837505;
        public static final int accelerate_mask_hole = 2130837506;
        public static final int accelerate_mask_inside = 2130837507;
        public static final int accelerate_mask_light = 2130837508;
        public static final int accelerate_mask_outside = 2130837509;
        public static final int accelerate_mask_tick = 2130837510;
        public static final int ad_btn_selector = 2130837511;
        public static final int ad_common_list_bg_default2 = 2130837512;
        public static final int ad_common_list_bg_pressed2 = 2130837513;
        public static final int antitheft_icon_lock_big = 2130837514;
        public static final int antitheft_keyboard_button_left_default = 2130837515;
        public static final int antitheft_keyboard_button_left_pressed = 2130837516;
        public static final int antitheft_keyboard_button_middle_default = 2130837517;
        public static final int antitheft_keyboard_button_middle_pressed = 2130837518;
        public static final int app_icon_default_1 = 2130837519;
        public static final int ar_li_appmgr_closed = 2130837520;
        /**
         * This drawable id is unrelated to ViewIds.arrow. The two share only the field name.
         */
        public static final int arrow = 2130837521;
        public static final int auto_boot_apps = 2130837522;
        public static final int avatar_base = 2130837523;
        public static final int avatar_prefetch = 2130837524;
        public static final int avatar_prefetch_flash = 2130837525;
        public static final int avatar_prefetch_pressed = 2130837526;
        public static final int avatar_prefetch_selector = 2130837527;
        public static final int base_round_selector = 2130837528;
        public static final int bg_lottery_info = 2130837529;
        public static final int bg_performance_show = 2130837530;
        public static final int bg_popup_menu_top;
        public static final int bg_subtitle = 2130837532;
        public static final int bird = 2130837533;
        public static final int bonus_city = 2130837534;
        public static final int bonus_tricker = 2130837535;
        public static final int bottom_shader = 2130837536;
        public static final int brower_progress = 2130837537;
        public static final int brower_progress_style = 2130837538;
        public static final int button_download_advance = 2130837539;
        public static final int button_download_bg = 2130837540;
        public static final int button_gray_bg;
        public static final int button_green_bg_default = 2130837542;
        public static final int button_green_bg_pressed = 2130837543;
        public static final int button_green_selector;
        public static final int button_normal = 2130837545;
        public static final int button_pressed = 2130837546;
        public static final int button_red_bg_default = 2130837547;
        public static final int button_red_bg_pressed = 2130837548;
        public static final int button_red_selector;
        public static final int button_transparent_bg_default;
        public static final int button_white_bg_default = 2130837551;
        public static final int button_white_bg_pressed = 2130837552;
        public static final int button_white_selector;
        public static final int captcha_loading_image = 2130837554;
        public static final int cardpop = 2130837555;
        public static final int checkbox_selector;
        public static final int checkbox_small_gray_selector;
        public static final int checkbox_small_selector;
        public static final int common_arrow_default = 2130837559;
        public static final int common_arrow_down = 2130837560;
        public static final int common_blank_logo = 2130837561;
        public static final int common_ic_headbar_search = 2130837562;
        public static final int common_list_arrow;
        public static final int common_list_arrow_white = 2130837564;
        public static final int common_list_bg_default = 2130837565;
        public static final int common_list_bg_default1 = 2130837566;
        public static final int common_list_bg_default2 = 2130837567;
        public static final int common_list_bg_pressed = 2130837568;
        public static final int common_list_bg_pressed1 = 2130837569;
        public static final int common_list_bg_pressed2 = 2130837570;
        public static final int common_loading;
        /**
         * Declaration order is alphabetical, so the frames do not follow numeric order.
         * common_loading_ripple_10 (2130837574) sits between _1 (2130837573) and _2 (2130837575).
         * Here _1 + 1 gives frame 10, not frame 2. Build any frame sequence from the named fields,
         * not by adding an index.
         */
        public static final int common_loading_ripple = 2130837572;
        public static final int common_loading_ripple_1 = 2130837573;
        public static final int common_loading_ripple_10 = 2130837574;
        public static final int common_loading_ripple_2 = 2130837575;
        public static final int common_loading_ripple_3 = 2130837576;
        public static final int common_loading_ripple_4 = 2130837577;
        public static final int common_loading_ripple_5 = 2130837578;
        public static final int common_loading_ripple_6 = 2130837579;
        public static final int common_loading_ripple_7 = 2130837580;
        public static final int common_loading_ripple_8 = 2130837581;
        public static final int common_loading_ripple_9 = 2130837582;
        public static final int common_popup_bottom = 2130837583;
        public static final int common_popup_title = 2130837584;
        public static final int common_popup_title_red = 2130837585;
        public static final int common_radio_box_off = 2130837586;
        public static final int common_radio_box_on = 2130837587;
        public static final int common_safe_list_icon_ad = 2130837588;
        public static final int common_safe_list_icon_pay = 2130837589;
        public static final int common_safe_list_icon_qq = 2130837590;
        public static final int common_safe_list_icon_report = 2130837591;
        public static final int common_saft_icon_setting_normal = 2130837592;
        public static final int common_scan_complete;
        public static final int common_scan_warning;
        public static final int common_segmentation;
        public static final int common_select_check_off = 2130837596;
        public static final int common_select_check_on = 2130837597;
        public static final int common_select_check_small_off = 2130837598;
        public static final int common_select_check_small_on = 2130837599;
        public static final int common_select_small_off = 2130837600;
        public static final int common_select_small_on = 2130837601;
        public static final int common_select_small_on_gray = 2130837602;
        public static final int common_setting_line_bg;
        public static final int common_setting_list_bg_default = 2130837604;
        public static final int common_setting_list_bg_pressed = 2130837605;
        public static final int common_shadow = 2130837606;
        public static final int common_switch_off = 2130837607;
        public static final int common_switch_off_bg = 2130837608;
        public static final int common_tab_arrow = 2130837609;
        public static final int common_tips_icon_blue;
        public static final int common_tips_icon_cancel;
        public static final int common_tips_icon_complete;
        public static final int common_tips_icon_dot;
        public static final int common_tips_icon_green;
        public static final int common_tips_icon_loading;
        public static final int common_tips_icon_red;
        public static final int common_tips_icon_stop;
        public static final int common_tips_icon_warning;
        public static final int common_tips_icon_white;
        public static final int common_tips_icon_yellow;
        public static final int content_about_logo = 2130837621;
        public static final int content_bg_default = 2130837622;
        public static final int content_bg_white = 2130837623;
        public static final int content_blank_icon = 2130837624;
        public static final int content_blank_icon_sc = 2130837625;
        public static final int content_button_bg = 2130837626;
        public static final int content_edittext_bg = 2130837627;
        public static final int content_edittext_bg_left = 2130837628;
        public static final int content_edittext_bg_right = 2130837629;
        public static final int content_edittext_custom_bg = 2130837630;
        public static final int content_edittext_lable_left = 2130837631;
        public static final int content_edittext_lable_right = 2130837632;
        public static final int content_icon_star_1;
        public static final int content_icon_star_2;
        public static final int content_icon_star_3;
        public static final int content_icon_status_4 = 2130837636;
        public static final int content_keyboard_button_left = 2130837637;
        public static final int content_keyboard_button_left_default = 2130837638;
        public static final int content_keyboard_button_left_pressed = 2130837639;
        public static final int content_keyboard_button_middle = 2130837640;
        public static final int content_keyboard_button_middle_default = 2130837641;
        public static final int content_keyboard_icon_backspace = 2130837642;
        public static final int content_loading_bg = 2130837643;
        public static final int content_loading_small;
        public static final int content_loading_small_white;
        public static final int content_privacy_icon_tips = 2130837646;
        public static final int content_privacy_relevance_bg = 2130837647;
        public static final int content_privacy_sequence_bg;
        public static final int content_privacy_sequence_icon_num_small;
        public static final int content_setting_bg_all_default = 2130837650;
        public static final int content_setting_bg_all_pressed = 2130837651;
        public static final int content_setting_bg_down_default = 2130837652;
        public static final int content_setting_bg_down_pressed = 2130837653;
        public static final int content_setting_bg_middle_default = 2130837654;
        public static final int content_setting_bg_middle_pressed = 2130837655;
        public static final int content_setting_bg_up_default = 2130837656;
        public static final int content_setting_bg_up_pressed = 2130837657;
        public static final int content_switch_default_disable = 2130837658;
        public static final int content_tipsbar_bg;
        public static final int content_tipsbar_close;
        public static final int content_tool_icon_default = 2130837661;
        public static final int content_tool_loading_big = 2130837662;
        public static final int content_tool_root_icon_done = 2130837663;
        public static final int content_tool_root_icon_undone = 2130837664;
        public static final int content_tool_root_image_01 = 2130837665;
        public static final int content_tool_root_image_02 = 2130837666;
        public static final int content_tool_root_image_googleplay = 2130837667;
        public static final int ct_default_ad_bg = 2130837668;
        public static final int ctp_bottom_rounded_white_bg = 2130837669;
        public static final int default_face = 2130837670;
        public static final int default_photo = 2130837671;
        public static final int desk_float_guide = 2130837672;
        public static final int desk_float_guide_callshow = 2130837673;
        public static final int desktop_bg = 2130837674;
        public static final int desktop_rocket_launch_1 = 2130837675;
        public static final int desktop_rocket_launch_2 = 2130837676;
        public static final int desktop_smoke_m = 2130837677;
        public static final int desktop_smoke_t = 2130837678;
        public static final int dialog_button_selector = 2130837679;
        public static final int dialog_button_white_bg_left;
        public static final int dialog_button_white_bg_one;
        public static final int dialog_button_white_bg_right;
        public static final int dialog_middle_button_selector = 2130837683;
        public static final int dialog_title_blue_bg;
        public static final int dialog_title_red_bg;
        public static final int dialog_white_bg;
        public static final int dot_normal = 2130837687;
        public static final int dot_on = 2130837688;
        /**
         * download_prem_0 and download_prem_1 are adjacent (2130837689 and 2130837690), so their
         * numeric order matches the suffix. The ripple frames above show that this cannot be
         * assumed once a suffix reaches two digits.
         */
        public static final int download_prem_0 = 2130837689;
        public static final int download_prem_1 = 2130837690;
        public static final int drawing_bg_projection_1 = 2130837691;
        public static final int drawing_bg_projection_2 = 2130837692;
        public static final int drawing_icon = 2130837693;
        public static final int drawing_icon_9grids = 2130837694;
        public static final int drawing_icon_wrong = 2130837695;
        public static final int drawing_right = 2130837696;
        public static final int drawing_wrong = 2130837697;
        public static final int editext_default;
        public static final int editext_focus;
        public static final int editext_selector;
        public static final int editext_warn;
        public static final int empty_secrecy_drawing = 2130837702;
        /**
         * emui23, emui30 and emui31 run 2130837703 to 2130837705. These are drawable names only.
         * Nothing in this class ties them to any condition.
         */
        public static final int emui23 = 2130837703;
        public static final int emui30 = 2130837704;
        public static final int emui31 = 2130837705;
        public static final int enter = 2130837706;
        public static final int examination_tips_bg_blue = 2130837707;
        public static final int examination_tips_bg_blue_pressed = 2130837708;
        public static final int examination_tips_bg_blue_selector;
        public static final int examination_tips_bg_green = 2130837710;
        public static final int examination_tips_bg_green_pressed = 2130837711;
        public static final int examination_tips_bg_green_selector;
        public static final int examination_tips_bg_red = 2130837713;
        public static final int examination_tips_bg_red_pressed = 2130837714;
        public static final int examination_tips_bg_red_selector;
        public static final int expand_bg_blue = 2130837716;
        public static final int expand_bg_red = 2130837717;
        public static final int expand_bg_yellow = 2130837718;
        public static final int expand_icon_blue = 2130837719;
        public static final int expand_icon_other = 2130837720;
        public static final int expand_icon_red = 2130837721;
        public static final int expand_icon_yellow = 2130837722;
        public static final int fix_nt_bg = 2130837723;
        public static final int floating_bg_down_default = 2130837724;
        public static final int floating_bg_up_01 = 2130837725;
        public static final int floating_bg_up_02 = 2130837726;
        public static final int floating_bg_up_03 = 2130837727;
        public static final int floating_button_bg_03 = 2130837728;
        public static final int floating_button_bg_03_2 = 2130837729;
        public static final int floating_button_bg_04 = 2130837730;
        public static final int floating_close_blue = 2130837731;
        public static final int floating_close_red = 2130837732;
        public static final int floating_content_button = 2130837733;
        public static final int floating_content_button_default = 2130837734;
        public static final int floating_content_button_pressed = 2130837735;
        public static final int floating_content_icon_delete_default = 2130837736;
        public static final int floating_content_icon_delete_pressed = 2130837737;
        public static final int floating_icon_arrow_default = 2130837738;
        public static final int floating_icon_mask = 2130837739;
        public static final int floating_icon_protection_list = 2130837740;
        public static final int floating_mini_bg_default = 2130837741;
        public static final int floating_mini_bg_tips = 2130837742;
        /**
         * The floating_mini icons run 2130837743 to 2130837746. floating_mini_icon_2_default
         * follows the three 1_x variants because of alphabetical order, not because of any
         * grouping in the values.
         */
        public static final int floating_mini_icon_1_1_default = 2130837743;
        public static final int floating_mini_icon_1_2_default = 2130837744;
        public static final int floating_mini_icon_1_3_default = 2130837745;
        public static final int floating_mini_icon_2_default = 2130837746;
    }
}
