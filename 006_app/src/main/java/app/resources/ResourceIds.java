package app.resources;

/**
 * Groups integer resource ids by kind in nested holders. Each initialized field is a compile-time
 * constant, so Java copies its value into every class that reads it. After a value changes, those
 * classes must be recompiled or they keep the old number.
 */
public final class ResourceIds {

    /**
     * Styleable attribute ids and their indices.
     */
    public static final class Styleable {
        /**
         * Attribute ids that are read by position. The index constants below are offsets into this
         * array, so reordering or inserting an element changes which id each index selects. The
         * field is final but its elements are not, and every reader shares this one array, so
         * nothing should write into it.
         */
        public static final int[] roundedimageview = {
            0x7f010002, 0x7f010003, 0x7f010004
        };
        /**
         * Index 1 selects 0x7f010003.
         */
        public static final int roundedimageview_border_inside_color = 0x00000001;
        /**
         * Index 2 selects 0x7f010004, the last element. The array length of 3 must stay greater
         * than every index declared here.
         */
        public static final int roundedimageview_border_outside_color = 0x00000002;
        /**
         * Index 0 selects the first element, 0x7f010002, even though it is declared last. Indices
         * are matched to array slots by their value, not by their declaration order.
         */
        public static final int roundedimageview_border_thickness = 0x00000000;
    }

    /**
     * Style resource ids.
     */
    public static final class Style {
        /**
         * All style ids share the upper half 0x7f0b. Their lower halves cover 0x0000 through
         * 0x00be exactly once, with no gaps and no repeats, even though the fields are not listed
         * in numeric order. A new style needs a value outside that range, for example 0x7f0b00bf,
         * so it cannot collide with an existing one.
         */
        public static final int f32_white_s = 0x7f0b0000;
        public static final int f32_normal_s = 0x7f0b0001;
        public static final int f32_green_s = 0x7f0b0002;
        public static final int f28_red_s = 0x7f0b0006;
        public static final int f28_secondary = 0x7f0b0005;
        public static final int f28_white_s = 0x7f0b0004;
        public static final int f28_normal = 0x7f0b0003;
        public static final int f24_white_s = 0x7f0b000a;
        public static final int f24_normal_s = 0x7f0b000c;
        public static final int f24_normal = 0x7f0b000b;
        public static final int f24_disable_s = 0x7f0b000d;
        public static final int f24_blue_s = 0x7f0b0009;
        public static final int f24_blue = 0x7f0b0008;
        public static final int f24_secondary = 0x7f0b0007;
        public static final int f22_white_s = 0x7f0b000e;
        public static final int f22_secondary_s = 0x7f0b0011;
        public static final int f22_secondary = 0x7f0b0010;
        public static final int f22_normal = 0x7f0b000f;
        public static final int f22_red = 0x7f0b0013;
        public static final int f22_blue_s = 0x7f0b0014;
        public static final int f22_blue = 0x7f0b0012;
        public static final int f22_disable_s = 0x7f0b0015;
        public static final int f22_disable = 0x7f0b0016;
        public static final int f20_normal = 0x7f0b0017;
        /**
         * The f18 entries are listed out of value order. f18_secondary holds the lowest value in
         * the group (0x0018) and f18_white the highest (0x001f).
         */
        public static final int f18_yellow = 0x7f0b001b;
        public static final int f18_red = 0x7f0b001c;
        public static final int f18_blue = 0x7f0b001a;
        public static final int f18_green = 0x7f0b0019;
        public static final int f18_secondary = 0x7f0b0018;
        public static final int f18_tips_s = 0x7f0b001d;
        public static final int f18_normal = 0x7f0b001e;
        public static final int f18_white = 0x7f0b001f;
        public static final int f16_secondary = 0x7f0b0022;
        public static final int f16_white = 0x7f0b0021;
        public static final int f16_inputprompt = 0x7f0b0020;
        /**
         * These four themes hold the four highest style values, 0x00bb through 0x00be, despite
         * sitting in the middle of the list.
         */
        public static final int AppBaseTheme = 0x7f0b00bb;
        public static final int AppTheme = 0x7f0b00bc;
        public static final int net800_flow_t1 = 0x7f0b00bd;
        public static final int net800_flow_t2 = 0x7f0b00be;
        /**
         * From here through q_dialog_anim_style, values run upward one per line from 0x002b to
         * 0x0075. The slots 0x0023 to 0x002a between f16_secondary and this entry are taken by the
         * themes declared near the end of the class.
         */
        public static final int F_Keyboard_Number_Default = 0x7f0b002b;
        public static final int F_Keyboard_Number_Pressed = 0x7f0b002c;
        public static final int F_accelerate_list_normal = 0x7f0b002d;
        public static final int F_accelerate_list_warning = 0x7f0b002e;
        public static final int F_Pop_Up_Title_Blue = 0x7f0b002f;
        public static final int F_Pop_Up_Title_White = 0x7f0b0030;
        public static final int F_Pop_Up_Detail = 0x7f0b0031;
        public static final int F_Pop_Up_Tips = 0x7f0b0032;
        public static final int F_Pop_Up_Btn_Blue = 0x7f0b0033;
        public static final int F_Pop_Up_Btn_Normal = 0x7f0b0034;
        public static final int F_Pop_Up_Loading = 0x7f0b0035;
        public static final int F_Titlebar_Title = 0x7f0b0036;
        public static final int F_Toolbar_Blue_Normal = 0x7f0b0037;
        public static final int F_Toolbar_White_Normal = 0x7f0b0038;
        public static final int F_Toolbar_White_Disable = 0x7f0b0039;
        public static final int F_List_Title = 0x7f0b003a;
        public static final int F_List_SubTitle_Normal = 0x7f0b003b;
        public static final int F_List_SubTitle_Warning = 0x7f0b003c;
        public static final int F_List_SubTitle_Danger = 0x7f0b003d;
        public static final int F_List_Detail_Normal = 0x7f0b003e;
        public static final int F_List_Detail_Blue = 0x7f0b003f;
        public static final int F_DropList_Title = 0x7f0b0040;
        public static final int F_DropList_SubTitle_normal = 0x7f0b0041;
        public static final int F_DropList_SubTitle_Warning = 0x7f0b0042;
        public static final int F_DropList_SubTitle_Danger = 0x7f0b0043;
        public static final int F_DropList_Detail = 0x7f0b0044;
        public static final int F_A_Showcase_Title = 0x7f0b0045;
        public static final int F_A_Showcase_SubTitle_Normal = 0x7f0b0046;
        public static final int F_A_Showcase_SubTitle_Blue = 0x7f0b0047;
        public static final int F_A_Showcase_SubTitle_Green = 0x7f0b0048;
        public static final int F_A_Showcase_SubTitle_Red = 0x7f0b0049;
        public static final int F_B_Showcase_Title_Normal = 0x7f0b004a;
        public static final int F_B_Showcase_Title_Warning = 0x7f0b004b;
        public static final int F_B_Showcase_Title_Danger = 0x7f0b004c;
        public static final int F_B_Showcase_Subtitle = 0x7f0b004d;
        public static final int F_B_Tabbar_Pressed = 0x7f0b004f;
        public static final int F_B_Tabbar_Normal = 0x7f0b004e;
        public static final int F_B_Infobar_Tips = 0x7f0b0051;
        public static final int F_B_Infobar = 0x7f0b0050;
        public static final int F_B_Infobar_Tips_Pressed = 0x7f0b0052;
        public static final int F_C_Showcase_Title_Normal = 0x7f0b0053;
        public static final int F_C_Showcase_Subtitle_Normal = 0x7f0b0054;
        public static final int F_C_Showcase_Subtitle_Safe = 0x7f0b0055;
        public static final int F_C_Showcase_Subtitle_Danger = 0x7f0b0056;
        public static final int F_Text_Title = 0x7f0b0057;
        public static final int F_Text = 0x7f0b0058;
        public static final int F_Btn_Loading_blue = 0x7f0b0059;
        public static final int F_Btn_Loading_Red = 0x7f0b005a;
        public static final int F_Btn_Loading_White = 0x7f0b005b;
        public static final int F_Btn_Loading_ing = 0x7f0b005c;
        public static final int F_Btn_Loading_ink = 0x7f0b005d;
        public static final int F_Btn_Switch_Open = 0x7f0b005e;
        public static final int F_Btn_Switch_Warning = 0x7f0b005f;
        public static final int F_Btn_Switch_Closed = 0x7f0b0060;
        public static final int F_Toast = 0x7f0b0061;
        public static final int F_Link = 0x7f0b0062;
        public static final int F_Input_Normal = 0x7f0b0063;
        public static final int F_Input_Disable = 0x7f0b0064;
        public static final int F_Icon_Text = 0x7f0b0065;
        public static final int F_Tips_Title = 0x7f0b0066;
        public static final int F_setting_data_big = 0x7f0b0067;
        public static final int F_setting_data_small = 0x7f0b0068;
        public static final int F_Step_Text_Default = 0x7f0b0069;
        public static final int F_Step_Text_Focus = 0x7f0b006a;
        public static final int F_Open_Guide = 0x7f0b006b;
        public static final int F_Floating_Title = 0x7f0b006c;
        public static final int F_Floating_Text = 0x7f0b006d;
        public static final int F_Floating_Sub_Text = 0x7f0b006e;
        public static final int F_Floating_Number = 0x7f0b006f;
        public static final int F_Floating_Unit = 0x7f0b0070;
        public static final int F_Floating_Number_Danger = 0x7f0b0071;
        public static final int F_Floating_Unit_Danger = 0x7f0b0072;
        public static final int F_Floating_Process = 0x7f0b0073;
        public static final int F_Floating_Function = 0x7f0b0074;
        public static final int q_dialog_anim_style = 0x7f0b0075;
        public static final int a_black = 0x7f0b0076;
        /**
         * a_white_shadow is listed after a_black but holds 0x0094, one past f_white_translucent.
         * The black, gray, silver and white runs that follow it occupy 0x0077 to 0x0093 without
         * it.
         */
        public static final int a_white_shadow = 0x7f0b0094;
        public static final int b_black = 0x7f0b0077;
        public static final int c_black = 0x7f0b0078;
        public static final int d_black = 0x7f0b0079;
        public static final int e_black = 0x7f0b007a;
        public static final int f_black = 0x7f0b007b;
        public static final int a_gray = 0x7f0b007c;
        public static final int b_gray = 0x7f0b007d;
        public static final int c_gray = 0x7f0b007e;
        public static final int d_gray = 0x7f0b007f;
        public static final int e_gray = 0x7f0b0080;
        public static final int f_gray = 0x7f0b0081;
        public static final int a_silver = 0x7f0b0082;
        public static final int b_silver = 0x7f0b0083;
        public static final int c_silver = 0x7f0b0084;
        public static final int d_silver = 0x7f0b0085;
        public static final int e_silver = 0x7f0b0086;
        public static final int f_silver = 0x7f0b0087;
        public static final int a_white = 0x7f0b0088;
        public static final int b_white = 0x7f0b0089;
        public static final int c_white = 0x7f0b008a;
        public static final int d_white = 0x7f0b008b;
        public static final int e_white = 0x7f0b008c;
        public static final int f_white = 0x7f0b008d;
        public static final int a_white_translucent = 0x7f0b008e;
        public static final int b_white_translucent = 0x7f0b008f;
        public static final int c_white_translucent = 0x7f0b0090;
        public static final int d_white_translucent = 0x7f0b0091;
        public static final int e_white_translucent = 0x7f0b0092;
        public static final int f_white_translucent = 0x7f0b0093;
        /**
         * The blue, green, yellow and red runs continue the sequence from 0x0095 to 0x00b8, one
         * value per line.
         */
        public static final int a_blue = 0x7f0b0095;
        public static final int b_blue = 0x7f0b0096;
        public static final int c_blue = 0x7f0b0097;
        public static final int d_blue = 0x7f0b0098;
        public static final int e_blue = 0x7f0b0099;
        public static final int f_blue = 0x7f0b009a;
        public static final int a_blue_translucent = 0x7f0b009b;
        public static final int b_blue_translucent = 0x7f0b009c;
        public static final int c_blue_translucent = 0x7f0b009d;
        public static final int d_blue_translucent = 0x7f0b009e;
        public static final int e_blue_translucent = 0x7f0b009f;
        public static final int f_blue_translucent = 0x7f0b00a0;
        public static final int a_green = 0x7f0b00a1;
        public static final int b_green = 0x7f0b00a2;
        public static final int c_green = 0x7f0b00a3;
        public static final int d_green = 0x7f0b00a4;
        public static final int e_green = 0x7f0b00a5;
        public static final int f_green = 0x7f0b00a6;
        public static final int a_yellow = 0x7f0b00a7;
        public static final int b_yellow = 0x7f0b00a8;
        public static final int c_yellow = 0x7f0b00a9;
        public static final int d_yellow = 0x7f0b00aa;
        public static final int e_yellow = 0x7f0b00ab;
        public static final int f_yellow = 0x7f0b00ac;
        public static final int a_yellow_translucent = 0x7f0b00ad;
        public static final int b_yellow_translucent = 0x7f0b00ae;
        public static final int c_yellow_translucent = 0x7f0b00af;
        public static final int d_yellow_translucent = 0x7f0b00b0;
        public static final int e_yellow_translucent = 0x7f0b00b1;
        public static final int f_yellow_translucent = 0x7f0b00b2;
        public static final int a_red = 0x7f0b00b3;
        public static final int b_red = 0x7f0b00b4;
        public static final int c_red = 0x7f0b00b5;
        public static final int d_red = 0x7f0b00b6;
        public static final int e_red = 0x7f0b00b7;
        public static final int f_red = 0x7f0b00b8;
        /**
         * The entries from dialog through SafeDownloadTheme fill 0x0023 to 0x002a, listed out of
         * order. For example, MyTheme_NoTitleBar_CustomBackground holds 0x0023 and
         * SafeDownloadTheme holds 0x002a.
         */
        public static final int dialog = 0x7f0b0029;
        public static final int Translucent = 0x7f0b0028;
        public static final int SingleInstanceActivityTheme = 0x7f0b0027;
        public static final int StandardActivityTheme = 0x7f0b0025;
        public static final int MyTheme_NoTitleBar_CustomBackground = 0x7f0b0023;
        public static final int WebViewActivityTheme = 0x7f0b0026;
        public static final int QuickLoadActivityTheme = 0x7f0b0024;
        public static final int SafeDownloadTheme = 0x7f0b002a;
        /**
         * EXPAND_NUMBER and AdDialog are declared in the reverse of their value order (0x00ba,
         * then 0x00b9).
         */
        public static final int EXPAND_NUMBER = 0x7f0b00ba;
        public static final int AdDialog = 0x7f0b00b9;
    }

    /**
     * String resource ids.
     */
    public static final class StringIds {
        /**
         * String ids use the upper half 0x7f0a. As with styles, declaration order follows no
         * numeric order. For example, this first entry is 0x0019, while about_title further down
         * is 0x0218. Finding an unused value therefore means checking every field rather than
         * taking the one after the last line.
         */
        public static final int NIN_HAO_WO_XIAN_ZAI_YOU_SHI_YI_HUI_ER_ZAI_HE_NIN_LIAN_XI = 0x7f0a0019;
        public static final int WEN_XIN_TI_SHI = 0x7f0a0018;
        public static final int FEN_ZHONG = 0x7f0a0016;
        public static final int all_rights_reserved = 0x7f0a0013;
        public static final int QQ_AN_QUAN_ZHU_SHOU = 0x7f0a0023;
        public static final int access_service_title = 0x7f0a00b2;
        public static final int access_service_desc = 0x7f0a00b3;
        public static final int action_now = 0x7f0a00a8;
        public static final int accessibility_not_open = 0x7f0a0078;
        public static final int QQ_AN_QUAN_ZHU_SHOU_FU_WU_QI_DONG = 0x7f0a0028;
        public static final int QQ_AN_QUAN_ZHU_SHOU_LIU_LIANG_JIAN_KONG_YI_GUAN_BI = 0x7f0a0029;
        public static final int ZHENG_ZAI_BAO_HU_NIN_DE_SHOU_JI_AN_QUAN = 0x7f0a002a;
        /**
         * about_title (0x0218) and about (0x0173) are separate strings with different values.
         */
        public static final int about_title = 0x7f0a0218;
        public static final int app_choose_title = 0x7f0a03c6;
        public static final int app_no_found = 0x7f0a070c;
        public static final int appmonitor_rooted = 0x7f0a00f8;
        public static final int app_full_name = 0x7f0a00ea;
        public static final int apk_version = 0x7f0a066d;
        public static final int app_type = 0x7f0a0255;
        /**
         * auto_boot_manage (0x06ae) and auto_boot_manager (0x06be) differ by one letter in name
         * and one hex digit in value. They refer to separate strings, so swapping them shows the
         * other text.
         */
        public static final int auto_boot_manage = 0x7f0a06ae;
        public static final int auto_boot_manager = 0x7f0a06be;
        public static final int accept_notice_word = 0x7f0a0517;
        public static final int add_to_protect_list = 0x7f0a06e5;
        public static final int add_game_app = 0x7f0a0717;
        public static final int add_app_to_user_operlist_white = 0x7f0a06d1;
        public static final int add_app_to_user_operlist_black = 0x7f0a06d2;
        public static final int are_u_sure_to_forbid = 0x7f0a06d8;
        /**
         * auto_boot_type1 and auto_boot_type2 hold the adjacent values 0x06db and 0x06dc.
         */
        public static final int auto_boot_type1 = 0x7f0a06db;
        public static final int auto_boot_type2 = 0x7f0a06dc;
        public static final int add_nt_title = 0x7f0a0768;
        public static final int add_nt_title2 = 0x7f0a0769;
        public static final int add_nt_content = 0x7f0a076a;
        public static final int about = 0x7f0a0173;
        /**
         * The guide title (0x0732) holds a higher value than the guide text (0x0731) declared
         * after it.
         */
        public static final int autoboot_km_guide_title = 0x7f0a0732;
        public static final int autoboot_km_guidetext = 0x7f0a0731;
        public static final int autoboot_handle_open = 0x7f0a072b;
        public static final int autoboot_get_it = 0x7f0a0733;
        public static final int autoboot_forbid = 0x7f0a06d9;
        public static final int about_tjhy = 0x7f0a0346;
        public static final int about_fslt = 0x7f0a0345;
        public static final int about_syxy = 0x7f0a0347;
        public static final int about_gfwz = 0x7f0a0348;
        public static final int about_fwh = 0x7f0a0344;
        public static final int about_yhxn = 0x7f0a0349;
        public static final int about_sbxn = 0x7f0a034a;
        public static final int activity_introdution = 0x7f0a0366;
        public static final int auto_install_tip = 0x7f0a0181;
        public static final int apk_dl_finish_title = 0x7f0a076b;
        public static final int apk_dl_finish_content = 0x7f0a076c;
        public static final int auto_install_under_root = 0x7f0a01ac;
        public static final int auto_update_location_db = 0x7f0a01a8;
        public static final int attention_no_more = 0x7f0a0363;
        public static final int apk_link_safe_toast = 0x7f0a0589;
        public static final int apk_link_unknown_toast = 0x7f0a0588;
        public static final int apk_link_unknown_msg = 0x7f0a058a;
        public static final int apk_link_nonet_msg = 0x7f0a058f;
        public static final int apk_link_has_virus = 0x7f0a058c;
        public static final int apk_link_has_danger_action = 0x7f0a058e;
        public static final int apk_link_detail = 0x7f0a0595;
        /**
         * The middle-risk hints (0x0598, 0x0599) are listed before the high-risk hints (0x0596,
         * 0x0597) but hold higher values.
         */
        public static final int apk_link_middle_risk_hint1 = 0x7f0a0598;
        public static final int apk_link_middle_risk_hint2 = 0x7f0a0599;
        public static final int apk_link_high_risk_hint1 = 0x7f0a0596;
        public static final int apk_link_high_risk_hint2 = 0x7f0a0597;
        public static final int account_center = 0x7f0a0134;
        public static final int account_logout = 0x7f0a0131;
        public static final int account_logout_dialog = 0x7f0a0132;
        public static final int account_logout_this = 0x7f0a0133;
        public static final int account_service = 0x7f0a0135;
        public static final int associated_with_qq = 0x7f0a013f;
        public static final int associated_with_qq_tip = 0x7f0a0140;
        public static final int account_entrance_title = 0x7f0a0520;
        public static final int account_entrance_desc = 0x7f0a0521;
        /**
         * The login entries hold the adjacent values 0x012e through 0x0130, while account_state
         * just below holds 0x012d.
         */
        public static final int account_login_title = 0x7f0a012e;
        public static final int account_login_personal_title = 0x7f0a012f;
        public static final int account_login_personal_tip = 0x7f0a0130;
        public static final int account_state = 0x7f0a012d;
        public static final int account_not_start = 0x7f0a0156;
        public static final int account_danger = 0x7f0a0155;
        public static final int account_risk = 0x7f0a0154;
        public static final int account_login_success = 0x7f0a0159;
        public static final int account_login_success_message = 0x7f0a015a;
        public static final int account_login_complete = 0x7f0a015b;
        public static final int account_protecting = 0x7f0a0157;
        public static final int account_protect_open = 0x7f0a0158;
        public static final int account_verifing = 0x7f0a063d;
        public static final int auth_failed_tip = 0x7f0a063c;
        public static final int account_logout_failed = 0x7f0a05f2;
        /**
         * The logout dialog title (0x05f0) and message (0x05f1) sit just below
         * account_logout_failed (0x05f2), which is declared before them.
         */
        public static final int account_logout_dlg_title = 0x7f0a05f0;
        public static final int account_logout_dlg_msg = 0x7f0a05f1;
        public static final int alert_title = 0x7f0a07bd;
        /**
         * The account_info entries run from 0x05e8 to 0x05ef in declaration order, ending with
         * account_info_title.
         */
        public static final int account_info_qq = 0x7f0a05e8;
        public static final int account_info_wx = 0x7f0a05e9;
        public static final int account_info_mobile = 0x7f0a05ea;
        public static final int account_info_profile = 0x7f0a05eb;
        public static final int account_info_exit = 0x7f0a05ec;
        public static final int account_info_unbound = 0x7f0a05ed;
        public static final int account_info_not_associated = 0x7f0a05ee;
        public static final int account_info_title = 0x7f0a05ef;
        /**
         * associate_failed holds the higher value (0x0615) and associate_succeed the lower
         * (0x0614).
         */
        public static final int associate_failed = 0x7f0a0615;
        public static final int associate_succeed = 0x7f0a0614;
        public static final int ad_entrance_title = 0x7f0a051c;
        public static final int ad_entrance_desc = 0x7f0a051d;
        public static final int XIA_ZAI_ZHONG_DUAN;
        public static final int XIA_ZAI_WAN_CHENG;
        public static final int XIA_ZAI_ZAN_TING;
        public static final int WEI_AN_ZHUANG;
        public static final int YI_AN_ZHUANG;
        public static final int ZHENG_ZAI_XIA_ZAI;
        public static final int apkfile_not_exit;
        public static final int TI_SHI;
        public static final int app_icon = 0x7f0a0335;
        public static final int PO_SUN;
        public static final int Rz = 0x7f0a06b7;
        public static final int VH = 0x7f0a0453;
        public static final int I_can_slim_phone = 0x7f0a00ad;
        public static final int Tc = 0x7f0a04c8;
        public static final int NIN_YOU_XIN_DE_XIAO_XI;
        public static final int NIN_YOU_XIN_DE_LAI_DIAN;
        public static final int QQ_AN_QUAN_ZHU_SHOU_TI_XING;
        public static final int android_system_problem;
        public static final int access_open_guide;
        /**
         * access_open_guide_title holds 0x02ff and is a separate field from access_open_guide on
         * the line above.
         */
        public static final int access_open_guide_title = 0x7f0a02ff;
        public static final int access_service_not_start;
        public static final int KE_GENG_XIN;
        public static final int QQSecure_remind_you;
        public static final int QQSecure_Protecting_and_noRisk;
        public static final int QQSecure_Offical_tips;
        public static final int app_name;
        public static final int QQ_phone_manager = 0x7f0a0688;
        public static final int MIAO;
        public static final int app_name_tc_enter = 0x7f0a038f;
        public static final int airplanemode = 0x7f0a03d9;
        public static final int all_rubbish_files = 0x7f0a065f;
        public static final int attention = 0x7f0a076e;
        public static final int auto_light = 0x7f0a03db;
        public static final int auto_rotate = 0x7f0a03d8;
    }

}
