package app.resources;

public final class ResourceIds {
    /**
     * Each value given here is a compile-time constant, so javac copies it into every class that
     * reads the field. After changing a value, recompile those readers too, or they keep using the
     * old number. Being constants, these fields can also serve as case labels in a switch
     * statement.
     */
    public static final class ViewIds {
        public static final int function_special_icon =2131493117;
        public static final int function_special_tips =2131493118;
        /**
         * Fields are ordered alphabetically by name, not by value, so a neighbouring field does
         * not hold the next number. For example, function_special_tips_summary is 2131493120 but
         * sits above function_special_tips_title at 2131493119. Code that steps from one id to the
         * next must follow the values, not the order of lines.
         */
        public static final int function_special_tips_summary =2131493120;
        public static final int function_special_tips_title =2131493119;
        /**
         * g_point1 to g_point5 are the one run of numbered names whose values are consecutive,
         * from 2131493210 to 2131493214. So g_point3 equals g_point1 plus 2. Any change to one of
         * these values breaks that spacing for the whole run.
         */
        public static final int g_point1 =2131493210;
        public static final int g_point2 =2131493211;
        public static final int g_point3 =2131493212;
        public static final int g_point4 =2131493213;
        public static final int g_point5 =2131493214;
        public static final int gj_info =2131492963;
        public static final int gradient_bg =2131493053;
        public static final int gray_progress =2131493415;
        /**
         * The layout id comes one below its progress id here, 2131493414 and 2131493415. The same
         * layout-then-progress pairing repeats for p1 to p4 below.
         */
        public static final int gray_progress_layout =2131493414;
        public static final int gridview =2131493032;
        public static final int group1;
        public static final int group2;
        public static final int guid_text =2131493205;
        public static final int guideView =2131493397;
        public static final int guide_button =2131493202;
        public static final int guide_circle =2131493179;
        public static final int guide_close;
        public static final int guide_enter_loading =2131493203;
        public static final int guide_first_title =2131493206;
        public static final int guide_img =2131492970;
        public static final int guide_img_in;
        public static final int guide_img_out =2131493208;
        public static final int guide_in_mainpage_text;
        public static final int guide_main;
        public static final int guide_man =2131493178;
        public static final int guide_mini_container =2131493182;
        public static final int guide_pages =2131493215;
        public static final int guide_points =2131493209;
        public static final int guide_protocal;
        public static final int guide_root;
        public static final int guide_second_title =2131493207;
        public static final int guide_status_bar_view =2131493177;
        public static final int guide_tips;
        public static final int guide_up_loading =2131493199;
        public static final int guide_wording =2131493180;
        public static final int guide_xiaomi_close;
        /**
         * guide_xiaomi_window at 2131492933 sits far below the other guide_* values, which lie
         * mostly between 2131493177 and 2131493215. Fields that share a prefix need not share a
         * numeric range.
         */
        public static final int guide_xiaomi_window =2131492933;
        public static final int guide_xiaomi_window_text;
        public static final int head_content =2131493501;
        public static final int head_halo =2131493371;
        public static final int head_img;
        public static final int header =2131492971;
        public static final int helper_guide_button =2131493020;
        public static final int helper_guide_image =2131493017;
        public static final int helper_guide_tips1 =2131493018;
        public static final int hint =2131493222;
        public static final int hole_light =2131493390;
        public static final int horizontal_progress =2131493566;
        public static final int icon;
        public static final int icon_diviverline =2131493369;
        public static final int icon_float_layer =2131493288;
        public static final int icon_img =2131493428;
        public static final int icon_lock =2131493336;
        public static final int icon_new =2131492947;
        public static final int icon_phone =2131493204;
        public static final int icon_tag =2131493583;
        public static final int iconcontainer =2131493105;
        public static final int iconview =2131493287;
        public static final int image;
        public static final int image_button =2131492915;
        public static final int image_splash =2131493351;
        /**
         * Identifiers such as image_veiw_bg, ring_veiw, session_giud and top_pannel are spelled as
         * they stand. Every reference uses the exact identifier, so renaming one means changing
         * each source file that names it.
         */
        public static final int image_veiw_bg =2131493359;
        public static final int image_veiw_status =2131493365;
        public static final int images =2131492938;
        public static final int imageview_logo;
        public static final int imei_guid_text =2131492966;
        public static final int img_nt_big_img =2131492883;
        public static final int indicator;
        public static final int info1 =2131493061;
        public static final int info2 =2131493062;
        public static final int info_layout =2131493060;
        public static final int info_list =2131493565;
        public static final int info_text1 =2131493374;
        public static final int info_text2 =2131493375;
        public static final int infocontainer =2131493106;
        public static final int input_qq =2131493489;
        public static final int input_qq_advise =2131493490;
        public static final int input_title =2131493485;
        public static final int inside_circle =2131493387;
        public static final int inside_text =2131493388;
        public static final int install_bench_mark_btn =2131493056;
        public static final int introduce1;
        public static final int introduce2;
        public static final int introduction_first_line =2131493054;
        public static final int introduction_second_line =2131493055;
        public static final int introduction_text1 =2131493376;
        public static final int introduction_text2 =2131493377;
        public static final int is_accept =2131493527;
        public static final int is_warn_again =2131493571;
        public static final int item_ad_tips_icon =2131493582;
        public static final int item_alpha_canvas =2131493033;
        public static final int item_arrow =2131493579;
        public static final int item_background_above =2131493232;
        public static final int item_background_below =2131493234;
        public static final int item_button =2131493577;
        public static final int item_gallery;
        public static final int item_icon =2131493576;
        public static final int item_icon_container =2131493575;
        public static final int item_image;
        public static final int item_progress =2131493578;
        public static final int item_subtitle =2131493581;
        public static final int item_tag =2131492918;
        public static final int item_text =2131492925;
        public static final int item_title =2131493580;
        public static final int item_top_title =2131493573;
        public static final int iv =2131493521;
        public static final int iv_banner =2131493516;
        public static final int iv_tip;
        public static final int iv_virus_scan_tips =2131493491;
        public static final int keng1;
        public static final int keyboard;
        public static final int kq_icon =2131493253;
        public static final int launch_rocket =2131493405;
        public static final int layout;
        public static final int layout_above =2131493230;
        public static final int layout_app_name =2131492988;
        public static final int layout_below =2131493233;
        public static final int layout_delete_finish =2131492930;
        public static final int layout_desktop_frame_window_for_chang_e =2131493082;
        public static final int layout_dot;
        public static final int layout_failmsg;
        public static final int layout_footer_view =2131493235;
        public static final int layout_function =2131493101;
        public static final int layout_function_normal =2131493102;
        /**
         * layout_function_rocket is 2131493100 and layout_function_rocket_task is 2131493096. The
         * longer name holds the smaller value, so suffixes imply nothing about ordering.
         */
        public static final int layout_function_rocket =2131493100;
        public static final int layout_function_rocket_task =2131493096;
        public static final int layout_function_special =2131493116;
        public static final int layout_guide_4 =2131493425;
        public static final int layout_header_view =2131493231;
        public static final int layout_helper =2131493016;
        public static final int layout_helper_button =2131493019;
        public static final int layout_process =2131493092;
        public static final int layout_process_ram_rocket =2131493083;
        public static final int layout_protocal =2131493426;
        public static final int layout_ram =2131493091;
        public static final int layout_remove_list_empty =2131493561;
        public static final int layout_rocket =2131493084;
        public static final int layout_start_now;
        public static final int layout_title_bar =2131492994;
        public static final int left_icon =2131493012;
        public static final int left_top_close;
        public static final int left_top_return;
        public static final int light =2131493392;
        public static final int light_control_block =2131493160;
        public static final int linear_text =2131493361;
        public static final int list =2131493303;
        public static final int listView =2131493511;
        /**
         * list, listView, list_view and myList are four separate constants with four different
         * values. Choosing the wrong one still compiles, but it refers to another view.
         */
        public static final int list_view =2131493008;
        public static final int loadingText =2131493221;
        public static final int loadingView;
        public static final int loading_bg =2131493548;
        public static final int loading_container =2131493530;
        public static final int loading_layout =2131493220;
        public static final int loading_main =2131493531;
        public static final int loading_view;
        /**
         * loadingview is a separate field from loadingView and loading_view above. Java names are
         * case-sensitive, so each spelling is its own member.
         */
        public static final int loadingview =2131492917;
        public static final int lock_mind;
        public static final int lottery_box =2131493239;
        public static final int lottery_container =2131493236;
        public static final int lottery_word =2131493237;
        public static final int mainCardView =2131493255;
        /**
         * mainTitle at 2131492912 and main_title at 2131493247 name different ids, even though the
         * names read alike.
         */
        public static final int mainTitle =2131492912;
        public static final int main_body =2131492967;
        public static final int main_content =2131492926;
        public static final int main_function_view =2131493007;
        public static final int main_layout =2131493031;
        public static final int main_loading_view =2131493493;
        public static final int main_page_body_layout =2131493509;
        public static final int main_panel =2131493006;
        public static final int main_title =2131493247;
        public static final int mainpage_entrance =2131493198;
        public static final int mask_hole =2131493391;
        public static final int message =2131492923;
        public static final int message_center =2131493282;
        public static final int message_layout =2131493281;
        public static final int message_tip =2131493283;
        public static final int message_type_icon =2131493256;
        public static final int message_view =2131493005;
        public static final int mid_text =2131493502;
        public static final int mobile =2131493243;
        public static final int mobile_text =2131493260;
        public static final int msg_data =2131493264;
        public static final int msg_detail =2131493366;
        public static final int msg_icon =2131493263;
        public static final int msg_title =2131493265;
        public static final int myList =2131493001;
        public static final int name =2131492946;
        public static final int new_tips =2131493431;
        public static final int new_tips_no_text =2131493432;
        public static final int newimg;
        public static final int nickname =2131493289;
        public static final int notify_progressbar_flamelayout =2131492886;
        public static final int nq_network_err =2131493532;
        public static final int nq_no_result =2131493533;
        public static final int nt_padding1;
        public static final int nt_padding2;
        public static final int nt_pro_gcoat;
        public static final int nt_pro_rcoat;
        public static final int nt_pro_ycoat;
        public static final int nt_progress_text;
        public static final int nt_progressbar_green;
        public static final int nt_progressbar_red;
        public static final int nt_progressbar_yellow;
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
        public static final int number =2131493093;
        public static final int number_text =2131493036;
        public static final int op_header =2131493320;
        public static final int op_return =2131493322;
        public static final int open_btn;
        public static final int open_float =2131493146;
        public static final int open_float_status =2131493147;
        public static final int open_usage =2131493148;
        public static final int open_usage_status =2131493149;
        public static final int operation_bar =2131493224;
        public static final int opt_head_layout =2131493321;
        public static final int optimize_btn =2131493315;
        public static final int other_feed_back =2131493133;
        public static final int outside_circle =2131493386;
        /**
         * p1 to p4 each take two adjacent values, the layout first and then the progress. Together
         * they fill 2131493416 to 2131493423 with no gap, directly after the gray pair at
         * 2131493414 and 2131493415. For example, p3_progress_layout is 2131493420 and p3_progress
         * is 2131493421.
         */
        public static final int p1_progress =2131493417;
        public static final int p1_progress_layout =2131493416;
        public static final int p2_progress =2131493419;
        public static final int p2_progress_layout =2131493418;
        public static final int p3_progress =2131493421;
        public static final int p3_progress_layout =2131493420;
        public static final int p4_progress =2131493423;
        public static final int p4_progress_layout =2131493422;
        public static final int page_err;
        public static final int panel =2131493002;
        public static final int panel_handler =2131493003;
        public static final int parent =2131493484;
        public static final int password =2131493348;
        public static final int patternOutputView =2131492908;
        public static final int pattern_setting_arrow =2131493270;
        public static final int pattern_setting_step_1 =2131493269;
        public static final int pattern_setting_step_2 =2131493271;
        public static final int pedestal =2131493274;
        public static final int pedestalcontainer =2131493398;
        public static final int percent_bar_space =2131493318;
        /**
         * Alphabetical order runs against the values in this group. personal_center_icon is
         * 2131493252, and the login, shade and unlogin variants count down to 2131493249. The next
         * id is not always one higher.
         */
        public static final int personal_center_icon =2131493252;
        public static final int personal_center_icon_login =2131493251;
        public static final int personal_center_icon_shade =2131493250;
        public static final int personal_center_icon_unlogin =2131493249;
        public static final int personal_center_qq_icon =2131493293;
        public static final int personal_center_weichat_icon =2131493298;
        public static final int phone_item_content =2131493319;
        public static final int plus_card_text_layout =2131493328;
        public static final int poseidon =2131493338;
        public static final int privacy_step_view =2131493268;
        public static final int private_protocal;
        public static final int pro =2131493325;
        public static final int product_name =2131492964;
        public static final int profile_age =2131492978;
        public static final int profile_gender =2131492979;
        public static final int profile_occupation =2131492980;
        public static final int progress;
        public static final int progress_bar;
        public static final int progress_title;
        public static final int progress_view =2131493506;
        public static final int progressbar;
        public static final int protection_lock =2131493037;
        public static final int qq =2131493241;
        public static final int qq_notify_icon =2131493296;
        public static final int qq_password_link =2131493244;
        public static final int qq_secure =2131493292;
        public static final int qq_secure_text =2131493294;
        public static final int qq_sercure_tips =2131493295;
        public static final int qq_weichat_view =2131493291;
        public static final int qtvHeaderSync =2131493273;
        public static final int quickswith_handle =2131493004;
        public static final int ram_rate_text =2131493362;
        public static final int ram_rate_text_percent =2131493363;
        public static final int recommend_wechat_circle =2131493026;
        public static final int recommend_wechat_friend =2131493027;
        public static final int relativeLayout1 =2131493384;
        public static final int remoteview_fix_nt_title;
        public static final int remoteview_progress_left_image;
        public static final int remoteview_progress_num;
        public static final int remoteview_progress_title;
        public static final int remoteview_progressbar;
        public static final int results =2131493326;
        public static final int right_button =2131493013;
        public static final int right_frame =2131492911;
        public static final int right_line =2131492943;
        public static final int right_top_button_layout;
        public static final int right_top_imagebutton;
        /**
         * ring_veiw_frame_layout, linear_text, ram_rate_text, ram_rate_text_percent, ring_veiw and
         * image_veiw_status share the consecutive run from 2131493360 to 2131493365. Alphabetical
         * order scatters that run across the list.
         */
        public static final int ring_veiw =2131493364;
        public static final int ring_veiw_frame_layout =2131493360;
        public static final int risk_app_content =2131493486;
        public static final int risk_content =2131493267;
        public static final int risk_icon =2131493266;
        public static final int risk_result_list =2131493494;
        public static final int rocket =2131493372;
        public static final int rocket_wait =2131493400;
        public static final int rocketcontainer =2131493399;
        public static final int root =2131493515;
        public static final int root_state_icon =2131493373;
        /**
         * root_step_01_text_note at 2131493380 is listed after root_step_02_text at 2131493379.
         * Its name sorts later, but its value is higher than both step texts.
         */
        public static final int root_step_01_text =2131493378;
        public static final int root_step_01_text_note =2131493380;
        public static final int root_step_02_text =2131493379;
        public static final int rootlayout_detail_guide_style =2131493052;
        public static final int safe_icon =2131493450;
        public static final int safe_level =2131493451;
        public static final int safe_result_list =2131493495;
        public static final int scan_header;
        public static final int scan_list =2131493496;
        public static final int scan_path =2131493448;
        public static final int scan_view =2131493445;
        public static final int scoreView =2131493311;
        public static final int score_bg_view =2131493313;
        public static final int score_layout =2131493310;
        public static final int score_text =2131493323;
        public static final int score_tip =2131493324;
        public static final int scores =2131493312;
        public static final int screen_light =2131493162;
        public static final int screen_light_auto =2131493163;
        public static final int scroll_view =2131493316;
        public static final int scroll_view_layout_inside =2131493306;
        public static final int scrollview;
        public static final int search_et =2131493123;
        public static final int search_iv =2131493126;
        public static final int search_re =2131493122;
        public static final int search_tx =2131493124;
        public static final int secure_icon =2131493370;
        public static final int session_arrow =2131493169;
        public static final int session_control_block =2131493164;
        public static final int session_giud =2131493166;
        public static final int session_icon =2131493167;
        public static final int session_stat =2131493168;
        public static final int setting =2131493304;
        public static final int sim_feed_back_box =2131493074;
        public static final int sim_feed_back_page =2131493068;
        public static final int sim_feed_back_success =2131493076;
        public static final int sim_other_feed_back =2131493075;
        public static final int sim_user_id =2131493072;
        public static final int slogan =2131493447;
        public static final int small_tip =2131493308;
        public static final int smoke_container =2131493406;
        public static final int smoke_layout =2131493140;
        public static final int special_recommend_bottom_seperator =2131493586;
        public static final int special_recommend_listview =2131493585;
        public static final int special_recommend_title =2131493584;
        public static final int speed_ball_rocket =2131493086;
        public static final int splash_bg;
        public static final int status_bar_view =2131493245;
        public static final int status_text =2131493261;
        /**
         * subTitle, sub_title and subtitle differ only in case and underscore, yet they hold
         * 2131492913, 2131492941 and 2131493015. They are not interchangeable.
         */
        public static final int subTitle =2131492913;
        public static final int sub_title =2131492941;
        public static final int subtitle =2131493015;
        public static final int summary;
        public static final int summary_view =2131493504;
        public static final int sv =2131493302;
        /**
         * The tab_N and tab_N_layout pairs are adjacent, but the spacing between tabs is not even.
         * tab_0 is 2131493103, while tab_1 starts at 2131493110. The values between them go to
         * iconcontainer, infocontainer, tab_icon, tab_text and tab_name, 2131493105 to 2131493109.
         * tab_1 to tab_3 then follow each other at steps of two, up to 2131493115.
         */
        public static final int tab_0 =2131493103;
        public static final int tab_0_layout =2131493104;
        public static final int tab_1 =2131493110;
        public static final int tab_1_layout =2131493111;
        public static final int tab_2 =2131493112;
        public static final int tab_2_layout =2131493113;
        public static final int tab_3 =2131493114;
        public static final int tab_3_layout =2131493115;
        public static final int tab_icon =2131493107;
        public static final int tab_name =2131493109;
        public static final int tab_text =2131493108;
        public static final int tab_title;
        public static final int tab_title_bar;
        public static final int tab_title_text;
        public static final int table_number_info =2131493534;
        public static final int text =2131493095;
        public static final int text1 =2131493216;
        public static final int text2 =2131493217;
        public static final int textView1 =2131493272;
        public static final int text_detail =2131493041;
        public static final int text_message =2131493570;
        public static final int textview;
        public static final int textview_desktop_title =2131493098;
        public static final int textview_protocal;
        public static final int tick =2131493389;
        public static final int time =2131493257;
        public static final int time_image =2131493226;
        public static final int time_title =2131493227;
        public static final int tips =2131493555;
        public static final int tips_icon =2131493331;
        public static final int tips_percent_layout =2131493089;
        public static final int tips_percent_number =2131493090;
        public static final int tips_point =2131493254;
        public static final int tips_right_distance =2131493463;
        public static final int tips_text =2131493038;
        public static final int tips_wording =2131493330;
        public static final int title;
        public static final int title1 =2131493058;
        public static final int title2 =2131493059;
        public static final int titleBar;
        public static final int title_bg_view =2131493246;
        public static final int title_guide =2131492968;
        public static final int title_hint =2131493563;
        public static final int title_icon =2131493562;
        public static final int title_layout =2131493057;
        public static final int title_left_image =2131493540;
        public static final int title_logo =2131493097;
        public static final int title_relative_layout =2131493539;
        public static final int title_right_image =2131493542;
        public static final int title_right_image_layout =2131493541;
        public static final int title_right_image_tips =2131493543;
        public static final int title_right_new_tips_when_closed =2131493544;
        /**
         * title_right_new_word_tips at 2131493546 is listed before title_right_new_yellow_icon at
         * 2131493545. This follows name order, while the title_* block from 2131493539 to
         * 2131493546 is otherwise consecutive.
         */
        public static final int title_right_new_word_tips =2131493546;
        public static final int title_right_new_yellow_icon =2131493545;
        public static final int title_sub_guide =2131492969;
        public static final int title_text;
        public static final int title_view =2131493503;
        public static final int tlayout =2131493430;
        public static final int topLine =2131493309;
        public static final int top_divider_view =2131492993;
        public static final int top_pannel =2131492961;
        public static final int top_right_tag =2131492939;
        public static final int top_translucent_view =2131493510;
        public static final int trans_view =2131493427;
        public static final int tv_2 =2131493519;
        public static final int tv_3 =2131493520;
        public static final int tv_ability_msg =2131493492;
        public static final int tv_add_success =2131492906;
        public static final int tv_app_name1 =2131492989;
        public static final int tv_download_count1 =2131492990;
        public static final int tv_enddatetime =2131493476;
        public static final int tv_endtag =2131493475;
        public static final int tv_filessize =2131493480;
        public static final int tv_flow =2131493522;
        public static final int tv_forget =2131493332;
        public static final int tv_have_a_look =2131492907;
        public static final int tv_startdatetime =2131493472;
        public static final int tv_starttag =2131493471;
        public static final int tv_storage_detail =2131493317;
        public static final int tv_title =2131492995;
        public static final int tv_waitmsg =2131493524;
        public static final int txt_nq_area =2131493535;
        public static final int txt_nq_name =2131493537;
        public static final int txt_nq_source =2131493538;
        public static final int unit =2131493094;
        public static final int up_smoke =2131493277;
        public static final int update_content =2131493028;
        public static final int update_option_checkbox =2131493029;
        public static final int update_tip =2131493248;
        public static final int upgrade_button =2131493412;
        public static final int upgrade_progress =2131493413;
        public static final int upper_content_layout =2131493572;
        public static final int user_id =2131493130;
        public static final int vertical_guid_bg =2131493196;
        public static final int view_nq =2131493536;
        public static final int virus_describe =2131493488;
        public static final int virus_mark =2131493564;
        public static final int virus_type_content =2131493487;
        public static final int water_view =2131493085;
        public static final int web_bad =2131493569;
        public static final int web_content =2131493567;
        public static final int web_error =2131493568;
        public static final int webview;
        public static final int weichat_notify_icon =2131493301;
        public static final int weichat_secure_text =2131493299;
        public static final int weixin_secure =2131493297;
        public static final int weixin_secure_tips =2131493300;
        public static final int window_content =2131493368;
        public static final int window_title =2131493367;
        public static final int wording =2131493433;
        public static final int wx =2131493242;
    }
}
