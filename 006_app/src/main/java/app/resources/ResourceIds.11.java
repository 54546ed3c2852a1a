package app.resources;

// Resource ids for animations, colors, dimensions and arrays.
public final class ResourceIds {
    /**
     * Each field here is a static final int set to a literal, so Java treats it as a compile-time
     * constant and copies the number into every class that reads it. Changing a value here has no
     * effect on callers already compiled against the old number until they are rebuilt as well.
     * Being constants also lets these fields serve as switch case labels and annotation values,
     * where two labels with equal values in one switch will not compile. Within Anim the values
     * run one apart in declaration order, from 2130968576 for fade_scale_out to 2130968603 for
     * titlebar_scale_anim: 28 entries filling 28 consecutive numbers, so the next unused number is
     * 2130968604.
     */
    public static final class Anim {
        public static final int fade_scale_out = 2130968576;
        public static final int float_app_in = 2130968577;
        public static final int float_app_out = 2130968578;
        public static final int guide_bg_alpha_anim = 2130968579;
        public static final int guide_btn_translate_anim = 2130968580;
        public static final int guide_first_light_left_1 = 2130968581;
        public static final int guide_first_light_right_1 = 2130968582;
        public static final int guide_gray_logo_alpha_anim = 2130968583;
        public static final int guide_third_bg = 2130968584;
        public static final int guide_third_old_bg = 2130968585;
        public static final int mainpage_push_down_out = 2130968586;
        public static final int mainpage_push_up_in = 2130968587;
        public static final int next_arrow_anim = 2130968588;
        public static final int proctoal_translate_anim = 2130968589;
        public static final int q_dialog_anim_in_interpolator = 2130968590;
        public static final int q_dialog_anim_out_interpolator = 2130968591;
        public static final int q_dialog_in_anim = 2130968592;
        public static final int q_dialog_out_anim = 2130968593;
        public static final int rocket_up = 2130968594;
        public static final int shake_anim = 2130968595;
        public static final int slide_bottom_in = 2130968596;
        public static final int slide_left_in = 2130968597;
        public static final int slide_left_out = 2130968598;
        public static final int slide_right_in = 2130968599;
        public static final int slide_right_out = 2130968600;
        public static final int slide_top_out = 2130968601;
        public static final int title_scale_anim = 2130968602;
        public static final int titlebar_scale_anim = 2130968603;
    }

    /**
     * Color values are not declared in numeric order, but together they fill a block with no gaps:
     * 247 entries span 2131230720 for body_bg to 2131230966 for net800_btn_text, which is exactly
     * 247 numbers. The next unused number after the block is 2131230967. The block starts 65536
     * above the start of the Id block and 65536 below the start of the Dimen block.
     */
    public static final class Color {
        /**
         * The PCS_ entries repeat several lowercase names found further down but carry their own
         * values, so the prefix selects a different id. For example, PCS_guide_page_bg is
         * 2131230947 while guide_page_bg is 2131230925, and PCS_mainpage_grid_bg_white is
         * 2131230952 while mainpage_grid_bg_white is 2131230930. The same holds for the
         * empty_tips_text_color, gridview_seperate_lines and mainpage_grid_item_bg pairs.
         */
        public static final int PCS_Black = 2131230953;
        public static final int PCS_Blue = 2131230958;
        public static final int PCS_Dark_Gray = 2131230962;
        public static final int PCS_Gray = 2131230954;
        public static final int PCS_Green = 2131230959;
        public static final int PCS_Light_Gray = 2131230963;
        public static final int PCS_Red = 2131230961;
        public static final int PCS_Silver = 2131230955;
        public static final int PCS_White = 2131230956;
        public static final int PCS_White_translucent = 2131230957;
        public static final int PCS_Yellow = 2131230960;
        public static final int PCS_down_refresh = 2131230945;
        public static final int PCS_empty_tips_text_color = 2131230948;
        public static final int PCS_gridview_seperate_lines = 2131230949;
        public static final int PCS_guide_page_bg = 2131230947;
        public static final int PCS_last_refresh = 2131230946;
        public static final int PCS_mainpage_grid_bg_white = 2131230952;
        public static final int PCS_mainpage_grid_item_bg_normal = 2131230950;
        public static final int PCS_mainpage_grid_item_bg_pressed = 2131230951;
        public static final int PCS_net800_bg = 2131230964;
        public static final int PCS_net800_red = 2131230965;
        public static final int about_view_link_color = 2131230830;
        public static final int about_view_vsp_color = 2131230829;
        public static final int ad_divide_bg = 2131230944;
        public static final int ad_status_bar_color = 2131230941;
        public static final int ad_title_bg_press = 2131230943;
        public static final int ad_white = 2131230942;
        public static final int back = 2131230912;
        public static final int bgColor = 2131230775;
        public static final int black = 2131230723;
        public static final int black_transparent = 2131230733;
        public static final int bg_middle_blue = 2131230889;
        public static final int bg_middle_red = 2131230891;
        public static final int bg_middle_yellow = 2131230890;
        public static final int blue_bg = 2131230779;
        public static final int blue_flow = 2131230804;
        public static final int blue_shadow = 2131230750;
        public static final int blue_text = 2131230749;
        public static final int body_bg = 2131230720;
        public static final int brower_progress = 2131230726;
        public static final int button_gray_bg = 2131230791;
        public static final int button_gray_bg_stroke = 2131230792;
        public static final int button_green_bg_default = 2131230784;
        public static final int button_green_bg_pressed = 2131230785;
        public static final int button_green_bg_stroke = 2131230933;
        public static final int button_orange_bg_default = 2131230934;
        public static final int button_orange_bg_pressed = 2131230935;
        public static final int button_red_bg_default = 2131230789;
        public static final int button_red_bg_pressed = 2131230790;
        public static final int button_transparent_bg_stroke = 2131230793;
        public static final int button_white_bg_default = 2131230786;
        public static final int button_white_bg_pressed = 2131230787;
        public static final int button_white_bg_stroke = 2131230788;
        public static final int circle = 2131230913;
        public static final int color_advice = 2131230857;
        public static final int color_btn_perfect = 2131230854;
        public static final int color_check_blue = 2131230861;
        public static final int color_check_blue_dark = 2131230862;
        public static final int color_check_green = 2131230859;
        public static final int color_check_green_dark = 2131230860;
        public static final int color_check_red = 2131230865;
        public static final int color_check_red_dark = 2131230866;
        public static final int color_check_yellow = 2131230863;
        public static final int color_check_yellow_dark = 2131230864;
        public static final int color_normal = 2131230856;
        public static final int color_perfect = 2131230855;
        public static final int color_update = 2131230721;
        public static final int color_warn = 2131230858;
        public static final int common_text_blue = 2131230821;
        public static final int common_text_disable = 2131230826;
        public static final int common_text_gray = 2131230820;
        public static final int common_text_green = 2131230822;
        public static final int common_text_ink = 2131230819;
        public static final int common_text_red = 2131230824;
        public static final int common_text_white = 2131230825;
        public static final int common_text_yellow = 2131230823;
        public static final int content_view_bg = 2131230827;
        public static final int coverColor = 2131230777;
        public static final int da_black = 2131230880;
        public static final int da_black_sky_transparent = 2131230881;
        public static final int da_black_transparent = 2131230879;
        public static final int da_line_transparent = 2131230883;
        public static final int da_result_click = 2131230884;
        public static final int da_result_transparent = 2131230885;
        public static final int da_white_transparent = 2131230882;
        public static final int dark_blue_flow = 2131230803;
        public static final int dashedline = 2131230763;
        public static final int dialog_bg_blue = 2131230798;
        public static final int dialog_bg_err = 2131230802;
        public static final int dialog_bg_green = 2131230801;
        public static final int dialog_bg_red = 2131230799;
        public static final int dialog_button_gap_bg = 2131230800;
        public static final int disable_shadow = 2131230748;
        public static final int disable_text = 2131230747;
        public static final int empty_tips_text_color = 2131230926;
        public static final int end_color = 2131230915;
        public static final int f24_02_text = 2131230773;
        public static final int f24_05_text = 2131230774;
        public static final int fillColor = 2131230776;
        public static final int fix_nt_bg_color = 2131230735;
        public static final int fix_nt_focus_color = 2131230736;
        public static final int floating_shadow = 2131230886;
        public static final int game_grid_divider_color = 2131230923;
        public static final int game_grid_item_mask = 2131230922;
        public static final int game_half_transparent = 2131230924;
        public static final int green_bg = 2131230782;
        public static final int green_bg_default = 2131230888;
        public static final int green_shadow = 2131230752;
        public static final int green_text = 2131230751;
        public static final int grey = 2131230904;
        public static final int grid_item_back_pressed = 2131230739;
        public static final int gridview_seperate_lines = 2131230927;
        public static final int guide_page_bg = 2131230925;
        public static final int half_black = 2131230906;
        public static final int have_a_look_toast_bg = 2131230938;
        public static final int inputprompt_text = 2131230746;
        public static final int line_parting = 2131230893;
        public static final int list_item_title_text_color = 2131230732;
        public static final int main_blue_bg = 2131230837;
        public static final int main_divider_color = 2131230835;
        public static final int main_page_bg = 2131230836;
        public static final int main_phone_data_image_ccolor = 2131230842;
        public static final int main_phone_data_music_color = 2131230843;
        public static final int main_phone_data_other_color = 2131230845;
        public static final int main_phone_data_software_color = 2131230844;
        public static final int main_tab_page_grid_divider_color = 2131230840;
        public static final int main_tab_page_item_view_common_color = 2131230847;
        public static final int main_tab_page_item_view_common_icon_color = 2131230848;
        public static final int main_tab_page_item_view_danger_color = 2131230851;
        public static final int main_tab_page_item_view_danger_icon_color = 2131230852;
        public static final int main_tab_page_item_view_gray_color = 2131230846;
        public static final int main_tab_page_item_view_medium_color = 2131230849;
        public static final int main_tab_page_item_view_medium_icon_color = 2131230850;
        public static final int main_tab_page_title_divider_color = 2131230841;
        public static final int main_white_bg = 2131230838;
        public static final int main_white_bg_press = 2131230839;
        public static final int mainpage_bg_mengceng_begin = 2131230939;
        public static final int mainpage_bg_mengceng_end = 2131230940;
        public static final int mainpage_bottom_layout_bg = 2131230936;
        public static final int mainpage_bottom_layout_line = 2131230937;
        public static final int mainpage_grid_bg_white = 2131230930;
        public static final int mainpage_grid_item_bg_normal = 2131230928;
        public static final int mainpage_grid_item_bg_pressed = 2131230929;
        public static final int mainpage_listview_bg_pressed = 2131230932;
        public static final int mainpage_listview_bg_white = 2131230931;
        public static final int memory_bar_text_color = 2131230724;
        public static final int msg_center_bg = 2131230831;
        public static final int msg_center_item_selector = 2131230833;
        public static final int msg_center_time_line = 2131230832;
        public static final int net800_btn_text = 2131230966;
        public static final int ninety_percent_black = 2131230887;
        public static final int no_session = 2131230898;
        public static final int normal_session = 2131230897;
        public static final int normal_shadow = 2131230743;
        public static final int normal_text = 2131230742;
        public static final int nt_normal_text = 2131230761;
        public static final int nt_progress_text = 2131230762;
        /**
         * A field named notify_msg_text also exists in Dimen, with the value 2131296314. The two
         * can only be told apart by their enclosing class, as Color.notify_msg_text or
         * Dimen.notify_msg_text, and they are different numbers, so a static import of both
         * classes leaves the bare name ambiguous.
         */
        public static final int notify_msg_text = 2131230896;
        public static final int null_color = 2131230731;
        public static final int opt_progress_color = 2131230853;
        public static final int panel_bg = 2131230895;
        public static final int password_bar_bg_for_wechat = 2131230903;
        public static final int password_bg_for_default = 2131230901;
        public static final int password_fotter_forget_text_for_wechat = 2131230902;
        public static final int password_header_normal_text = 2131230899;
        public static final int password_header_red_text = 2131230900;
        public static final int personal_center_bg_blue = 2131230868;
        public static final int personal_center_bg_red = 2131230870;
        public static final int personal_center_bg_white = 2131230867;
        public static final int personal_center_bg_yellow = 2131230869;
        public static final int personal_center_text_black = 2131230874;
        public static final int personal_center_text_gray_deep = 2131230871;
        public static final int personal_center_text_gray_tint = 2131230872;
        public static final int personal_center_text_red = 2131230876;
        public static final int personal_center_text_white = 2131230873;
        public static final int personal_center_text_yellow = 2131230875;
        public static final int process_blue = 2131230917;
        public static final int process_state_danger_bg = 2131230920;
        public static final int process_state_good_bg = 2131230921;
        public static final int process_state_normal_bg = 2131230918;
        public static final int process_state_warning_bg = 2131230919;
        public static final int process_white = 2131230916;
        public static final int protect_day_text_color = 2131230877;
        public static final int protect_time_text_color = 2131230878;
        public static final int protocal_text_color = 2131230737;
        public static final int red_bg = 2131230780;
        public static final int red_da = 2131230894;
        public static final int red_shadow = 2131230754;
        public static final int red_text = 2131230753;
        public static final int red_title = 2131230905;
        public static final int root_state_bg = 2131230828;
        public static final int root_step_01_text_note_color = 2131230834;
        public static final int scan_progress_bg = 2131230806;
        public static final int scan_progressbar_bg = 2131230805;
        public static final int secondary_shadow = 2131230745;
        public static final int secondary_text = 2131230744;
        public static final int setting_view_bg_5_0 = 2131230769;
        public static final int sms_didiver_color = 2131230740;
        public static final int splash_bg = 2131230734;
        public static final int splash_text_bg_color = 2131230728;
        public static final int splash_text_color = 2131230727;
        public static final int start_color = 2131230914;
        public static final int state_danger_bg = 2131230767;
        public static final int state_good_bg = 2131230768;
        public static final int state_normal_bg = 2131230765;
        public static final int state_warning_bg = 2131230766;
        public static final int suspession_black = 2131230729;
        public static final int suspession_white = 2131230730;
        public static final int sync_assisant_bg = 2131230725;
        public static final int textColor = 2131230778;
        public static final int text_box_blue = 2131230772;
        public static final int text_box_grey = 2131230771;
        public static final int text_highlight = 2131230892;
        public static final int tips_info_bar_green_default = 2131230795;
        public static final int tips_info_bar_yellow_default = 2131230796;
        public static final int tips_info_bar_yellow_press = 2131230797;
        public static final int tips_shadow = 2131230760;
        public static final int tips_text = 2131230759;
        public static final int toolbar_bg = 2131230770;
        public static final int transparent = 2131230764;
        public static final int uilib_black = 2131230741;
        public static final int uilib_black_shadow = 2131230818;
        public static final int uilib_text_black = 2131230807;
        public static final int uilib_text_blue = 2131230809;
        public static final int uilib_text_blue_translucent = 2131230810;
        public static final int uilib_text_gray = 2131230808;
        public static final int uilib_text_green = 2131230811;
        public static final int uilib_text_red = 2131230814;
        public static final int uilib_text_silver = 2131230817;
        public static final int uilib_text_white = 2131230815;
        public static final int uilib_text_white_translucent = 2131230816;
        public static final int uilib_text_yellow = 2131230812;
        public static final int uilib_text_yellow_translucent = 2131230813;
        public static final int virus_state_danger_bg = 2131230909;
        public static final int virus_state_fail_bg = 2131230911;
        public static final int virus_state_safe_bg = 2131230910;
        public static final int virus_state_scaning_bg = 2131230907;
        public static final int virus_state_warning_bg = 2131230908;
        public static final int vl_color = 2131230794;
        public static final int webview_blue_bg = 2131230738;
        public static final int white = 2131230722;
        public static final int white_bg = 2131230783;
        public static final int white_shadow = 2131230758;
        public static final int white_text = 2131230757;
        public static final int yellow_bg = 2131230781;
        public static final int yellow_shadow = 2131230756;
        public static final int yellow_text = 2131230755;
    }

    /**
     * Dimen values are not declared in numeric order either, yet 99 entries span 2131296256 for
     * image_width to 2131296354 for main_tab_page_item_view_icon_size, exactly 99 numbers. The
     * next unused number is 2131296355. The uppercase names are ordinary int fields, like the
     * lowercase ones. The largest value in the file is the top of this block, 2131296354, which is
     * below Integer.MAX_VALUE of 2147483647, so every id here is positive.
     */
    public static final class Dimen {
        public static final int BIG_COMMON_CARD_SIZE = 2131296301;
        public static final int FOUND_MORE_DESCRIBE_MARGIN_TOP = 2131296306;
        public static final int PHONE_CHECK_CARD_SIZE = 2131296302;
        public static final int PLUGIN_CARD_DESCRIBE_TOP = 2131296305;
        public static final int PLUGIN_CARD_NAME_END_TOP = 2131296304;
        public static final int PLUGIN_CARD_NAME_START_TOP = 2131296303;
        public static final int SMALL_COMMON_CARD_SIZE = 2131296300;
        public static final int btn_height = 2131296262;
        public static final int btn_text_size = 2131296263;
        public static final int btn_width = 2131296261;
        public static final int ctp_tab_title_height = 2131296325;
        public static final int game_view_header_height = 2131296316;
        public static final int gray_bird_image_height = 2131296266;
        public static final int gray_bird_image_margin_top = 2131296267;
        public static final int gray_image_height = 2131296264;
        public static final int gray_image_margin_top = 2131296265;
        public static final int gray_open_btn_height = 2131296270;
        public static final int gray_open_btn_margin_top = 2131296271;
        public static final int gray_open_btn_width = 2131296269;
        public static final int gray_text_content_margin_top = 2131296268;
        public static final int handler_height = 2131296309;
        public static final int home_button_height = 2131296351;
        public static final int home_button_width = 2131296352;
        public static final int horiz_panel_height = 2131296311;
        public static final int image_height = 2131296257;
        public static final int image_width = 2131296256;
        public static final int main_monitor_page_network_btn_margin_bottom = 2131296292;
        public static final int main_monitor_page_network_btn_margin_top = 2131296293;
        public static final int main_monitor_page_network_margin_top = 2131296291;
        public static final int main_page_margin_bottom = 2131296281;
        public static final int main_page_optimize_score_padding_top = 2131296295;
        public static final int main_page_phone_potimization_header_height = 2131296299;
        public static final int main_page_score_view_size = 2131296296;
        public static final int main_page_score_view_unit_text_size = 2131296298;
        public static final int main_page_score_view_value_text_size = 2131296297;
        public static final int main_page_title_height = 2131296280;
        public static final int main_phone_check_view_btn_margin_top = 2131296282;
        public static final int main_phone_data_color_img_radius = 2131296294;
        public static final int main_tab_page_expand_last_tab_height = 2131296290;
        public static final int main_tab_page_expand_tab_height = 2131296289;
        public static final int main_tab_page_item_view_icon_size = 2131296354;
        public static final int main_tab_page_item_view_title_margin_top = 2131296288;
        public static final int main_tab_page_padding_bottom = 2131296284;
        public static final int main_tab_page_padding_top = 2131296283;
        public static final int main_tab_page_retract_last_tab_height = 2131296287;
        public static final int main_tab_page_retract_tab_height = 2131296286;
        public static final int main_tab_page_title_height = 2131296285;
        public static final int main_text_padding_top = 2131296272;
        public static final int main_text_padding_top_kitkat = 2131296273;
        public static final int net800_btn_height = 2131296331;
        public static final int net800_btn_topmargin = 2131296332;
        public static final int net800_et_padding = 2131296342;
        public static final int net800_et_size = 2131296330;
        public static final int net800_flow_mgn = 2131296341;
        public static final int net800_lineSpacingExtra = 2131296343;
        public static final int net800_mgn_top = 2131296344;
        public static final int net800_res_btn_mgn = 2131296335;
        public static final int net800_res_btn_mgn_btm = 2131296336;
        public static final int net800_res_flow = 2131296339;
        public static final int net800_res_flow_unit = 2131296340;
        public static final int net800_share_mgn_top = 2131296337;
        public static final int net800_topiv_margin = 2131296326;
        public static final int net800_tv1_size = 2131296327;
        public static final int net800_tv2_size = 2131296333;
        public static final int net800_tv3_size = 2131296334;
        public static final int net800_waitmsg_mgn = 2131296338;
        public static final int net_800_tv1_bottom_margin = 2131296329;
        public static final int net_800_tv1_top_margin = 2131296328;
        /**
         * This shares its name with Color.notify_msg_text, which is 2131230896. Keep the class
         * qualifier wherever both are in scope.
         */
        public static final int notify_msg_text = 2131296314;
        public static final int open_btn_margin_top = 2131296260;
        public static final int panel_height = 2131296308;
        public static final int panel_item_bottom_icon_width = 2131296313;
        public static final int panel_item_icon_width = 2131296312;
        public static final int panel_max_height = 2131296307;
        public static final int phone_check_card_size = 2131296345;
        public static final int phone_check_margin_top = 2131296346;
        public static final int plugin_card_tips_margin_top = 2131296353;
        public static final int processmanager_template_header_height = 2131296317;
        public static final int processmanager_template_header_height_low = 2131296318;
        public static final int processmanager_template_header_height_no_title1 = 2131296319;
        public static final int processmanager_template_header_height_no_title2 = 2131296320;
        public static final int processmanager_template_header_padding_v = 2131296321;
        public static final int scavenger_cover_icon_size = 2131296323;
        public static final int scavenger_cover_icons_total_height = 2131296322;
        public static final int score_margin_left = 2131296349;
        public static final int score_margin_top = 2131296347;
        public static final int score_tip_margin_top = 2131296348;
        public static final int score_y_translate = 2131296350;
        public static final int tab_bg_rounded_radius = 2131296324;
        public static final int uilib_template_header_height = 2131296274;
        public static final int uilib_template_header_height_low = 2131296279;
        public static final int uilib_template_header_height_no_title1 = 2131296275;
        public static final int uilib_template_header_height_no_title2 = 2131296276;
        public static final int uilib_template_header_padding_v = 2131296277;
        public static final int uilib_template_title_height = 2131296278;
        public static final int vertical_handler_height = 2131296310;
        public static final int virus_header_height = 2131296315;
        public static final int wording_height = 2131296259;
        public static final int wording_width = 2131296258;
    }

    /**
     * Id holds 8 entries spanning 2131165184 for audioEnds to 2131165191 for
     * config_virtualKeyVibePattern, with no gaps. The declaration order is not numeric:
     * archiveEnds comes first but holds 2131165189. The block starts 196608, or three times 65536,
     * above the start of the Anim block.
     */
    public static final class Id {
        public static final int archiveEnds = 2131165189;
        public static final int audioEnds = 2131165184;
        public static final int config_virtualKeyVibePattern = 2131165191;
        public static final int docEnds = 2131165187;
        public static final int epubEnds = 2131165188;
        public static final int imageEnds = 2131165186;
        public static final int letter_list = 2131165190;
        public static final int videoEnds = 2131165185;
    }
}
