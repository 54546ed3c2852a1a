/*
 * Declares integer resource ids as public static final int fields, sorted by kind into nested
 * final holder classes, with no methods anywhere. Most fields carry a literal and so are
 * compile-time constants that javac copies into every class that reads them. StringIds, ViewIds
 * and Drawable2 also declare blank finals, which their own static blocks assign once when that
 * holder is initialized. Reading a blank final from another class therefore first runs that
 * holder's static block, while reading a constant never does. Styleable adds an int array with
 * index constants into it, and names repeat across holders with different numbers, so each use is
 * qualified by its holder.
 */
package app.resources;

/**
 * Groups integer resource ids by kind in nested holders. Each initialized field is a compile-time
 * constant, so Java copies its value into every class that reads it. After a value changes, those
 * classes must be recompiled or they keep the old number.
 *
 * Holds the string resource ids used by the app.
 *
 * Holder for integer resource ids. It has no methods or state beyond the constants in its nested
 * classes.
 *
 * Holds integer ids as static final fields. The class is final, so it cannot be extended.
 *
 * Generated resource identifiers for views and layouts.
 *
 * Holds integer resource identifiers grouped by kind in nested classes. The same field name can
 * appear in more than one group with a different value, so always qualify it with its group.
 * ViewIds.arrow is 2131493194, while Drawable2.arrow is 2130837521.
 *
 * Holds drawable resource ids as plain ints. Each value follows Android's 0xPPTTEEEE resource id
 * layout: PP = 0x7f is the application package, TT is the resource type and EEEE is the entry
 * index within that type.
 *
 * Resource ids for animations, colors, dimensions and arrays.
 */
public final class ResourceIds {

    /**
     * Styleable attribute ids and their indices.
     */
    public static final class Styleable {
        /**
         * Three ids with type byte 0x01, 0x7f010002 through 0x7f010004, in consecutive entries. An
         * array is never a compile-time constant, so every reader gets a reference to this one
         * array object, created when Styleable is initialized. The final modifier fixes only the
         * reference, and any code holding it can still write its elements. The roundedimageview_
         * fields below are positions in this array rather than ids:
         * roundedimageview[roundedimageview_border_thickness] is roundedimageview[0], which is
         * 0x7f010002.
         */
        public static final int[] roundedimageview = {
            0x7f010002, 0x7f010003, 0x7f010004
        };
        /**
         * Index 1 into roundedimageview, so roundedimageview[roundedimageview_border_inside_color]
         * reads 0x7f010003. Only 0, 1 and 2 are valid positions in this three-element array; an
         * index of 3 or more, or a negative one, throws ArrayIndexOutOfBoundsException.
         */
        public static final int roundedimageview_border_inside_color = 0x00000001;
        /**
         * Index 2, the last valid position: roundedimageview[2] is 0x7f010004. If the array's
         * order changed while these three indices stayed as they are, each name would silently
         * pick up a neighbour's id instead of failing.
         */
        public static final int roundedimageview_border_outside_color = 0x00000002;
        /**
         * Index 0 although declared last; declaration order plays no part, only the value does.
         * These three indices are compile-time constants, so they can label switch cases when code
         * walks the array by position.
         */
        public static final int roundedimageview_border_thickness = 0x00000000;
    }

    /**
     * Style resource ids.
     */
    public static final class Style {
        /**
         * Style ids, all prefixed 0x7f0b, so under the class comment's layout their type byte is
         * 0x0b and the low 16 bits give the entry. f32_white_s holds entry 0x0000, the lowest
         * here. Lines in this holder are not in entry order, so the next unused entry has to be
         * found from the values rather than from the last line. Taken together, the values fill
         * 0x0000 through 0x00be with no entry skipped.
         */
        public static final int f32_white_s = 0x7f0b0000;
        public static final int f32_normal_s = 0x7f0b0001;
        public static final int f32_green_s = 0x7f0b0002;
        /**
         * The f28 group is listed from entry 0x0006 down to 0x0003, the reverse of value order.
         * Each field is an independent constant, so the order has no run-time effect; a caller
         * passing f28_red_s has 0x7f0b0006 copied in where it was compiled.
         */
        public static final int f28_red_s = 0x7f0b0006;
        public static final int f28_secondary = 0x7f0b0005;
        public static final int f28_white_s = 0x7f0b0004;
        public static final int f28_normal = 0x7f0b0003;
        /**
         * The f24 fields take entries 0x0007 through 0x000d, appearing here as 0x000a, 0x000c,
         * 0x000b, 0x000d, 0x0009, 0x0008 and 0x0007. f24_blue and f24_blue_s sit at 0x0008 and
         * 0x0009, so the _s variant is one above the plain name in this pair, but not in every
         * pair: f22_blue_s is 0x0014 and f22_blue 0x0012.
         */
        public static final int f24_white_s = 0x7f0b000a;
        public static final int f24_normal_s = 0x7f0b000c;
        public static final int f24_normal = 0x7f0b000b;
        public static final int f24_disable_s = 0x7f0b000d;
        public static final int f24_blue_s = 0x7f0b0009;
        public static final int f24_blue = 0x7f0b0008;
        public static final int f24_secondary = 0x7f0b0007;
        /**
         * The f22 fields cover entries 0x000e through 0x0016 with none missing, listed as 0x000e,
         * 0x0011, 0x0010, 0x000f, 0x0013, 0x0014, 0x0012, 0x0015, 0x0016. Comparing two style ids
         * numerically says nothing about the size or colour words in their names.
         */
        public static final int f22_white_s = 0x7f0b000e;
        public static final int f22_secondary_s = 0x7f0b0011;
        public static final int f22_secondary = 0x7f0b0010;
        public static final int f22_normal = 0x7f0b000f;
        public static final int f22_red = 0x7f0b0013;
        public static final int f22_blue_s = 0x7f0b0014;
        public static final int f22_blue = 0x7f0b0012;
        public static final int f22_disable_s = 0x7f0b0015;
        public static final int f22_disable = 0x7f0b0016;
        /**
         * f20_normal alone takes entry 0x0017, between the last f22 entry 0x0016 and the f18 run,
         * which covers 0x0018 (f18_secondary) to 0x001f (f18_white) in scrambled line order.
         */
        public static final int f20_normal = 0x7f0b0017;
        public static final int f18_yellow = 0x7f0b001b;
        public static final int f18_red = 0x7f0b001c;
        public static final int f18_blue = 0x7f0b001a;
        public static final int f18_green = 0x7f0b0019;
        public static final int f18_secondary = 0x7f0b0018;
        public static final int f18_tips_s = 0x7f0b001d;
        public static final int f18_normal = 0x7f0b001e;
        public static final int f18_white = 0x7f0b001f;
        /**
         * The f16 fields occupy 0x0020 through 0x0022 in reverse line order: f16_inputprompt is
         * 0x0020, f16_white 0x0021 and f16_secondary 0x0022. The theme-like fields near the end of
         * Style continue at 0x0023.
         */
        public static final int f16_secondary = 0x7f0b0022;
        public static final int f16_white = 0x7f0b0021;
        public static final int f16_inputprompt = 0x7f0b0020;
        /**
         * These four lines hold entries 0x00bb through 0x00be, the highest in Style, while the
         * next line drops back to 0x002b. A new entry numbered from the value of the last line in
         * the holder would collide; the value to step past is 0x00be, held by net800_flow_t2.
         */
        public static final int AppBaseTheme = 0x7f0b00bb;
        public static final int AppTheme = 0x7f0b00bc;
        public static final int net800_flow_t1 = 0x7f0b00bd;
        public static final int net800_flow_t2 = 0x7f0b00be;
        /**
         * The F_ fields run from entry 0x002b here to 0x0074 at F_Floating_Function, one entry per
         * line except where two adjacent pairs are swapped; q_dialog_anim_style then continues at
         * 0x0075.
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
        /**
         * F_B_Tabbar_Pressed is 0x004f while F_B_Tabbar_Normal on the next line is 0x004e, and the
         * Infobar pair two lines below is swapped the same way: F_B_Infobar_Tips is 0x0051 and
         * F_B_Infobar 0x0050. Code that treats these ids as ordered must go by value, not by line.
         */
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
        /**
         * Shares the q_dialog prefix with four Anim fields but is a style id with type byte 0x0b;
         * Anim ids have type byte 0x04, for example Anim.q_dialog_in_anim, 2130968592, is
         * 0x7f040010. Passing one where the other kind is expected still compiles, because both
         * are plain int.
         */
        public static final int q_dialog_anim_style = 0x7f0b0075;
        /**
         * The lettered colour fields from here to f_red take entries 0x0076 through 0x00b8. Only
         * a_white_shadow on the next line breaks the line order: it is 0x0094, the slot between
         * f_white_translucent (0x0093) and a_blue (0x0095), though it is listed second.
         */
        public static final int a_black = 0x7f0b0076;
        public static final int a_white_shadow = 0x7f0b0094;
        public static final int b_black = 0x7f0b0077;
        public static final int c_black = 0x7f0b0078;
        public static final int d_black = 0x7f0b0079;
        public static final int e_black = 0x7f0b007a;
        public static final int f_black = 0x7f0b007b;
        /**
         * Within every lettered colour group the letters a through f take six consecutive entries
         * in letter order, so the f field is the a field plus 5: a_gray is 0x007c and f_gray
         * 0x0081. The black group above follows the same rule, from 0x0076 to 0x007b.
         */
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
        /**
         * The white_translucent group, 0x008e to 0x0093, ends just before a_white_shadow's 0x0094,
         * and the blue group picks up at 0x0095.
         */
        public static final int a_white_translucent = 0x7f0b008e;
        public static final int b_white_translucent = 0x7f0b008f;
        public static final int c_white_translucent = 0x7f0b0090;
        public static final int d_white_translucent = 0x7f0b0091;
        public static final int e_white_translucent = 0x7f0b0092;
        public static final int f_white_translucent = 0x7f0b0093;
        public static final int a_blue = 0x7f0b0095;
        public static final int b_blue = 0x7f0b0096;
        public static final int c_blue = 0x7f0b0097;
        public static final int d_blue = 0x7f0b0098;
        public static final int e_blue = 0x7f0b0099;
        public static final int f_blue = 0x7f0b009a;
        /**
         * blue_translucent takes 0x009b to 0x00a0. Style declares no green_translucent or
         * red_translucent group, so the green group follows directly at 0x00a1.
         */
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
         * The theme-like fields from here to SafeDownloadTheme take entries 0x0023 through 0x002a,
         * in the line order 0x0029, 0x0028, 0x0027, 0x0025, 0x0023, 0x0026, 0x0024, 0x002a. They
         * fill the gap between the f16 group and the first F_ field.
         */
        public static final int dialog = 0x7f0b0029;
        public static final int Translucent = 0x7f0b0028;
        public static final int SingleInstanceActivityTheme = 0x7f0b0027;
        public static final int StandardActivityTheme = 0x7f0b0025;
        public static final int MyTheme_NoTitleBar_CustomBackground = 0x7f0b0023;
        public static final int WebViewActivityTheme = 0x7f0b0026;
        public static final int QuickLoadActivityTheme = 0x7f0b0024;
        public static final int SafeDownloadTheme = 0x7f0b002a;
        public static final int EXPAND_NUMBER = 0x7f0b00ba;
        public static final int AdDialog = 0x7f0b00b9;
    }

    /**
     * String resource ids.
     */
    public static final class StringIds {
        /**
         * String ids share type byte 0x0a. This holder mixes hex literals such as 0x7f0a0019 with
         * decimal ones further down. Both are plain int literals, and 0x7f0a0019 equals
         * 2131361817, so comparing entries across the two forms means converting one into the
         * other. A decimal literal above 2147483647 would not compile as an int, and every value
         * here stays below it because the top byte 0x7f leaves the sign bit clear.
         */
        public static final int NIN_HAO_WO_XIAN_ZAI_YOU_SHI_YI_HUI_ER_ZAI_HE_NIN_LIAN_XI = 0x7f0a0019;
        public static final int WEN_XIN_TI_SHI = 0x7f0a0018;
        public static final int FEN_ZHONG = 0x7f0a0016;
        /**
         * all_rights_reserved is 0x7f0a0013, entry 19 of the string type. The entries just below
         * it belong to fields far from this line, such as download (2131361804, entry 12) among
         * the decimal constants and hours (2131361809, entry 17). The page therefore gives no hint
         * of which entries are taken.
         */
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
         * about_title, 0x7f0a0218, and about on a later line, 0x7f0a0173, are unrelated entries
         * despite the shared prefix. The about_ fields from about_fwh to about_sbxn form their own
         * run, 0x7f0a0344 through 0x7f0a034a.
         */
        public static final int about_title = 0x7f0a0218;
        public static final int app_choose_title = 0x7f0a03c6;
        public static final int app_no_found = 0x7f0a070c;
        public static final int appmonitor_rooted = 0x7f0a00f8;
        public static final int app_full_name = 0x7f0a00ea;
        public static final int apk_version = 0x7f0a066d;
        public static final int app_type = 0x7f0a0255;
        /**
         * auto_boot_manage (0x7f0a06ae) and auto_boot_manager on the next line (0x7f0a06be) differ
         * by one letter and by 16 entries. Typing one for the other compiles and shows the other
         * string, since both are ordinary int constants.
         */
        public static final int auto_boot_manage = 0x7f0a06ae;
        public static final int auto_boot_manager = 0x7f0a06be;
        public static final int accept_notice_word = 0x7f0a0517;
        public static final int add_to_protect_list = 0x7f0a06e5;
        public static final int add_game_app = 0x7f0a0717;
        public static final int add_app_to_user_operlist_white = 0x7f0a06d1;
        public static final int add_app_to_user_operlist_black = 0x7f0a06d2;
        public static final int are_u_sure_to_forbid = 0x7f0a06d8;
        public static final int auto_boot_type1 = 0x7f0a06db;
        public static final int auto_boot_type2 = 0x7f0a06dc;
        /**
         * add_nt_title, add_nt_title2 and add_nt_content take 0x7f0a0768 to 0x7f0a076a, and the
         * apk_dl_finish_ pair a few lines below continues at 0x7f0a076b and 0x7f0a076c.
         */
        public static final int add_nt_title = 0x7f0a0768;
        public static final int add_nt_title2 = 0x7f0a0769;
        public static final int add_nt_content = 0x7f0a076a;
        public static final int about = 0x7f0a0173;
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
        /**
         * The two apk_link_high_risk_ hints hold 0x7f0a0596 and 0x7f0a0597, just below the
         * middle_risk pair at 0x7f0a0598 and 0x7f0a0599, so the high and middle hints are in
         * reverse order by value compared with their lines.
         */
        public static final int apk_link_safe_toast = 0x7f0a0589;
        public static final int apk_link_unknown_toast = 0x7f0a0588;
        public static final int apk_link_unknown_msg = 0x7f0a058a;
        public static final int apk_link_nonet_msg = 0x7f0a058f;
        public static final int apk_link_has_virus = 0x7f0a058c;
        public static final int apk_link_has_danger_action = 0x7f0a058e;
        public static final int apk_link_detail = 0x7f0a0595;
        public static final int apk_link_middle_risk_hint1 = 0x7f0a0598;
        public static final int apk_link_middle_risk_hint2 = 0x7f0a0599;
        public static final int apk_link_high_risk_hint1 = 0x7f0a0596;
        public static final int apk_link_high_risk_hint2 = 0x7f0a0597;
        /**
         * account_state, the account_login_ titles, the three account_logout fields,
         * account_center and account_service fill 0x7f0a012d through 0x7f0a0135 together.
         * account_logout_dlg_title and account_logout_failed further down sit at 0x7f0a05f0 and
         * 0x7f0a05f2, so the logout wording is split across two ranges with distinct ids.
         */
        public static final int account_center = 0x7f0a0134;
        public static final int account_logout = 0x7f0a0131;
        public static final int account_logout_dialog = 0x7f0a0132;
        public static final int account_logout_this = 0x7f0a0133;
        public static final int account_service = 0x7f0a0135;
        public static final int associated_with_qq = 0x7f0a013f;
        public static final int associated_with_qq_tip = 0x7f0a0140;
        public static final int account_entrance_title = 0x7f0a0520;
        public static final int account_entrance_desc = 0x7f0a0521;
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
        public static final int account_logout_dlg_title = 0x7f0a05f0;
        public static final int account_logout_dlg_msg = 0x7f0a05f1;
        public static final int alert_title = 0x7f0a07bd;
        /**
         * The account_info_ fields take 0x7f0a05e8 through 0x7f0a05ef one per line, and the
         * account_logout_dlg_ and account_logout_failed fields above continue that run at
         * 0x7f0a05f0 to 0x7f0a05f2.
         */
        public static final int account_info_qq = 0x7f0a05e8;
        public static final int account_info_wx = 0x7f0a05e9;
        public static final int account_info_mobile = 0x7f0a05ea;
        public static final int account_info_profile = 0x7f0a05eb;
        public static final int account_info_exit = 0x7f0a05ec;
        public static final int account_info_unbound = 0x7f0a05ed;
        public static final int account_info_not_associated = 0x7f0a05ee;
        public static final int account_info_title = 0x7f0a05ef;
        public static final int associate_failed = 0x7f0a0615;
        public static final int associate_succeed = 0x7f0a0614;
        public static final int ad_entrance_title = 0x7f0a051c;
        public static final int ad_entrance_desc = 0x7f0a051d;
        /**
         * First blank final in StringIds; the static block sets it to 2131361826, entry 0x22. The
         * five lines that follow are blank finals too, and the block gives them 2131361830,
         * 2131361829, 2131361820, 2131361821 and 2131361825 in line order, so nothing on these
         * lines shows their numbers.
         */
        public static final int XIA_ZAI_ZHONG_DUAN;
        public static final int XIA_ZAI_WAN_CHENG;
        public static final int XIA_ZAI_ZAN_TING;
        public static final int WEI_AN_ZHUANG;
        public static final int YI_AN_ZHUANG;
        public static final int ZHENG_ZAI_XIA_ZAI;
        /**
         * Blank final set to 2131361875, entry 0x53, by the static block. A class compiled against
         * this field looks it up in StringIds at run time; if the field were deleted and that
         * class not recompiled, the lookup would fail with NoSuchFieldError instead of reusing an
         * old number.
         */
        public static final int apkfile_not_exit;
        /**
         * Blank final; the static block gives it 2131361815, entry 0x17.
         */
        public static final int TI_SHI;
        /**
         * ViewIds declares app_icon too, as 0x7f0c0087. A class that brings in both holders'
         * members with static on-demand imports cannot write the bare name app_icon without an
         * ambiguity error, so it is written StringIds.app_icon. Here the value is 0x7f0a0335,
         * which is 2131362613, the entry right after setting_icon_quit's 2131362612.
         */
        public static final int app_icon = 0x7f0a0335;
        /**
         * Blank final set to 2131361828, entry 0x24, by the static block; like its neighbours in
         * that block, the number appears only there.
         */
        public static final int PO_SUN;
        public static final int Rz = 0x7f0a06b7;
        public static final int VH = 0x7f0a0453;
        public static final int I_can_slim_phone = 0x7f0a00ad;
        public static final int Tc = 0x7f0a04c8;
        /**
         * This field and the next are blank finals with consecutive values from the static block,
         * 2131361818 and 2131361819.
         */
        public static final int NIN_YOU_XIN_DE_XIAO_XI;
        public static final int NIN_YOU_XIN_DE_LAI_DIAN;
        public static final int QQ_AN_QUAN_ZHU_SHOU_TI_XING;
        public static final int android_system_problem;
        public static final int access_open_guide;
        public static final int access_open_guide_title = 0x7f0a02ff;
        public static final int access_service_not_start;
        public static final int KE_GENG_XIN;
        public static final int QQSecure_remind_you;
        public static final int QQSecure_Protecting_and_noRisk;
        public static final int QQSecure_Offical_tips;
        /** app名字 */
        public static final int app_name;
        public static final int QQ_phone_manager = 0x7f0a0688;
        public static final int MIAO;
        public static final int app_name_tc_enter = 0x7f0a038f;
        public static final int airplanemode = 0x7f0a03d9;
        public static final int all_rubbish_files = 0x7f0a065f;
        public static final int attention = 0x7f0a076e;
        public static final int auto_light = 0x7f0a03db;
        public static final int auto_rotate = 0x7f0a03d8;
        public static final int exit_scan = 2131363450;
        public static final int exit_software = 2131362221;
        public static final int exit_software_tips = 2131362223;
        public static final int exit_software_title = 2131362222;
        public static final int exit_virus_scan = 2131363002;
        public static final int exiting_software;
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
        public static final int guide_new_title1 = 2131361950;
        public static final int guide_new_title2 = 2131361951;
        public static final int guide_new_title3 = 2131361952;
        public static final int guide_new_title4 = 2131361953;
        public static final int guide_old_content1 = 2131361947;
        public static final int guide_old_content2 = 2131361948;
        public static final int guide_old_content3 = 2131361949;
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
        /** 卸载 */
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
        /** 小时 */
        public static final int hour_wifi;
        public static final int hours = 2131361809;
        public static final int hundred_million;
        /** 我知道了 */
        public static final int i_know;
        public static final int i_know_msg = 2131363561;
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
        /** 分钟 */
        public static final int minute_short;
        /** 分钟 */
        public static final int minute_wifi;
        public static final int miui_setting_now = 2131361910;
        public static final int miui_setting_pending = 2131361911;
        public static final int miui_setting_tips = 2131361903;
        public static final int miui_setting_tips_1 = 2131361906;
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
        public static final int mode_intelligent = 2131363006;
        public static final int mode_intelligent_desc = 2131363008;
        public static final int mode_intelligent_suggest = 2131363007;
        public static final int mode_whole = 2131363011;
        public static final int mode_whole_desc = 2131363012;
        public static final int monitor_tab_ad_interceptor = 2131362501;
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
        public static final int monitor_tab_traffic_default_num = 2131362504;
        public static final int monitor_tab_traffic_default_unit = 2131362505;
        public static final int monitor_tab_traffic_monitor = 2131362503;
        public static final int monitor_tab_traffic_set_package = 2131362508;
        public static final int monitor_tab_traffic_today_used = 2131362506;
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
         *
         * 设备初始化时存储不足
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
         *
         * 确定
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
        public static final int optimus_default_content;
        public static final int optimus_default_title;
        public static final int optimus_enter;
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
         *
         * 密码不能为空
         */
        public static final int pickproof_control_error_pwd_null;
        public static final int pickproof_find_password_confirm_prompt = 2131361928;
        public static final int pickproof_find_password_prompt = 2131361929;
        public static final int pickproof_getpwd = 2131361917;
        public static final int pickproof_has_open = 2131362615;
        public static final int pickproof_has_update = 2131362614;
        public static final int pickproof_konw;
        public static final int pickproof_lock = 2131361915;
        public static final int pickproof_lock_jiesuo = 2131361918;
        public static final int pickproof_lock_psw1_hints = 2131361916;
        /**
         * This line and the next are blank finals, under the same rules as network_error_for_sms.
         * Neither can be used where Java demands a constant expression, such as a switch case
         * label or an annotation value.
         *
         * 密码提示
         */
        public static final int pickproof_lock_psw2_hints;
        public static final int pickproof_lock_web;
        public static final int pickproof_msg_send_fail = 2131361930;
        public static final int pickproof_no_sim = 2131361923;
        public static final int pickproof_open_tip = 2131362619;
        public static final int pickproof_open_uninstall_protected_msg;
        public static final int pickproof_open_uninstall_protected_title = 2131361933;
        public static final int pickproof_prompt;
        /** 请输入你的QQ账号 */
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
        public static final int plugin_intalling = 2131363717;
        public static final int plugin_name = 2131363500;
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
        public static final int qq_list_title = 2131363404;
        public static final int qqaccount_secure = 2131362102;
        public static final int qqaccount_secure_tip = 2131362103;
        public static final int qqpim_remind = 2131363461;
        public static final int qqpimsecure = 2131362797;
        public static final int qqsecure = 2131362311;
        public static final int qqsecure_antidisturb;
        public static final int qqsecure_for_mini;
        public static final int qqsecure_guide = 2131362164;
        public static final int qqsecure_optimize = 2131362181;
        public static final int qqsecure_optimize_empty_tips_1 = 2131362184;
        public static final int qqsecure_optimize_empty_tips_2 = 2131362185;
        public static final int qqsecure_optimize_summary = 2131362182;
        public static final int qqsecure_optimize_tips = 2131362183;
        public static final int qqsecure_protecting;
        public static final int qqsecure_protecting_and_boot;
        public static final int qqsecure_protecting_short;
        public static final int qqsecure_remind = 2131362342;
        public static final int qqseure_optimize_tips_text = 2131362287;
        public static final int quick_panel = 2131362750;
        public static final int quick_panel_plugin_name = 2131362195;
        public static final int quick_panel_setting_summary = 2131362194;
        public static final int quickpanel_close_guide = 2131362787;
        public static final int quickpanel_open_uninstall_protected_msg;
        public static final int quidk_setting = 2131362749;
        public static final int realtime_protect = 2131363065;
        public static final int reboot_task_check = 2131362625;
        public static final int reboot_task_opt = 2131362627;
        public static final int reboot_task_tip = 2131362626;
        public static final int recommend_content = 2131362341;
        public static final int recommend_content_circle = 2131362339;
        public static final int recommend_delete = 2131363432;
        public static final int recommend_friend = 2131362329;
        public static final int recommend_friends = 2131362362;
        public static final int recommend_friends_circle = 2131362363;
        public static final int recommend_title = 2131362340;
        public static final int recommend_title_circle = 2131362338;
        public static final int recommend_wechat_friends = 2131362364;
        public static final int record_achievement = 2131362070;
        public static final int recorvery_delete = 2131363793;
        public static final int recorvery_ensure = 2131363792;
        public static final int recorvery_finish = 2131363796;
        public static final int recorvery_message = 2131363791;
        public static final int recorvery_noti_title = 2131363789;
        public static final int recorvery_title = 2131363790;
        public static final int red_star = 2131362696;
        public static final int redraw_unlock_pattern = 2131362804;
        public static final int redundance_apk = 2131363426;
        public static final int release_done = 2131363526;
        public static final int release_finger = 2131362823;
        public static final int release_loading_text = 2131363525;
        public static final int release_memory_sub_text = 2131363524;
        public static final int release_memory_text = 2131363523;
        public static final int release_setting_xml_hint_no_sdcard = 2131361871;
        public static final int relog_tip = 2131362525;
        public static final int relogin = 2131363412;
        public static final int relogin_dlg_msg = 2131363411;
        public static final int relogin_dlg_title = 2131363410;
        public static final int remain_space = 2131363463;
        public static final int remind_content = 2131363462;
        public static final int remind_network_connect = 2131362309;
        public static final int remove_card_dialog_btn_keep = 2131363711;
        public static final int remove_card_dialog_btn_remove = 2131363710;
        public static final int remove_card_dialog_text = 2131363709;
        public static final int remove_card_dialog_title = 2131363708;
        public static final int remove_from_protect_list = 2131363558;
        public static final int remove_list_empty_first_line = 2131363723;
        public static final int remove_list_empty_second_line = 2131363724;
        public static final int removed_card_group_title = 2131363722;
        public static final int repair = 2131362985;
        public static final int repair_rightly = 2131363050;
        public static final int repaired = 2131362993;
        public static final int repairing = 2131362988;
        public static final int repeat = 2131363442;
        public static final int report_confirm = 2131362374;
        public static final int report_performance_text = 2131362368;
        public static final int restore_data_tip = 2131362844;
        public static final int restore_data_use_old_pattern_psw = 2131362843;
        public static final int right_model_tips = 2131362757;
        public static final int right_model_title = 2131362756;
        public static final int right_tips_1 = 2131362783;
        public static final int right_tips_2 = 2131362784;
        public static final int ring_normal = 2131362771;
        public static final int ring_slience = 2131362772;
        public static final int ring_vibrate = 2131362773;
        public static final int risk = 2131362898;
        public static final int risk_app_hint = 2131363113;
        public static final int risk_app_prompt = 2131363111;
        public static final int risk_content = 2131363060;
        public static final int risk_found = 2131363055;
        public static final int risk_level = 2131363024;
        public static final int rocket_speed_up_tip = 2131362737;
        public static final int rolling_new_package_scanning_nt = 2131363265;
        public static final int root_from_pc = 2131362155;
        public static final int root_get_now = 2131362154;
        public static final int root_got = 2131362150;
        public static final int root_got1 = 2131362152;
        public static final int root_got_success = 2131362151;
        public static final int root_guid_title = 2131361874;
        public static final int root_info = 2131362144;
        public static final int root_info1 = 2131362147;
        public static final int root_info2 = 2131362148;
        public static final int root_introduction1 = 2131362313;
        public static final int root_introduction2 = 2131362314;
        public static final int root_knowledge = 2131361846;
        public static final int root_knowledge_1 = 2131361847;
        public static final int root_permission = 2131361845;
        public static final int root_state = 2131362312;
        public static final int root_step_01 = 2131362324;
        public static final int root_step_01_note = 2131362325;
        public static final int root_step_02 = 2131362326;
        public static final int root_step_content = 2131362323;
        public static final int root_step_title = 2131362322;
        public static final int root_step_googleplay = 2131362327;
        public static final int root_temp_got = 2131362146;
        public static final int root_temp_info = 2131362145;
        public static final int root_temp_introduction = 2131362315;
        public static final int root_tips_01 = 2131362316;
        public static final int root_tips_02 = 2131362317;
        public static final int root_tips_04 = 2131362318;
        public static final int root_tips_05 = 2131362319;
        public static final int root_tips_06 = 2131362320;
        public static final int root_tips_07 = 2131362321;
        public static final int root_uninstall_guide_desc = 2131363033;
        public static final int rubbish_clean_m = 2131362624;
        public static final int rubbish_clean_text_1 = 2131362620;
        public static final int rubbish_clean_text_2 = 2131362621;
        public static final int rubbish_clean_tip_1 = 2131362622;
        public static final int rubbish_clean_tip_2 = 2131362623;
        public static final int run_software_next_boot = 2131362230;
        public static final int safe = 2131362896;
        public static final int safe_checking = 2131363206;
        public static final int safe_download = 2131361973;
        public static final int satisfy_curiosity = 2131363728;
        public static final int scan_background_danger_not_handled = 2131363046;
        public static final int scan_background_risk_handled = 2131363045;
        public static final int scan_background_safe = 2131363043;
        public static final int scan_finish = 2131363456;
        public static final int scan_item_ad = 2131363472;
        public static final int scan_item_apks = 2131362904;
        public static final int scan_item_cloud_common = 2131362903;
        public static final int scan_item_cloud_tmp = 2131362902;
        public static final int scan_item_empty_folders = 2131363470;
        public static final int scan_item_install_packages = 2131362901;
        public static final int scan_item_software_logs = 2131363468;
        public static final int scan_item_sys_camera_cache = 2131363473;
        public static final int scan_item_systemflaws = 2131362900;
        public static final int scan_item_temp_files = 2131363466;
        public static final int scan_item_temp_piture = 2131363467;
        public static final int scan_item_unusable_files = 2131363469;
        public static final int scan_mode = 2131363092;
        public static final int scan_mode_dialog_cancel = 2131363014;
        public static final int scan_mode_dialog_title = 2131363013;
        public static final int scan_task_excepition = 2131362983;
        public static final int scan_unfinished = 2131362982;
        public static final int scanning_cache = 2131363454;
        public static final int scanning_uninstall = 2131363455;
        public static final int scanning_virus = 2131362974;
        public static final int scavenger = 2131363562;
        public static final int scavenger_result = 2131363573;
        public static final int scavenger_result_summary = 2131363574;
        public static final int score = 2131362355;
        public static final int screen = 2131362293;
        public static final int screenshot_no_author = 2131361860;
        public static final int screenshot_no_root = 2131361858;
        public static final int sdcard_can_not_be_use;
        public static final int sdk_newer;
        public static final int sdk_older;
        public static final int secure_find_danger = 2131363207;
        public static final int secure_remind_you;
        public static final int secure_sms_close = 2131362202;
        public static final int secure_sms_detail = 2131362197;
        public static final int secure_sms_open = 2131362201;
        public static final int secure_sms_setting = 2131362196;
        public static final int secure_starting;
        public static final int secure_tip_you = 2131363044;
        public static final int select_risk_app_title = 2131363108;
        public static final int select_virus_type_title = 2131363107;
        public static final int session_manager_error = 2131362795;
        public static final int session_manager_is_not_installed = 2131362796;
        public static final int set_pattern_password = 2131362847;
        public static final int set_pattern_psw_tips = 2131362834;
        public static final int set_pattern_success = 2131362828;
        public static final int set_privacy_space_pattern_psw = 2131362805;
        public static final int set_psw_step_1 = 2131362869;
        public static final int set_psw_step_2 = 2131362870;
        public static final int set_psw_tip_from_mipai = 2131362856;
        public static final int set_psw_tip_from_privacyspace = 2131362863;
        public static final int set_psw_tip_from_setting = 2131362865;
        public static final int set_psw_tip_from_dortefen = 2131362858;
        public static final int set_psw_tip_from_weixinlock = 2131362860;
        public static final int set_psw_tip_sync_change = 2131362866;
        public static final int set_psw_tip_sync_init = 2131362867;
        public static final int set_psw_title_from_mipai = 2131362855;
        public static final int set_psw_title_from_privacyspace = 2131362862;
        public static final int set_psw_title_from_setting = 2131362864;
        public static final int set_psw_title_from_dortefen = 2131362857;
        public static final int set_psw_title_from_weixinlock = 2131362859;
        public static final int set_qq_dlg_tip = 2131362850;
        public static final int set_qq_dlg_title = 2131362849;
        public static final int set_right_now = 2131362234;
        public static final int set_white_list_now = 2131362657;
        public static final int setting = 2131362895;
        public static final int setting_about = 2131362091;
        public static final int setting_cLean_accelerate_protect_list = 2131362076;
        public static final int setting_call_show = 2131362085;
        public static final int setting_desk_assistant_setting = 2131362077;
        public static final int setting_dual_sim_mode = 2131362088;
        public static final int setting_exit = 2131362092;
        public static final int setting_flow_monitor = 2131362082;
        public static final int setting_free_wifi = 2131362080;
        public static final int setting_harass_intercept = 2131362083;
        public static final int setting_icon_about = 2131362611;
        public static final int setting_icon_call = 2131362605;
        public static final int setting_icon_cleaner = 2131362597;
        public static final int setting_icon_free_wifi = 2131362600;
        public static final int setting_icon_guide = 2131362609;
        public static final int setting_icon_intercepter = 2131362603;
        public static final int setting_icon_mobile_security = 2131362607;
        public static final int setting_icon_net_flow = 2131362602;
        public static final int setting_icon_notification = 2131362596;
        public static final int setting_icon_privacy = 2131362606;
        public static final int setting_icon_quick_panel = 2131362595;
        public static final int setting_icon_quit = 2131362612;
        public static final int setting_icon_rocket = 2131362598;
        public static final int setting_icon_security_guard = 2131362599;
        public static final int setting_icon_sim_card = 2131362610;
        public static final int setting_icon_sms = 2131362604;
        public static final int setting_icon_software = 2131362601;
        public static final int setting_icon_update = 2131362608;
        public static final int setting_next_time = 2131361909;
        public static final int setting_now = 2131361908;
        public static final int setting_private_spaee = 2131362086;
        public static final int setting_protect_steal = 2131362087;
        public static final int setting_quick_panel_setting = 2131362078;
        public static final int setting_quick_panel_switch = 2131362074;
        public static final int setting_safe_message = 2131362084;
        public static final int setting_secure_protect = 2131362079;
        public static final int setting_show_notification = 2131362075;
        public static final int setting_software_manage = 2131362081;
        public static final int setting_update = 2131362089;
        public static final int setting_use_tips = 2131362090;
        public static final int several_days_ago = 2131362923;
        public static final int several_hours_ago = 2131362922;
        public static final int share_for_friend_sms;
        public static final int share_with_friend = 2131362658;
        public static final int shortcut_calculator = 2131362759;
        public static final int shortcut_camera = 2131362761;
        public static final int shortcut_camera_fail_cause_flashlight = 2131362785;
        public static final int shortcut_created_successful = 2131363594;
        public static final int shortcut_map = 2131362760;
        public static final int showMore;
        public static final int show_call_location = 2131362192;
        public static final int show_confirm_button = 2131362868;
        public static final int show_good_weibo = 2131362660;
        public static final int show_on_all_view_setting_title = 2131362668;
        public static final int sim_card_x = 2131363276;
        public static final int sim_feed_back_default_title = 2131362131;
        public static final int sim_feed_back_title = 2131362130;
        public static final int sim_feed_back_word_1 = 2131362125;
        public static final int sim_feed_back_word_2 = 2131362126;
        public static final int sim_feed_back_word_3 = 2131362127;
        public static final int sim_feed_back_word_4 = 2131362128;
        public static final int sim_feed_back_word_5 = 2131362129;
        public static final int similar_photos = 2131361966;
        public static final int slogan_word1 = 2131362932;
        public static final int slogan_word2 = 2131362933;
        public static final int slogan_word3 = 2131362934;
        public static final int slogan_word4 = 2131362935;
        public static final int slogan_word5 = 2131362936;
        public static final int slogan_word6 = 2131362937;
        public static final int slogan_word7 = 2131362938;
        public static final int sms_remind_msg = 2131363274;
        public static final int sms_remind_title = 2131363273;
        /** 短信功能出错 */
        public static final int sms_send_error;
        public static final int sms_set_discard = 2131362227;
        public static final int sms_set_tips = 2131362225;
        public static final int sms_set_title = 2131362226;
        public static final int sms_type = 2131362392;
        public static final int software_cache = 2131363427;
        public static final int software_lock = 2131362800;
        public static final int software_tab_ad_detail = 2131362522;
        public static final int software_tab_download = 2131362515;
        public static final int software_tab_download_icon = 2131362556;
        public static final int software_tab_monitor = 2131362519;
        public static final int software_tab_monitor_icon = 2131362557;
        public static final int software_tab_monitor_medium_title_end = 2131362521;
        public static final int software_tab_monitor_medium_title_first = 2131362520;
        public static final int software_tab_monitor_uncommon_icon = 2131362558;
        public static final int software_tab_package_manager = 2131362518;
        public static final int software_tab_package_manager_icon = 2131362555;
        public static final int software_tab_title = 2131362513;
        public static final int software_tab_title_bar_icon = 2131362538;
        public static final int software_tab_uninstall = 2131362517;
        public static final int software_tab_uninstall_icon = 2131362554;
        public static final int software_tab_update = 2131362514;
        public static final int software_tab_update_medium_title_tips = 2131362516;
        public static final int dortefen_intro1 = 2131362819;
        public static final int dortefen_intro2 = 2131362820;
        public static final int son_page_title_1 = 2131363488;
        public static final int son_page_title_2 = 2131363489;
        public static final int soon_last = 2131361857;
        /** QQ号码错误，请重试 */
        public static final int sorry_qq_num_wrong_retry;
        /** 抱歉 请重试 */
        public static final int sorry_retry;
        public static final int space_error = 2131363756;
        public static final int space_scan = 2131363431;
        public static final int spash_guid_word = 2131362013;
        public static final int spash_low_level_phone_guid = 2131362014;
        public static final int spash_wording;
        public static final int special_dialog_get_root = 2131363072;
        public static final int special_horse_killer = 2131363078;
        public static final int special_horse_killer_new_tips = 2131363080;
        public static final int special_horse_killer_summary = 2131363079;
        public static final int special_recommend = 2131363725;
        public static final int sso_logout_dialog_message = 2131362887;
        public static final int sso_logout_dialog_negative = 2131362889;
        public static final int sso_logout_dialog_positive = 2131362888;
        public static final int sso_logout_dialog_title = 2131362886;
        public static final int starry_sky_detect_activity = 2131362701;
        public static final int starry_sky_detect_activity_star = 2131362700;
        public static final int starry_sky_detect_red_bag = 2131362699;
        public static final int starry_sky_detect_red_star = 2131362698;
        public static final int starry_sky_star = 2131362697;
        public static final int starry_sky_tip_already_connected = 2131362691;
        public static final int starry_sky_tip_connect_back_pressed = 2131362685;
        public static final int starry_sky_tip_connect_cancel = 2131362686;
        public static final int starry_sky_tip_connect_fail = 2131362688;
        public static final int starry_sky_tip_connect_in_bg = 2131362689;
        public static final int starry_sky_tip_connect_success = 2131362687;
        public static final int starry_sky_tip_connecting = 2131362684;
        public static final int starry_sky_tip_detect_wifi = 2131362681;
        public static final int starry_sky_tip_drag_to_gravity = 2131362682;
        public static final int starry_sky_tip_finding_star = 2131362693;
        public static final int starry_sky_tip_free_hand = 2131362683;
        public static final int starry_sky_tip_land_and_explore = 2131362694;
        public static final int starry_sky_tip_land_success = 2131362695;
        public static final int starry_sky_tip_no_star = 2131362690;
        public static final int starry_sky_tip_wifi_closed = 2131362692;
        public static final int starting_scan = 2131362940;
        public static final int state_best = 2131363529;
        public static final int state_close = 2131362028;
        public static final int state_danger_desc = 2131362948;
        public static final int state_danger_title = 2131362947;
        public static final int state_good = 2131363528;
        public static final int state_handled_danger_desc = 2131362964;
        public static final int state_handled_danger_title = 2131362963;
        public static final int state_handling_safe_desc = 2131362966;
        public static final int state_handling_safe_title = 2131362965;
        public static final int state_never_scan_desc = 2131362942;
        public static final int state_never_scan_title = 2131362941;
        public static final int state_not_scan_desc = 2131362946;
        public static final int state_not_scan_title = 2131362945;
        public static final int state_open = 2131362027;
        public static final int state_safe_desc = 2131362944;
        public static final int state_safe_title = 2131362943;
        public static final int state_scan_all_isolate_desc = 2131362962;
        public static final int state_scan_all_isolate_title = 2131362961;
        public static final int state_scan_cancel_desc = 2131362954;
        public static final int state_scan_cancel_title = 2131362953;
        public static final int state_scan_cloud_fail_desc = 2131362960;
        public static final int state_scan_cloud_fail_title = 2131362959;
        public static final int state_scan_exception_desc = 2131362956;
        public static final int state_scan_exception_title = 2131362955;
        public static final int state_scan_init_fail_desc = 2131362952;
        public static final int state_scan_init_fail_desc_6 = 2131362951;
        public static final int state_scan_init_fail_title = 2131362950;
        public static final int state_scan_safe_desc = 2131362958;
        public static final int state_scan_safe_title = 2131362957;
        public static final int state_uncheck = 2131362029;
        public static final int state_warning = 2131363530;
        public static final int stop_download = 2131363213;
        public static final int storage_detail = 2131362385;
        public static final int str_qq_error_net_setting = 2131362830;
        public static final int str_qq_error_not_connet_net = 2131362829;
        public static final int str_qq_net_work_setting = 2131362831;
        public static final int submit_describe_cannot_null = 2131363116;
        public static final int submit_feed_back = 2131362113;
        public static final int submit_netword_not_avaiable = 2131363115;
        public static final int submit_recover_all_noselect = 2131363137;
        public static final int submit_recover_all_select = 2131363136;
        public static final int submit_report = 2131363109;
        public static final int submit_success = 2131363118;
        public static final int submit_timeout = 2131363119;
        public static final int submit_unIsolate_all_fail = 2131363141;
        public static final int submit_unIsolate_all_on = 2131363138;
        public static final int submit_unIsolate_all_success = 2131363139;
        public static final int submit_unIsolate_not_all_success = 2131363140;
        public static final int submit_with_no_item_select = 2131363117;
        public static final int suggest_allow_auto_boot_apps = 2131363540;
        public static final int suggest_forbid_auto_boot_apps = 2131363539;
        public static final int sure = 2131363447;
        public static final int sure_choose = 2131363448;
        public static final int sure_exit = 2131363451;
        public static final int sweep_ignore;
        public static final int switch_to_old_psw_safeguard = 2131362842;
        public static final int sync_assit_pkg_name = 2131363684;
        public static final int sync_dialog_tips = 2131362848;
        public static final int system_auto_boot_apps = 2131363542;
        public static final int system_flaw_content = 2131363061;
        public static final int system_setting_title = 2131362142;
        public static final int system_software_uninstall_no_author = 2131361841;
        public static final int system_software_uninstall_no_root = 2131361840;
        public static final int system_version = 2131362299;
        public static final int systemflaw_account_cheat = 2131363000;
        public static final int systemflaw_dataclear = 2131362996;
        public static final int systemflaw_masterkey = 2131362999;
        public static final int systemflaw_root = 2131362997;
        public static final int systemflaw_s4_cloud_backup = 2131362998;
        public static final int systemflaw_smishing = 2131362995;
        public static final int target_app = 2131363062;
        public static final int tcqqpimsecure = 2131363754;
        /** 万 */
        public static final int ten_thousand;
        public static final int text_cpu_exception_empty_list = 2131363639;
        public static final int text_empty_list = 2131363515;
        public static final int text_empty_user_whitelist = 2131363516;
        public static final int text_force_boosting = 2131363640;
        public static final int text_force_boosting_app = 2131363641;
        public static final int text_force_boosting_finish_count = 2131363642;
        public static final int text_force_boosting_finish_count_end = 2131363643;
        public static final int text_force_boosting_finish_memory = 2131363644;
        public static final int thanks = 2131362165;
        /*
         * Holds resource ids as plain int constants. Each field is a compile-time constant, so
         * javac copies its value into every class that reads it. A changed number takes effect only
         * in callers that are recompiled. Renaming a field breaks every caller that uses the old
         * spelling.
         *
         * String ids. Because they are constant expressions, callers can use them as switch case
         * labels. Two fields given the same value would then clash in any switch that lists both.
         */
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
        public static final int traffic_wording_loading = 2131361940;
        public static final int traffic_wording_notload = 2131361939;
        public static final int wechat_content_about_sms = 2131361977;
        public static final int wv_copy_link = 2131361983;
        public static final int wv_copy_link_succ = 2131361984;
        public static final int wv_copy_succ = 2131361985;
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

        static {
            KE_GENG_XIN = 2131361822;
            MIAO = 2131361813;
            NIN_YOU_XIN_DE_LAI_DIAN = 2131361819; //您有新的来电
            NIN_YOU_XIN_DE_XIAO_XI = 2131361818;
            PO_SUN = 2131361828; //破损
            QQ_AN_QUAN_ZHU_SHOU_TI_XING = 2131361831; //QQ安全助手提醒
            TI_SHI = 2131361815;
            WEI_AN_ZHUANG = 2131361820;
            XIA_ZAI_WAN_CHENG = 2131361830; //下载完成
            XIA_ZAI_ZAN_TING = 2131361829; //下载暂停
            XIA_ZAI_ZHONG_DUAN = 2131361826; //下载中断
            YI_AN_ZHUANG = 2131361821;
            ZHENG_ZAI_XIA_ZAI = 2131361825; //正在下载
            access_open_guide = 2131361980;
            access_service_not_start = 2131361972;
            android_system_problem = 2131361881;
            apkfile_not_exit = 2131361875;
            app_name = 2131361792;
            exiting_software = 2131361873;
            get_share_info_sms = 2131361978;
            guide_xiaomi_content = 2131362016;
            guide_xiaomi_first_text = 2131362017;
            guide_xiaomi_second_text = 2131362018;
            guide_xiaomi_title = 2131362015;
            hint_rollback_fail_noname = 2131361801;
            hint_rollback_success_no_name = 2131361800;
            hint_software_uninstall_fifteen_day_not_use = 2131361865;
            hint_software_uninstall_one_month_not_use = 2131361864;
            hint_software_uninstall_plugin = 2131361866;
            hint_software_uninstall_rom_app = 2131361861;
            hint_software_uninstall_two_month_not_use = 2131361863;
            hint_uninstall_sys_app_success = 2131361856;
            hour_wifi = 2131361849;
            hundred_million = 2131361806;
            i_know = 2131361867;
            install_fail = 2131361880;
            install_fail_silent = 2131361938;
            install_new = 2131361823;
            install_old = 2131361824;
            invalid_apk = 2131361876;
            minute_short = 2131361855;
            minute_wifi = 2131361850;
            network_error_for_sms = 2131361979;
            no_enough_storge = 2131361877;
            ok = 2131361796;
            optimus_default_content = 2131362021;
            optimus_default_title = 2131362020;
            optimus_enter = 2131362019;
            pickproof_control_error_pwd_null = 2131361920;
            pickproof_konw = 2131361937;
            pickproof_lock_psw2_hints = 2131361924;
            pickproof_lock_web = 2131361925;
            pickproof_qq_account_input_notice = 2131361927;
            pickproof_open_uninstall_protected_msg = 2131361934;
            pickproof_prompt = 2131361932;
            qqsecure_antidisturb = 2131361891;
            qqsecure_for_mini = 2131361890;
            qqsecure_protecting = 2131361888;
            qqsecure_protecting_and_boot = 2131361895;
            qqsecure_protecting_short = 2131361889;
            QQSecure_Offical_tips = 2131361894;
            QQSecure_Protecting_and_noRisk = 2131361893;
            QQSecure_remind_you = 2131361892;
            quickpanel_open_uninstall_protected_msg = 2131361936;
            sdcard_can_not_be_use = 2131361882;
            sdk_newer = 2131361879;
            sdk_older = 2131361878;
            secure_remind_you = 2131361935;
            secure_starting = 2131361974;
            share_for_friend_sms = 2131361976;
            showMore = 2131362024;
            sms_send_error = 2131361812;
            sorry_qq_num_wrong_retry = 2131361921;
            sorry_retry = 2131361922;
            spash_wording = 2131362012;
            not_enough_storage_to_init = 2131361896;
            sweep_ignore = 2131362025;
            ten_thousand = 2131361805;
        }
    }

    /**
     * Each field given a value here is a compile-time constant, so javac copies its value into
     * every class that reads it. After any value changes, every class that uses it must be
     * recompiled, or it keeps the old number. These constants can also serve as switch case labels.
     */
    public static final class ViewIds {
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
         * This field is final but not initialized, so it reads as 0 until the static block assigns
         * it. Because it is final, no class can overwrite it after that.
         */
        public static final int arrow;
        public static final int arrow_btn;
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
        public static final int baseline;
        public static final int batch_operation_bar = 0x7f0c0205;
        public static final int bg = 0x7f0c028a;
        public static final int bg_pic = 0x7f0c00af;
        public static final int bg_view;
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
         * Final and not initialized, like arrow. Its value is the one the static block assigns to
         * it at run time, or 0 before that.
         */
        public static final int btn;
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
        public static final int btn_lockview_key;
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
        public static final int button;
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
         * Final and not initialized, like arrow, so this reads as 0 until assigned.
         *
         * The spelling "protocal" is part of the identifier, and any code that refers to it uses
         * the same spelling.
         */
        public static final int checkbox_protocal_agree;
        public static final int clear_all;
        public static final int closeView = 0x7f0c0176;
        public static final int close_icon = 0x7f0c0289;
        public static final int close_img = 0x7f0c00aa;
        public static final int cloud_bg = 0x7f0c01bb;
        public static final int comEditTextContent;
        public static final int comEditTextLine = 0x7f0c009e;
        public static final int comEditTextTip;
        public static final int commontools_gridview = 0x7f0c02d4;
        public static final int commontools_title = 0x7f0c02d3;
        public static final int container;
        public static final int content = 0x7f0c003f;
        public static final int content_block = 0x7f0c0222;
        public static final int content_text = 0x7f0c0235;
        public static final int content_title = 0x7f0c016c;
        public static final int copy_number;
        public static final int cover_text = 0x7f0c00e0;
        public static final int cover_view = 0x7f0c00df;
        /**
         * The cst_nt_* fields from here through cst_nt_title are all final and not
         * initialized. Each reads as 0 until assigned, so they cannot be told apart by value
         * before then.
         */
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
        public static final int cst_right_of_icon = 0x7f0c0011;
        public static final int current_light_model = 0x7f0c0129;
        public static final int del_last;
        public static final int desc = 0x7f0c0178;
        public static final int desc_info_more = 0x7f0c024c;
        public static final int desc_text = 0x7f0c018b;
        public static final int description = 0x7f0c024d;
        public static final int description_arrow = 0x7f0c024e;
        public static final int desk_float_dlg_close_btn = 0x7f0c00b0;
        public static final int detail_message = 0x7f0c0207;
        public static final int dialog_botton = 0x7f0c025b;
        public static final int dialog_button_gap;
        public static final int dialog_button_layout;
        public static final int dialog_button_one;
        public static final int dialog_button_one_layout;
        public static final int dialog_button_two;
        public static final int dialog_content = 0x7f0c00a0;
        public static final int dialog_content_layout;
        public static final int dialog_content_layout1 = 0x7f0c0060;
        public static final int dialog_content_text;
        public static final int dialog_count_down_text;
        public static final int dialog_main_content_layout;
        public static final int dialog_title_divider;
        public static final int dialog_title_icon;
        public static final int dialog_title_layout;
        public static final int dialog_title_text;
        public static final int divider;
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
        public static final int et_lockview_pwd;
        public static final int et_num = 0x7f0c028d;
        public static final int f01 = 0x7f0c011e;
        public static final int f02 = 0x7f0c011f;
        public static final int f03 = 0x7f0c0120;
        public static final int f04 = 0x7f0c0121;
        public static final int f05 = 0x7f0c0123;
        public static final int f06 = 0x7f0c0124;
        public static final int f07 = 0x7f0c0125;
        public static final int f08 = 0x7f0c0126;
        public static final int f09 = 0x7f0c0133;
        public static final int f10 = 0x7f0c0134;
        public static final int f11 = 0x7f0c0135;
        public static final int f12 = 0x7f0c0136;
        public static final int f13 = 0x7f0c0122;
        public static final int f14 = 0x7f0c0127;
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
        public static final int fix_nt_body = 0x7f0c0023;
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
        public static final int function_special_icon = 2131493117;
        public static final int function_special_tips = 2131493118;
        public static final int function_special_tips_summary = 2131493120;
        public static final int function_special_tips_title = 2131493119;
        public static final int g_point1 = 2131493210;
        public static final int g_point2 = 2131493211;
        public static final int g_point3 = 2131493212;
        public static final int g_point4 = 2131493213;
        public static final int g_point5 = 2131493214;
        public static final int gj_info = 2131492963;
        public static final int gradient_bg = 2131493053;
        public static final int gray_progress = 2131493415;
        public static final int gray_progress_layout = 2131493414;
        public static final int gridview = 2131493032;
        public static final int group1;
        public static final int group2;
        public static final int guid_text = 2131493205;
        public static final int guideView = 2131493397;
        public static final int guide_button = 2131493202;
        public static final int guide_circle = 2131493179;
        public static final int guide_close;
        public static final int guide_enter_loading = 2131493203;
        public static final int guide_first_title = 2131493206;
        public static final int guide_img = 2131492970;
        public static final int guide_img_in;
        public static final int guide_img_out = 2131493208;
        public static final int guide_in_mainpage_text;
        public static final int guide_main;
        public static final int guide_man = 2131493178;
        public static final int guide_mini_container = 2131493182;
        public static final int guide_pages = 2131493215;
        public static final int guide_points = 2131493209;
        public static final int guide_protocal;
        public static final int guide_root;
        public static final int guide_second_title = 2131493207;
        public static final int guide_status_bar_view = 2131493177;
        public static final int guide_tips;
        public static final int guide_up_loading = 2131493199;
        public static final int guide_wording = 2131493180;
        public static final int guide_xiaomi_close;
        public static final int guide_xiaomi_window = 2131492933;
        public static final int guide_xiaomi_window_text;
        public static final int head_content = 2131493501;
        public static final int head_halo = 2131493371;
        public static final int head_img;
        public static final int header = 2131492971;
        public static final int helper_guide_button = 2131493020;
        public static final int helper_guide_image = 2131493017;
        public static final int helper_guide_tips1 = 2131493018;
        public static final int hint = 2131493222;
        public static final int hole_light = 2131493390;
        public static final int horizontal_progress = 2131493566;
        public static final int icon;
        public static final int icon_diviverline = 2131493369;
        public static final int icon_float_layer = 2131493288;
        public static final int icon_img = 2131493428;
        public static final int icon_lock = 2131493336;
        public static final int icon_new = 2131492947;
        public static final int icon_phone = 2131493204;
        public static final int icon_tag = 2131493583;
        public static final int iconcontainer = 2131493105;
        public static final int iconview = 2131493287;
        public static final int image;
        public static final int image_button = 2131492915;
        public static final int image_splash = 2131493351;
        public static final int image_veiw_bg = 2131493359;
        public static final int image_veiw_status = 2131493365;
        public static final int images = 2131492938;
        public static final int imageview_logo;
        public static final int imei_guid_text = 2131492966;
        public static final int img_nt_big_img = 2131492883;
        public static final int indicator;
        public static final int info1 = 2131493061;
        public static final int info2 = 2131493062;
        public static final int info_layout = 2131493060;
        public static final int info_list = 2131493565;
        public static final int info_text1 = 2131493374;
        public static final int info_text2 = 2131493375;
        public static final int infocontainer = 2131493106;
        public static final int input_qq = 2131493489;
        public static final int input_qq_advise = 2131493490;
        public static final int input_title = 2131493485;
        public static final int inside_circle = 2131493387;
        public static final int inside_text = 2131493388;
        public static final int install_bench_mark_btn = 2131493056;
        public static final int introduce1;
        public static final int introduce2;
        public static final int introduction_first_line = 2131493054;
        public static final int introduction_second_line = 2131493055;
        public static final int introduction_text1 = 2131493376;
        public static final int introduction_text2 = 2131493377;
        public static final int is_accept = 2131493527;
        public static final int is_warn_again = 2131493571;
        public static final int item_ad_tips_icon = 2131493582;
        public static final int item_alpha_canvas = 2131493033;
        public static final int item_arrow = 2131493579;
        public static final int item_background_above = 2131493232;
        public static final int item_background_below = 2131493234;
        public static final int item_button = 2131493577;
        public static final int item_gallery;
        public static final int item_icon = 2131493576;
        public static final int item_icon_container = 2131493575;
        public static final int item_image;
        public static final int item_progress = 2131493578;
        public static final int item_subtitle = 2131493581;
        public static final int item_tag = 2131492918;
        public static final int item_text = 2131492925;
        public static final int item_title = 2131493580;
        public static final int item_top_title = 2131493573;
        public static final int iv = 2131493521;
        public static final int iv_banner = 2131493516;
        public static final int iv_tip;
        public static final int iv_virus_scan_tips = 2131493491;
        public static final int keng1;
        public static final int keyboard;
        public static final int kq_icon = 2131493253;
        public static final int launch_rocket = 2131493405;
        public static final int layout;
        public static final int layout_above = 2131493230;
        public static final int layout_app_name = 2131492988;
        public static final int layout_below = 2131493233;
        public static final int layout_delete_finish = 2131492930;
        public static final int layout_desktop_frame_window_for_chang_e = 2131493082;
        public static final int layout_dot;
        public static final int layout_failmsg;
        public static final int layout_footer_view = 2131493235;
        public static final int layout_function = 2131493101;
        public static final int layout_function_normal = 2131493102;
        public static final int layout_function_rocket = 2131493100;
        public static final int layout_function_rocket_task = 2131493096;
        public static final int layout_function_special = 2131493116;
        public static final int layout_guide_4 = 2131493425;
        public static final int layout_header_view = 2131493231;
        public static final int layout_helper = 2131493016;
        public static final int layout_helper_button = 2131493019;
        public static final int layout_process = 2131493092;
        public static final int layout_process_ram_rocket = 2131493083;
        public static final int layout_protocal = 2131493426;
        public static final int layout_ram = 2131493091;
        public static final int layout_remove_list_empty = 2131493561;
        public static final int layout_rocket = 2131493084;
        public static final int layout_start_now;
        public static final int layout_title_bar = 2131492994;
        public static final int left_icon = 2131493012;
        public static final int left_top_close;
        public static final int left_top_return;
        public static final int light = 2131493392;
        public static final int light_control_block = 2131493160;
        public static final int linear_text = 2131493361;
        public static final int list = 2131493303;
        public static final int listView = 2131493511;
        public static final int list_view = 2131493008;
        public static final int loadingText = 2131493221;
        public static final int loadingView;
        public static final int loading_bg = 2131493548;
        public static final int loading_container = 2131493530;
        public static final int loading_layout = 2131493220;
        public static final int loading_main = 2131493531;
        public static final int loading_view;
        public static final int loadingview = 2131492917;
        public static final int lock_mind;
        public static final int lottery_box = 2131493239;
        public static final int lottery_container = 2131493236;
        public static final int lottery_word = 2131493237;
        public static final int mainCardView = 2131493255;
        public static final int mainTitle = 2131492912;
        public static final int main_body = 2131492967;
        public static final int main_content = 2131492926;
        public static final int main_function_view = 2131493007;
        public static final int main_layout = 2131493031;
        public static final int main_loading_view = 2131493493;
        public static final int main_page_body_layout = 2131493509;
        public static final int main_panel = 2131493006;
        public static final int main_title = 2131493247;
        public static final int mainpage_entrance = 2131493198;
        public static final int mask_hole = 2131493391;
        public static final int message = 2131492923;
        public static final int message_center = 2131493282;
        public static final int message_layout = 2131493281;
        public static final int message_tip = 2131493283;
        public static final int message_type_icon = 2131493256;
        public static final int message_view = 2131493005;
        public static final int mid_text = 2131493502;
        public static final int mobile = 2131493243;
        public static final int mobile_text = 2131493260;
        public static final int msg_data = 2131493264;
        public static final int msg_detail = 2131493366;
        public static final int msg_icon = 2131493263;
        public static final int msg_title = 2131493265;
        public static final int myList = 2131493001;
        public static final int name = 2131492946;
        public static final int new_tips = 2131493431;
        public static final int new_tips_no_text = 2131493432;
        public static final int newimg;
        public static final int nickname = 2131493289;
        public static final int notify_progressbar_flamelayout = 2131492886;
        public static final int nq_network_err = 2131493532;
        public static final int nq_no_result = 2131493533;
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
        public static final int number = 2131493093;
        public static final int number_text = 2131493036;
        public static final int op_header = 2131493320;
        public static final int op_return = 2131493322;
        public static final int open_btn;
        public static final int open_float = 2131493146;
        public static final int open_float_status = 2131493147;
        public static final int open_usage = 2131493148;
        public static final int open_usage_status = 2131493149;
        public static final int operation_bar = 2131493224;
        public static final int opt_head_layout = 2131493321;
        public static final int optimize_btn = 2131493315;
        public static final int other_feed_back = 2131493133;
        public static final int outside_circle = 2131493386;
        public static final int p1_progress = 2131493417;
        public static final int p1_progress_layout = 2131493416;
        public static final int p2_progress = 2131493419;
        public static final int p2_progress_layout = 2131493418;
        public static final int p3_progress = 2131493421;
        public static final int p3_progress_layout = 2131493420;
        public static final int p4_progress = 2131493423;
        public static final int p4_progress_layout = 2131493422;
        public static final int page_err;
        public static final int panel = 2131493002;
        public static final int panel_handler = 2131493003;
        public static final int parent = 2131493484;
        public static final int password = 2131493348;
        public static final int patternOutputView = 2131492908;
        public static final int pattern_setting_arrow = 2131493270;
        public static final int pattern_setting_step_1 = 2131493269;
        public static final int pattern_setting_step_2 = 2131493271;
        public static final int pedestal = 2131493274;
        public static final int pedestalcontainer = 2131493398;
        public static final int percent_bar_space = 2131493318;
        public static final int personal_center_icon = 2131493252;
        public static final int personal_center_icon_login = 2131493251;
        public static final int personal_center_icon_shade = 2131493250;
        public static final int personal_center_icon_unlogin = 2131493249;
        public static final int personal_center_qq_icon = 2131493293;
        public static final int personal_center_weichat_icon = 2131493298;
        public static final int phone_item_content = 2131493319;
        public static final int plus_card_text_layout = 2131493328;
        public static final int poseidon = 2131493338;
        public static final int privacy_step_view = 2131493268;
        public static final int private_protocal;
        public static final int pro = 2131493325;
        public static final int product_name = 2131492964;
        public static final int profile_age = 2131492978;
        public static final int profile_gender = 2131492979;
        public static final int profile_occupation = 2131492980;
        public static final int progress;
        public static final int progress_bar;
        public static final int progress_title;
        public static final int progress_view = 2131493506;
        public static final int progressbar;
        public static final int protection_lock = 2131493037;
        public static final int qq = 2131493241;
        public static final int qq_notify_icon = 2131493296;
        public static final int qq_password_link = 2131493244;
        public static final int qq_secure = 2131493292;
        public static final int qq_secure_text = 2131493294;
        public static final int qq_sercure_tips = 2131493295;
        public static final int qq_weichat_view = 2131493291;
        public static final int qtvHeaderSync = 2131493273;
        public static final int quickswith_handle = 2131493004;
        public static final int ram_rate_text = 2131493362;
        public static final int ram_rate_text_percent = 2131493363;
        public static final int recommend_wechat_circle = 2131493026;
        public static final int recommend_wechat_friend = 2131493027;
        public static final int relativeLayout1 = 2131493384;
        public static final int remoteview_fix_nt_title;
        public static final int remoteview_progress_left_image;
        public static final int remoteview_progress_num;
        public static final int remoteview_progress_title;
        public static final int remoteview_progressbar;
        public static final int results = 2131493326;
        public static final int right_button = 2131493013;
        public static final int right_frame = 2131492911;
        public static final int right_line = 2131492943;
        public static final int right_top_button_layout;
        public static final int right_top_imagebutton;
        public static final int ring_veiw = 2131493364;
        public static final int ring_veiw_frame_layout = 2131493360;
        public static final int risk_app_content = 2131493486;
        public static final int risk_content = 2131493267;
        public static final int risk_icon = 2131493266;
        public static final int risk_result_list = 2131493494;
        public static final int rocket = 2131493372;
        public static final int rocket_wait = 2131493400;
        public static final int rocketcontainer = 2131493399;
        public static final int root = 2131493515;
        public static final int root_state_icon = 2131493373;
        public static final int root_step_01_text = 2131493378;
        public static final int root_step_01_text_note = 2131493380;
        public static final int root_step_02_text = 2131493379;
        public static final int rootlayout_detail_guide_style = 2131493052;
        public static final int safe_icon = 2131493450;
        public static final int safe_level = 2131493451;
        public static final int safe_result_list = 2131493495;
        public static final int scan_header;
        public static final int scan_list = 2131493496;
        public static final int scan_path = 2131493448;
        public static final int scan_view = 2131493445;
        public static final int scoreView = 2131493311;
        public static final int score_bg_view = 2131493313;
        public static final int score_layout = 2131493310;
        public static final int score_text = 2131493323;
        public static final int score_tip = 2131493324;
        public static final int scores = 2131493312;
        public static final int screen_light = 2131493162;
        public static final int screen_light_auto = 2131493163;
        public static final int scroll_view = 2131493316;
        public static final int scroll_view_layout_inside = 2131493306;
        public static final int scrollview;
        public static final int search_et = 2131493123;
        public static final int search_iv = 2131493126;
        public static final int search_re = 2131493122;
        public static final int search_tx = 2131493124;
        public static final int secure_icon = 2131493370;
        public static final int session_arrow = 2131493169;
        public static final int session_control_block = 2131493164;
        public static final int session_giud = 2131493166;
        public static final int session_icon = 2131493167;
        public static final int session_stat = 2131493168;
        public static final int setting = 2131493304;
        public static final int sim_feed_back_box = 2131493074;
        public static final int sim_feed_back_page = 2131493068;
        public static final int sim_feed_back_success = 2131493076;
        public static final int sim_other_feed_back = 2131493075;
        public static final int sim_user_id = 2131493072;
        public static final int slogan = 2131493447;
        public static final int small_tip = 2131493308;
        public static final int smoke_container = 2131493406;
        public static final int smoke_layout = 2131493140;
        public static final int special_recommend_bottom_seperator = 2131493586;
        public static final int special_recommend_listview = 2131493585;
        public static final int special_recommend_title = 2131493584;
        public static final int speed_ball_rocket = 2131493086;
        public static final int splash_bg;
        public static final int status_bar_view = 2131493245;
        public static final int status_text = 2131493261;
        public static final int subTitle = 2131492913;
        public static final int sub_title = 2131492941;
        public static final int subtitle = 2131493015;
        public static final int summary;
        public static final int summary_view = 2131493504;
        public static final int sv = 2131493302;
        public static final int tab_0 = 2131493103;
        public static final int tab_0_layout = 2131493104;
        public static final int tab_1 = 2131493110;
        public static final int tab_1_layout = 2131493111;
        public static final int tab_2 = 2131493112;
        public static final int tab_2_layout = 2131493113;
        public static final int tab_3 = 2131493114;
        public static final int tab_3_layout = 2131493115;
        public static final int tab_icon = 2131493107;
        public static final int tab_name = 2131493109;
        public static final int tab_text = 2131493108;
        public static final int tab_title;
        public static final int tab_title_bar;
        public static final int tab_title_text;
        public static final int table_number_info = 2131493534;
        public static final int text = 2131493095;
        public static final int text1 = 2131493216;
        public static final int text2 = 2131493217;
        public static final int textView1 = 2131493272;
        public static final int text_detail = 2131493041;
        public static final int text_message = 2131493570;
        public static final int textview;
        public static final int textview_desktop_title = 2131493098;
        public static final int textview_protocal;
        public static final int tick = 2131493389;
        public static final int time = 2131493257;
        public static final int time_image = 2131493226;
        public static final int time_title = 2131493227;
        public static final int tips = 2131493555;
        public static final int tips_icon = 2131493331;
        public static final int tips_percent_layout = 2131493089;
        public static final int tips_percent_number = 2131493090;
        public static final int tips_point = 2131493254;
        public static final int tips_right_distance = 2131493463;
        public static final int tips_text = 2131493038;
        public static final int tips_wording = 2131493330;
        public static final int title;
        public static final int title1 = 2131493058;
        public static final int title2 = 2131493059;
        public static final int titleBar;
        public static final int title_bg_view = 2131493246;
        public static final int title_guide = 2131492968;
        public static final int title_hint = 2131493563;
        public static final int title_icon = 2131493562;
        public static final int title_layout = 2131493057;
        public static final int title_left_image = 2131493540;
        public static final int title_logo = 2131493097;
        public static final int title_relative_layout = 2131493539;
        public static final int title_right_image = 2131493542;
        public static final int title_right_image_layout = 2131493541;
        public static final int title_right_image_tips = 2131493543;
        public static final int title_right_new_tips_when_closed = 2131493544;
        public static final int title_right_new_word_tips = 2131493546;
        public static final int title_right_new_yellow_icon = 2131493545;
        public static final int title_sub_guide = 2131492969;
        public static final int title_text;
        public static final int title_view = 2131493503;
        public static final int tlayout = 2131493430;
        public static final int topLine = 2131493309;
        public static final int top_divider_view = 2131492993;
        public static final int top_pannel = 2131492961;
        public static final int top_right_tag = 2131492939;
        public static final int top_translucent_view = 2131493510;
        public static final int trans_view = 2131493427;
        public static final int tv_2 = 2131493519;
        public static final int tv_3 = 2131493520;
        public static final int tv_ability_msg = 2131493492;
        public static final int tv_add_success = 2131492906;
        public static final int tv_app_name1 = 2131492989;
        public static final int tv_download_count1 = 2131492990;
        public static final int tv_enddatetime = 2131493476;
        public static final int tv_endtag = 2131493475;
        public static final int tv_filessize = 2131493480;
        public static final int tv_flow = 2131493522;
        public static final int tv_forget = 2131493332;
        public static final int tv_have_a_look = 2131492907;
        public static final int tv_startdatetime = 2131493472;
        public static final int tv_starttag = 2131493471;
        public static final int tv_storage_detail = 2131493317;
        public static final int tv_title = 2131492995;
        public static final int tv_waitmsg = 2131493524;
        public static final int txt_nq_area = 2131493535;
        public static final int txt_nq_name = 2131493537;
        public static final int txt_nq_source = 2131493538;
        public static final int unit = 2131493094;
        public static final int up_smoke = 2131493277;
        public static final int update_content = 2131493028;
        public static final int update_option_checkbox = 2131493029;
        public static final int update_tip = 2131493248;
        public static final int upgrade_button = 2131493412;
        public static final int upgrade_progress = 2131493413;
        public static final int upper_content_layout = 2131493572;
        public static final int user_id = 2131493130;
        public static final int vertical_guid_bg = 2131493196;
        public static final int view_nq = 2131493536;
        public static final int virus_describe = 2131493488;
        public static final int virus_mark = 2131493564;
        public static final int virus_type_content = 2131493487;
        public static final int water_view = 2131493085;
        public static final int web_bad = 2131493569;
        public static final int web_content = 2131493567;
        public static final int web_error = 2131493568;
        public static final int webview;
        public static final int weichat_notify_icon = 2131493301;
        public static final int weichat_secure_text = 2131493299;
        public static final int weixin_secure = 2131493297;
        public static final int weixin_secure_tips = 2131493300;
        public static final int window_content = 2131493368;
        public static final int window_title = 2131493367;
        public static final int wording = 2131493433;
        public static final int wx = 2131493242;

        /*
         * Identifiers for views, usable wherever a view id is expected. Every field assigned below
         * is a blank final that the static block assigns exactly once. These are not compile-time
         * constants. Callers read them from this class at run time instead of having the numbers
         * copied in when they compile. They therefore cannot serve as switch case labels or
         * annotation values.
         *
         * Adding a field here also needs a matching assignment in the static block. A static blank
         * final left unassigned, or assigned twice, does not compile.
         */
        static {
            arrow = 2131493194;
            arrow_btn = 2131493462;
            baseline = 2131493438;
            bg_view = 2131493461;
            btn = 2131493191;
            btn_lockview_key = 2131493468;
            button = 2131492931;
            checkbox_protocal_agree = 2131493186;
            clear_all = 2131492957;
            comEditTextContent = 2131493023;
            comEditTextTip = 2131493021;
            container = 2131493497;
            copy_number = 2131493144;
            cst_nt_btn = 2131492878;
            cst_nt_btn_text = 2131492879;
            cst_nt_ext_text = 2131492882;
            cst_nt_icon = 2131492865;
            cst_nt_img1 = 2131492868;
            cst_nt_img2 = 2131492870;
            cst_nt_img3 = 2131492872;
            cst_nt_img4 = 2131492874;
            cst_nt_img5 = 2131492876;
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
            loadingView = 2131493195;
            loading_view = 2131493382;
            lock_mind = 2131493465;
            newimg = 2131493553;
            nt_padding1 = 2131492894;
            nt_padding2 = 2131492897;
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
            progress = 2131493218;
            progress_bar = 2131493444;
            progress_title = 2131493443;
            progressbar = 2131492914;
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
            title = 2131492940;
            titleBar = 2131493197;
            title_text = 2131493183;
            webview = 2131493219;
        }
    }

    public static final class LayoutRes {
        public static final int aaaa_fix_nt = 0x7f030000;
        public static final int aaab_custom_nt = 0x7f030001;
        public static final int aaac_custom_ext_nt = 0x7f030002;
        public static final int aaad_img_nt = 0x7f030003;
        public static final int aaae_fix_nt = 0x7f030004;
        public static final int aaaf_fix_ext_nt = 0x7f030005;
        public static final int add_card_success_layout = 0x7f030006;
        public static final int base_privacy_pattern_enter_psw = 0x7f030007;
        public static final int base_privacy_pattern_enter_psw_ = 0x7f030008;
        public static final int card_item_layout = 0x7f030009;
        public static final int default_logo_layout = 0x7f03000a;
        public static final int dialog_dont_remind_again = 0x7f03000b;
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
        public static final int tools_page_root_layout = 0x7f0300b8;
    }

    public static final class Drawable2 {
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
        public static final int floating_mini_icon_1_1_default = 2130837743;
        public static final int floating_mini_icon_1_2_default = 2130837744;
        public static final int floating_mini_icon_1_3_default = 2130837745;
        public static final int floating_mini_icon_2_default = 2130837746;
        /*
         * Drawable resource ids.
         *
         * Every field with an initializer here is a compile-time constant, so code that reads it
         * gets the number copied in when that code is compiled. If a value changes, every class
         * that uses it has to be recompiled too, or it keeps the old id. All ids in this class
         * share type byte 0x02, and entry indices rise in the alphabetical order of the names. For
         * example, bg_popup_menu_top is entry 0x001b and button_gray_bg is entry 0x0025. Each
         * value has to stay unique, because two names with the same id would resolve to the same
         * drawable.
         */
        public static final int ic_stat_notify_fail = 0x7f02014b;
        public static final int ic_stat_notify_sms = 0x7f02014c;
        public static final int icon = 0x7f02014d;
        public static final int icon_browser = 0x7f020156;
        public static final int icon_copy = 0x7f020157;
        public static final int icon_detail = 0x7f020158;
        public static final int icon_detail_pressed = 0x7f020159;
        public static final int icon_freshen = 0x7f02015a;
        public static final int icon_sharefriend = 0x7f020169;
        public static final int img_common_load_done = 0x7f02016f;
        public static final int img_common_load_pre = 0x7f020170;
        public static final int img_common_load_process = 0x7f020171;
        public static final int list_item_bg1 = 0x7f020180;
        public static final int list_item_bg2 = 0x7f020181;
        public static final int massages_logo = 0x7f020196;
        public static final int notification_information_line_left_white = 0x7f0201b4;
        public static final int notification_information_line_right_white = 0x7f0201b6;
        public static final int notification_wifi_black = 0x7f0201bc;
        public static final int notification_wifi_green = 0x7f0201be;
        public static final int notification_wifi_red = 0x7f0201bf;
        public static final int notification_wifi_white = 0x7f0201c0;
        public static final int notificationbar_icon_logo_download = 0x7f0201c1;
        public static final int notificationbar_icon_logo_download_large = 0x7f0201c2;
        public static final int notificationbar_icon_logo_flow = 0x7f0201c3;
        public static final int notificationbar_icon_logo_flow_large = 0x7f0201c4;
        public static final int notificationbar_icon_logo_hongbao = 0x7f0201c5;
        public static final int notificationbar_icon_logo_hongbao_large = 0x7f0201c6;
        public static final int notificationbar_icon_logo_intercept_ad = 0x7f0201c7;
        public static final int notificationbar_icon_logo_intercept_ad_large = 0x7f0201c8;
        public static final int notificationbar_icon_logo_intercept_call = 0x7f0201c9;
        public static final int notificationbar_icon_logo_intercept_call_large = 0x7f0201ca;
        public static final int notificationbar_icon_logo_intercept_sms = 0x7f0201cb;
        public static final int notificationbar_icon_logo_intercept_sms_large = 0x7f0201cc;
        public static final int notificationbar_icon_logo_new_machine = 0x7f0201cd;
        public static final int notificationbar_icon_logo_new_machine_large = 0x7f0201ce;
        public static final int notificationbar_icon_logo_night = 0x7f0201cf;
        public static final int notificationbar_icon_logo_normal = 0x7f0201d0;
        public static final int notificationbar_icon_logo_normal_large = 0x7f0201d1;
        public static final int notificationbar_icon_logo_payment = 0x7f0201d2;
        public static final int notificationbar_icon_logo_payment_large = 0x7f0201d3;
        public static final int notificationbar_icon_logo_privacy = 0x7f0201d4;
        public static final int notificationbar_icon_logo_privacy_large = 0x7f0201d5;
        public static final int notificationbar_icon_logo_purview = 0x7f0201d6;
        public static final int notificationbar_icon_logo_purview_large = 0x7f0201d7;
        public static final int notificationbar_icon_logo_update = 0x7f0201d8;
        public static final int notificationbar_icon_logo_update_large = 0x7f0201d9;
        public static final int notificationbar_icon_logo_update_odd = 0x7f0201da;
        public static final int notificationbar_icon_logo_update_odd_large = 0x7f0201db;
        public static final int notificationbar_icon_logo_virus = 0x7f0201dc;
        public static final int notificationbar_icon_logo_virus_large = 0x7f0201dd;
        public static final int notificationbar_icon_logo_wifi = 0x7f0201de;
        public static final int notificationbar_icon_logo_wifi_large = 0x7f0201df;
        public static final int pic_empty = 0x7f0201fc;
        public static final int popup_item_bg = 0x7f020207;
        public static final int popup_toast_bg = 0x7f02020a;
        public static final int progressbar_style = 0x7f020218;
        public static final int qsl_head_item_view_selector = 0x7f020220;
        public static final int radio_selector = 0x7f02022b;
        public static final int scan_progressbar_style = 0x7f020250;
        public static final int scroll_ad_dot_black = 0x7f020253;
        public static final int scroll_ad_dot_white = 0x7f020254;
        public static final int settting_item_bg = 0x7f020271;
        public static final int share_btn_qzone = 0x7f020277;
        public static final int share_btn_sinawb = 0x7f020278;
        public static final int share_btn_tencentwb = 0x7f020279;
        public static final int share_btn_timeline;
        public static final int share_btn_weixin;
        public static final int share_wechat_icon;
        public static final int textview_arrow_selector;
        public static final int tips_icon_warning = 0x7f02029a;
        public static final int tips_info_bar_selector = 0x7f02029b;
        public static final int tips_info_bar_yellow_default = 0x7f02029c;
        public static final int tips_info_bar_yellow_press = 0x7f02029d;
        public static final int tips_item_icon_red = 0x7f02029e;
        public static final int tips_item_icon_yellow = 0x7f02029f;
        public static final int tips_red_no_text = 0x7f0202a0;
        public static final int tips_red_text = 0x7f0202a1;
        public static final int tips_yellow_no_text = 0x7f0202a2;
        public static final int tips_yellow_text = 0x7f0202a3;
        public static final int tips_yellow_text_more = 0x7f0202a4;
        public static final int tipwindow_close_btn_selector = 0x7f0202a5;
        public static final int title_back_normal = 0x7f0202a6;
        public static final int title_back_pressed = 0x7f0202a7;
        public static final int title_bar_selctor = 0x7f0202a8;
        public static final int title_intercept_info_normal = 0x7f0202a9;
        public static final int title_intercept_info_pressed = 0x7f0202aa;
        public static final int title_intercept_info_selector = 0x7f0202ab;
        public static final int title_more_normal = 0x7f0202ac;
        public static final int titlebar_back_selector = 0x7f0202ad;
        public static final int titlebar_bg_shape = 0x7f0202ae;
        public static final int titlebar_icon_close_normal = 0x7f0202af;
        public static final int titlebar_icon_close_pressed = 0x7f0202b0;
        public static final int titlebar_icon_logo = 0x7f0202b1;
        public static final int titlebar_icon_more_selector = 0x7f0202b2;
        public static final int titlebar_icon_return_default_for_wechat = 0x7f0202b3;
        public static final int titlebar_icon_return_for_wechat = 0x7f0202b4;
        public static final int titlebar_icon_return_pressed_for_wechat = 0x7f0202b5;
        public static final int titlebar_icon_return_selector = 0x7f0202b6;
        public static final int titlebar_icon_switch_to_other_unlock = 0x7f0202b7;
        public static final int titlebar_icon_switch_to_pattern_pwd = 0x7f0202b8;
        public static final int titlebar_icon_switch_to_pattern_pwd_default = 0x7f0202b9;
        public static final int titlebar_icon_switch_to_pattern_pwd_pressed = 0x7f0202ba;
        public static final int titlebar_icon_switch_to_qq_safe = 0x7f0202bb;
        public static final int titlebar_icon_switch_to_qq_safe_default = 0x7f0202bc;
        public static final int titlebar_icon_switch_to_qq_safe_pressed = 0x7f0202bd;
        public static final int titlebar_icon_weixin_unlock = 0x7f0202be;
        public static final int titlebar_icon_weixin_unlock_pressed = 0x7f0202bf;
        public static final int top_shader = 0x7f0202c0;
        public static final int translate_view_default = 0x7f0202c1;
        public static final int transparent = 0x7f0202c2;
        public static final int uilib_white_bottom_round_bg = 0x7f0202c3;
        public static final int uilib_white_round_rect_bg = 0x7f0202c4;
        public static final int update_guide_selector = 0x7f0202c5;
        public static final int v_coffee = 0x7f0202c6;
        public static final int v_discovery = 0x7f0202c7;
        public static final int virus_common_list_bg_default2 = 0x7f0202c8;
        public static final int virus_common_list_bg_pressed2 = 0x7f0202c9;
        public static final int virus_icon_account = 0x7f0202ca;
        public static final int virus_icon_account_80 = 0x7f0202cb;
        public static final int virus_icon_android = 0x7f0202cc;
        public static final int virus_icon_android_80 = 0x7f0202cd;
        public static final int virus_icon_clean = 0x7f0202ce;
        public static final int virus_icon_clean_80 = 0x7f0202cf;
        public static final int virus_icon_message = 0x7f0202d0;
        public static final int virus_icon_message_80 = 0x7f0202d1;
        public static final int virus_icon_remote_s4 = 0x7f0202d2;
        public static final int virus_icon_remote_s4_80 = 0x7f0202d3;
        public static final int virus_isolate_stamp = 0x7f0202d4;
        public static final int virus_list_item_bg2 = 0x7f0202d5;
        public static final int virus_mark = 0x7f0202d6;
        public static final int webview_lefttop_selector = 0x7f0202d7;
        public static final int webview_menu_btn_selector = 0x7f0202d8;
        public static final int webview_menu_refresh_selector = 0x7f0202d9;
        public static final int webview_titleicon_back_normal = 0x7f0202da;
        public static final int webview_titleicon_back_pressed = 0x7f0202db;
        public static final int webview_titleicon_close_normal = 0x7f0202dc;
        public static final int webview_titleicon_close_pressed = 0x7f0202dd;
        public static final int webview_titleicon_more = 0x7f0202de;
        public static final int webview_titleicon_more_pressed = 0x7f0202df;
        public static final int webview_titleicon_refresh_normal = 0x7f0202e0;
        public static final int wechat_drawing_bg_projection_1 = 0x7f0202e1;
        public static final int wechat_drawing_bg_projection_2 = 0x7f0202e2;
        public static final int wechat_drawing_right = 0x7f0202e3;
        public static final int wechat_drawing_wrong = 0x7f0202e4;
        public static final int wechat_logo = 0x7f0202e5;
        public static final int wifi_hongbao_dlg_close = 0x7f0202e6;
        public static final int wifi_hongbao_dlg_close_pressed = 0x7f0202e7;
        public static final int wifi_hongbao_dlg_close_selctor = 0x7f0202e8;
        public static final int wlyj_alert_icon = 0x7f0202e9;
        public static final int wlyj_icon = 0x7f0202ea;
        public static final int wording1 = 0x7f0202eb;
        public static final int wording2 = 0x7f0202ec;
        public static final int wording3 = 0x7f0202ed;
        public static final int wv_404_icon = 0x7f0202ee;
        public static final int wv_404_pic = 0x7f0202ef;
        public static final int wxpub_guide_copy_btn_selector = 0x7f0202f0;
        public static final int yksh_icon = 0x7f0202f1;

        // Ids whose fields are declared in another part of this class.
        static {
            share_btn_timeline = 0x7f02027a;
            share_btn_weixin = 0x7f02027b;
            share_wechat_icon = 0x7f02027c;
            textview_arrow_selector = 0x7f020297;
            // Fields declared above without an initializer take the values given for them here.
            bg_popup_menu_top = 0x7f02001b;
            button_gray_bg = 0x7f020025;
            button_green_selector = 0x7f020028;
            button_red_selector = 0x7f02002d;
            button_transparent_bg_default = 0x7f02002e;
            button_white_selector = 0x7f020031;
            checkbox_selector = 0x7f020034;
            checkbox_small_gray_selector = 0x7f020035;
            checkbox_small_selector = 0x7f020036;
            common_list_arrow = 0x7f02003b;
            common_loading = 0x7f020043;
            common_scan_complete = 0x7f020059;
            common_scan_warning = 0x7f02005a;
            common_segmentation = 0x7f02005b;
            common_setting_line_bg = 0x7f020063;
            common_tips_icon_blue = 0x7f02006a;
            common_tips_icon_cancel = 0x7f02006b;
            common_tips_icon_complete = 0x7f02006c;
            common_tips_icon_dot = 0x7f02006d;
            common_tips_icon_green = 0x7f02006e;
            common_tips_icon_loading = 0x7f02006f;
            common_tips_icon_red = 0x7f020070;
            common_tips_icon_stop = 0x7f020071;
            common_tips_icon_warning = 0x7f020072;
            common_tips_icon_white = 0x7f020073;
            common_tips_icon_yellow = 0x7f020074;
            content_icon_star_1 = 0x7f020081;
            content_icon_star_2 = 0x7f020082;
            content_icon_star_3 = 0x7f020083;
            content_loading_small = 0x7f02008c;
            content_loading_small_white = 0x7f02008d;
            content_privacy_sequence_bg = 0x7f020090;
            content_privacy_sequence_icon_num_small = 0x7f020091;
            content_tipsbar_bg = 0x7f02009b;
            content_tipsbar_close = 0x7f02009c;
            dialog_button_white_bg_left = 0x7f0200b0;
            dialog_button_white_bg_one = 0x7f0200b1;
            dialog_button_white_bg_right = 0x7f0200b2;
            dialog_title_blue_bg = 0x7f0200b4;
            dialog_title_red_bg = 0x7f0200b5;
            dialog_white_bg = 0x7f0200b6;
            editext_default = 0x7f0200c2;
            editext_focus = 0x7f0200c3;
            editext_selector = 0x7f0200c4;
            editext_warn = 0x7f0200c5;
            examination_tips_bg_blue_selector = 0x7f0200cd;
            examination_tips_bg_green_selector = 0x7f0200d0;
            examination_tips_bg_red_selector = 0x7f0200d3;
        }
    }

    public static final class drawable {
        public static final int floating_mini_icon_3_default = 0x7f0200f3;
        public static final int floating_mini_icon_4_default = 0x7f0200f4;
        public static final int floating_mini_icon_5_default = 0x7f0200f5;
        public static final int floating_mini_icon_usage_danger = 0x7f0200f6;
        public static final int floating_mini_icon_usage_default = 0x7f0200f7;
        public static final int floating_mini_icon_wifi = 0x7f0200f8;
        public static final int floating_number_blue = 0x7f0200f9;
        public static final int floating_protection_lock = 0x7f0200fa;
        public static final int floating_search_icon = 0x7f0200fb;
        public static final int floating_search_word_mask = 0x7f0200fc;
        public static final int floating_tips_bg = 0x7f0200fd;
        public static final int floating_title_righttop_close_selector = 0x7f0200fe;
        public static final int free_wifi_set_act_icon = 0x7f0200ff;
        public static final int game_skbar = 0x7f020100;
        public static final int gongyilogo = 0x7f020101;
        public static final int gray_round_shape = 0x7f020102;
        public static final int green_round_shape = 0x7f020103;
        public static final int grid_item_attachment_back = 0x7f020104;
        public static final int guid_btn_seletor = 0x7f020105;
        public static final int guid_button_bg_selector = 0x7f020106;
        public static final int guid_gray_btn_seletor = 0x7f020107;
        public static final int guid_protocal_selector = 0x7f020108;
        public static final int guide_arrow = 0x7f020109;
        public static final int guide_button_bg = 0x7f02010a;
        public static final int guide_button_bg_clicked = 0x7f02010b;
        public static final int guide_button_bg_nomal = 0x7f02010c;
        public static final int guide_button_bg_press = 0x7f02010d;
        public static final int guide_card_man = 0x7f02010e;
        public static final int guide_card_wording = 0x7f02010f;
        public static final int guide_dblclick_circle = 0x7f020110;
        public static final int guide_dblclick_man = 0x7f020111;
        public static final int guide_dblclick_wording = 0x7f020112;
        public static final int guide_down = 0x7f020113;
        public static final int guide_gray_bg = 0x7f020114;
        public static final int guide_gray_btn_bg_nomal = 0x7f020115;
        public static final int guide_gray_btn_bg_pressed = 0x7f020116;
        public static final int guide_old = 0x7f020117;
        public static final int guide_sec = 0x7f020118;
        public static final int guide_sowfwarelock = 0x7f020119;
        public static final int guide_usage = 0x7f02011a;
        public static final int hj_contact_refresh = 0x7f02011b;
        public static final int hjtl_icon = 0x7f02011c;
        public static final int hmcx_icon = 0x7f02011d;
        public static final int home_btn_scan_green_normal = 0x7f02011e;
        public static final int home_btn_scan_green_pressed = 0x7f02011f;
        public static final int home_btn_scan_white_normal = 0x7f020120;
        public static final int home_btn_scan_white_pressed = 0x7f020121;
        public static final int home_card_bg_2 = 0x7f020122;
        public static final int home_icon_user_center = 0x7f020123;
        public static final int home_icon_user_center_pressed = 0x7f020124;
        public static final int home_icon_user_login = 0x7f020125;
        public static final int home_icon_user_login_pressed = 0x7f020126;
        public static final int home_tips_icon_new = 0x7f020127;
        public static final int home_tips_icon_rec = 0x7f020128;
        public static final int home_tips_red_bg = 0x7f020129;
        public static final int home_tips_yellow_bg = 0x7f02012a;
        public static final int home_tools_icon_update_normal = 0x7f02012b;
        public static final int home_tools_icon_update_pressed = 0x7f02012c;
        public static final int home_top_btn = 0x7f02012d;
        public static final int home_top_btn_press = 0x7f02012e;
        public static final int home_top_btn_selector = 0x7f02012f;
        public static final int hongji_contact_index_selected = 0x7f020130;
        public static final int hongji_contact_toast_bg = 0x7f020131;
        public static final int horizontal_progress_bg = 0x7f020132;
        public static final int hot_word_bg_selector = 0x7f020133;
        public static final int hot_word_change_bg_selector = 0x7f020134;
        public static final int i_161 = 0x7f020135;
        public static final int i_231 = 0x7f020136;
        public static final int ic_cr_continue = 0x7f020137;
        public static final int ic_cr_download = 0x7f020138;
        public static final int ic_cr_load = 0x7f020139;
        public static final int ic_cr_pause = 0x7f02013a;
        public static final int ic_cr_rec = 0x7f02013b;
        public static final int ic_cr_update = 0x7f02013c;
        public static final int ic_cr_wait = 0x7f02013d;
        public static final int ic_default_booster_push_112 = 0x7f02013e;
        public static final int ic_default_li_app_80 = 0x7f02013f;
        public static final int ic_default_virus_120 = 0x7f020140;
        public static final int ic_grid_default = 0x7f020141;
        public static final int ic_grid_more = 0x7f020142;
        public static final int ic_launcher = 0x7f020143;
        public static final int ic_li_card_added = 0x7f020144;
        public static final int ic_li_card_back = 0x7f020145;
        public static final int ic_li_card_close = 0x7f020146;
        public static final int ic_li_card_new = 0x7f020147;
        public static final int ic_li_clean = 0x7f020148;
        public static final int ic_li_push_ad = 0x7f020149;
        public static final int ic_menu = 0x7f02014a;
        public static final int ic_stat_notify_fail = 0x7f02014b;
        public static final int ic_stat_notify_sms = 0x7f02014c;
        public static final int icon = 0x7f02014d;
        public static final int icon_ad_default = 0x7f02014e;
        public static final int icon_apk_default = 0x7f02014f;
        public static final int icon_appmgr_seeall = 0x7f020150;
        public static final int icon_appmgr_seeall_wifi = 0x7f020151;
        public static final int icon_bad_network = 0x7f020152;
        public static final int icon_big_mobile = 0x7f020153;
        public static final int icon_big_qq = 0x7f020154;
        public static final int icon_big_wx = 0x7f020155;
        public static final int icon_browser = 0x7f020156;
        public static final int icon_copy = 0x7f020157;
        public static final int icon_detail = 0x7f020158;
        public static final int icon_detail_pressed = 0x7f020159;
        public static final int icon_freshen = 0x7f02015a;
        public static final int icon_keyboard = 0x7f02015b;
        public static final int icon_li_get = 0x7f02015c;
        public static final int icon_location = 0x7f02015d;
        public static final int icon_loophole = 0x7f02015e;
        public static final int icon_mobile = 0x7f02015f;
        public static final int icon_n = 0x7f020160;
        public static final int icon_name = 0x7f020161;
        public static final int icon_profile = 0x7f020162;
        public static final int icon_qq = 0x7f020163;
        public static final int icon_quit = 0x7f020164;
        public static final int icon_quit_wesecure = 0x7f020165;
        public static final int icon_refresh = 0x7f020166;
        public static final int icon_share = 0x7f020167;
        public static final int icon_sharecircle = 0x7f020168;
        public static final int icon_sharefriend = 0x7f020169;
        public static final int icon_success = 0x7f02016a;
        public static final int icon_virus = 0x7f02016b;
        public static final int icon_wechat_secure = 0x7f02016c;
        public static final int icon_wifi = 0x7f02016d;
        public static final int icon_wx = 0x7f02016e;
        public static final int img_common_load_done = 0x7f02016f;
        public static final int img_common_load_pre = 0x7f020170;
        public static final int img_common_load_process = 0x7f020171;
        public static final int img_net800_intr = 0x7f020172;
        public static final int img_net800_intr_tv2 = 0x7f020173;
        public static final int img_net800_res = 0x7f020174;
        public static final int img_optimize_blur = 0x7f020175;
        public static final int img_shadow_ic_big = 0x7f020176;
        public static final int keyboard_icon_delete_default = 0x7f020177;
        public static final int leopard_small = 0x7f020178;
        public static final int light_circle_rocket = 0x7f020179;
        public static final int list_button_green_selector = 0x7f02017a;
        public static final int list_button_orange_selector = 0x7f02017b;
        public static final int list_button_white_selector = 0x7f02017c;
        public static final int list_green_button_bg = 0x7f02017d;
        public static final int list_green_button_bg_pressed = 0x7f02017e;
        public static final int list_item_bg = 0x7f02017f;
        public static final int list_item_bg1 = 0x7f020180;
        public static final int list_item_bg2 = 0x7f020181;
        public static final int list_line = 0x7f020182;
        public static final int list_orange_button_bg = 0x7f020183;
        public static final int list_orange_button_bg_pressed = 0x7f020184;
        public static final int list_white_button_bg = 0x7f020185;
        public static final int list_white_button_bg_pressed = 0x7f020186;
        public static final int llhf_icon = 0x7f020187;
        public static final int lock_view_keyboard_button_left = 0x7f020188;
        public static final int lock_view_keyboard_button_middle = 0x7f020189;
        public static final int logo_mobile = 0x7f02018a;
        public static final int logo_qq = 0x7f02018b;
        public static final int logo_wesecure = 0x7f02018c;
        public static final int logo_wx = 0x7f02018d;
        public static final int main_auth_bg = 0x7f02018e;
        public static final int main_page_grid_item_selector = 0x7f02018f;
        public static final int main_page_personal_center_login_selector = 0x7f020190;
        public static final int main_page_personal_center_selector = 0x7f020191;
        public static final int mainpage_bottom_dot_blue = 0x7f020192;
        public static final int mainpage_bottom_dot_gray = 0x7f020193;
        public static final int mainpage_update_button_selector = 0x7f020194;
        public static final int mask_floating_black = 0x7f020195;
        public static final int massages_logo = 0x7f020196;
        public static final int menu_btn_selector = 0x7f020197;
        public static final int miui_guide_bg = 0x7f020198;
        public static final int miui_guide_close_normal = 0x7f020199;
        public static final int miui_guide_close_pressed = 0x7f02019a;
        public static final int miui_pic1 = 0x7f02019b;
        public static final int miui_pic2 = 0x7f02019c;
        public static final int miuiv6 = 0x7f02019d;
        public static final int msg_ad_bar_bg_normal = 0x7f02019e;
        public static final int msg_ad_bar_bg_pressed = 0x7f02019f;
        public static final int msg_ad_bar_bg_selector = 0x7f0201a0;
        public static final int msg_ad_bar_btn_normal = 0x7f0201a1;
        public static final int msg_ad_bar_btn_pressed = 0x7f0201a2;
        public static final int msg_ad_bar_btn_selector = 0x7f0201a3;
        public static final int msg_center_bar_bg = 0x7f0201a4;
        public static final int msg_center_dialog = 0x7f0201a5;
        public static final int msg_center_dialog_pressed = 0x7f0201a6;
        public static final int msg_list_item_selector = 0x7f0201a7;
        public static final int net800_btn_cliam = 0x7f0201a8;
        public static final int net800_btn_click = 0x7f0201a9;
        public static final int net800_btn_disable = 0x7f0201aa;
        public static final int net800_btn_normal = 0x7f0201ab;
        public static final int net800_btn_ok = 0x7f0201ac;
        public static final int net800_btn_res_click = 0x7f0201ad;
        public static final int net800_btn_res_normal = 0x7f0201ae;
        public static final int net800_et = 0x7f0201af;
        public static final int new_list_arrow = 0x7f0201b0;
        public static final int notification_btn_bg = 0x7f0201b1;
        public static final int notification_information_call = 0x7f0201b2;
        public static final int notification_information_line_left = 0x7f0201b3;
        public static final int notification_information_line_left_white = 0x7f0201b4;
        public static final int notification_information_line_right = 0x7f0201b5;
        public static final int notification_information_line_right_white = 0x7f0201b6;
        public static final int notification_information_mail = 0x7f0201b7;
        public static final int notification_information_progress_bg = 0x7f0201b8;
        public static final int notification_information_progress_green = 0x7f0201b9;
        public static final int notification_information_progress_red = 0x7f0201ba;
        public static final int notification_information_progress_yellow = 0x7f0201bb;
        public static final int notification_wifi_black = 0x7f0201bc;
        public static final int notification_wifi_close = 0x7f0201bd;
        public static final int notification_wifi_green = 0x7f0201be;
        public static final int notification_wifi_red = 0x7f0201bf;
        public static final int notification_wifi_white = 0x7f0201c0;
        public static final int notificationbar_icon_logo_download = 0x7f0201c1;
        public static final int notificationbar_icon_logo_download_large = 0x7f0201c2;
        public static final int notificationbar_icon_logo_flow = 0x7f0201c3;
        public static final int notificationbar_icon_logo_flow_large = 0x7f0201c4;
        public static final int notificationbar_icon_logo_hongbao = 0x7f0201c5;
        public static final int notificationbar_icon_logo_hongbao_large = 0x7f0201c6;
        public static final int notificationbar_icon_logo_intercept_ad = 0x7f0201c7;
        public static final int notificationbar_icon_logo_intercept_ad_large = 0x7f0201c8;
        public static final int notificationbar_icon_logo_intercept_call = 0x7f0201c9;
        public static final int notificationbar_icon_logo_intercept_call_large = 0x7f0201ca;
        public static final int notificationbar_icon_logo_intercept_sms = 0x7f0201cb;
        public static final int notificationbar_icon_logo_intercept_sms_large = 0x7f0201cc;
        public static final int notificationbar_icon_logo_new_machine = 0x7f0201cd;
        public static final int notificationbar_icon_logo_new_machine_large = 0x7f0201ce;
        public static final int notificationbar_icon_logo_night = 0x7f0201cf;
        public static final int notificationbar_icon_logo_normal = 0x7f0201d0;
        public static final int notificationbar_icon_logo_normal_large = 0x7f0201d1;
        public static final int notificationbar_icon_logo_payment = 0x7f0201d2;
        public static final int notificationbar_icon_logo_payment_large = 0x7f0201d3;
        public static final int notificationbar_icon_logo_privacy = 0x7f0201d4;
        public static final int notificationbar_icon_logo_privacy_large = 0x7f0201d5;
        public static final int notificationbar_icon_logo_purview = 0x7f0201d6;
        public static final int notificationbar_icon_logo_purview_large = 0x7f0201d7;
        public static final int notificationbar_icon_logo_update = 0x7f0201d8;
        public static final int notificationbar_icon_logo_update_large = 0x7f0201d9;
        public static final int notificationbar_icon_logo_update_odd = 0x7f0201da;
        public static final int notificationbar_icon_logo_update_odd_large = 0x7f0201db;
        public static final int notificationbar_icon_logo_virus = 0x7f0201dc;
        public static final int notificationbar_icon_logo_virus_large = 0x7f0201dd;
        public static final int notificationbar_icon_logo_wifi = 0x7f0201de;
        public static final int notificationbar_icon_logo_wifi_large = 0x7f0201df;
        public static final int nt_icon_logo_download = 0x7f0201e0;
        public static final int nt_icon_logo_download_large = 0x7f0201e1;
        public static final int opt_button_download_advance = 0x7f0201e2;
        public static final int opt_button_download_bg = 0x7f0201e3;
        public static final int opt_progressbar_style = 0x7f0201e4;
        public static final int page1 = 0x7f0201e5;
        public static final int page2 = 0x7f0201e6;
        public static final int page3 = 0x7f0201e7;
        public static final int page4_button = 0x7f0201e8;
        public static final int page4_logo = 0x7f0201e9;
        public static final int page4_selected = 0x7f0201ea;
        public static final int page4_unselect = 0x7f0201eb;
        public static final int pd_icon_bg_selector = 0x7f0201ec;
        public static final int pd_item_bg = 0x7f0201ed;
        public static final int pd_item_bg_long = 0x7f0201ee;
        public static final int pd_list_bg_default2 = 0x7f0201ef;
        public static final int pd_list_bg_pressed2 = 0x7f0201f0;
        public static final int person_center_guide_bg = 0x7f0201f1;
        public static final int person_center_guide_circle_icon = 0x7f0201f2;
        public static final int person_center_guide_man = 0x7f0201f3;
        public static final int person_center_slide = 0x7f0201f4;
        public static final int phone_check_btn_green_selector = 0x7f0201f5;
        public static final int phone_check_btn_white_selector = 0x7f0201f6;
        public static final int phone_data_image_color_img = 0x7f0201f7;
        public static final int phone_data_music_color_img = 0x7f0201f8;
        public static final int phone_data_other_color_img = 0x7f0201f9;
        public static final int phone_data_software_color_img = 0x7f0201fa;
        public static final int phone_space_progress_bg = 0x7f0201fb;
        public static final int pic_empty = 0x7f0201fc;
        public static final int pict_home_icon_tools = 0x7f0201fd;
        public static final int pimain_red_bag_close_selctor = 0x7f0201fe;
        public static final int pimain_tips_yellow_text_more = 0x7f0201ff;
        public static final int popbox = 0x7f020200;
        public static final int popbox_pressed = 0x7f020201;
        public static final int popup_button_default = 0x7f020202;
        public static final int popup_button_middle_default = 0x7f020203;
        public static final int popup_button_middle_pressed = 0x7f020204;
        public static final int popup_button_pressed = 0x7f020205;
        public static final int popup_icon = 0x7f020206;
        public static final int popup_item_bg = 0x7f020207;
        public static final int popup_outside_title_bg = 0x7f020208;
        public static final int popup_title_bg = 0x7f020209;
        public static final int popup_toast_bg = 0x7f02020a;
        public static final int private_step_arrow_ed = 0x7f02020b;
        public static final int private_step_arrow_ed_w = 0x7f02020c;
        public static final int private_step_arrow_ing = 0x7f02020d;
        public static final int private_step_arrow_ing_w = 0x7f02020e;
        public static final int private_step_ed = 0x7f02020f;
        public static final int private_step_ed_w = 0x7f020210;
        public static final int private_step_ing = 0x7f020211;
        public static final int private_step_ing_w = 0x7f020212;
        public static final int progress_bar_indeterminate = 0x7f020213;
        public static final int progress_bg_01 = 0x7f020214;
        public static final int progress_bg_02 = 0x7f020215;
        public static final int progress_bg_03 = 0x7f020216;
        public static final int progress_bg_04 = 0x7f020217;
        public static final int progressbar_style = 0x7f020218;
        public static final int progressbar_style_green = 0x7f020219;
        public static final int progressbar_style_red = 0x7f02021a;
        public static final int progressbar_style_yellow = 0x7f02021b;
        public static final int public_pic = 0x7f02021c;
        public static final int qqbrowser_icon = 0x7f02021d;
        public static final int qsl_head_item_view_bg_default = 0x7f02021e;
        public static final int qsl_head_item_view_bg_pressed = 0x7f02021f;
        public static final int qsl_head_item_view_selector = 0x7f020220;
        public static final int quick_lightness_advance_bg = 0x7f020221;
        public static final int quick_lightness_advance_bg_highlight = 0x7f020222;
        public static final int quick_lightness_advance_bg_moon_highlight = 0x7f020223;
        public static final int quick_lightness_advance_slider = 0x7f020224;
        public static final int quick_lightness_advance_slider_moon = 0x7f020225;
        public static final int quick_list_arrow_1 = 0x7f020226;
        public static final int quick_list_arrow_2 = 0x7f020227;
        public static final int quick_panel_arror_anime = 0x7f020228;
        public static final int quick_panel_seek_bar_day_style = 0x7f020229;
        public static final int quick_panel_seek_bar_night_style = 0x7f02022a;
        public static final int radio_selector = 0x7f02022b;
        public static final int rect_white_bg = 0x7f02022c;
        public static final int rect_white_bg_selector = 0x7f02022d;
        public static final int rect_white_press_bg = 0x7f02022e;
        public static final int red_bag_close_1 = 0x7f02022f;
        public static final int red_bag_close_2 = 0x7f020230;
        public static final int red_bag_close_selctor = 0x7f020231;
        public static final int red_bag_dialog_bg = 0x7f020232;
        public static final int reloadicon = 0x7f020233;
        public static final int remove_card_entrance_selector = 0x7f020234;
        public static final int rocket_award_close = 0x7f020235;
        public static final int rocket_back_halo = 0x7f020236;
        public static final int rocket_fire1 = 0x7f020237;
        public static final int rocket_fire2 = 0x7f020238;
        public static final int rocket_fire3 = 0x7f020239;
        public static final int rocket_head_halo = 0x7f02023a;
        public static final int rocket_pad = 0x7f02023b;
        public static final int round_bg = 0x7f02023c;
        public static final int round_shape = 0x7f02023d;
        public static final int rounded_panel_bottom = 0x7f02023e;
        public static final int rounded_panel_middle = 0x7f02023f;
        public static final int rounded_panel_only_one = 0x7f020240;
        public static final int rounded_panel_top = 0x7f020241;
        public static final int safe_bg_cicle_roll = 0x7f020242;
        public static final int safe_ic_ad = 0x7f020243;
        public static final int safe_ic_beforescan = 0x7f020244;
        public static final int safe_ic_cloud = 0x7f020245;
        public static final int safe_ic_evil = 0x7f020246;
        public static final int safe_ic_file = 0x7f020247;
        public static final int safe_ic_file_scan_dangerous = 0x7f020248;
        public static final int safe_ic_infor_arrow = 0x7f020249;
        public static final int safe_ic_member = 0x7f02024a;
        public static final int safe_ic_pay = 0x7f02024b;
        public static final int safe_ic_scan_safe = 0x7f02024c;
        public static final int safe_ic_system = 0x7f02024d;
        public static final int safe_pic_avtest = 0x7f02024e;
        public static final int scan_progress_style = 0x7f02024f;
        public static final int scan_progressbar_style = 0x7f020250;
        public static final int scan_template_progressbar_progress = 0x7f020251;
        public static final int scoreboard = 0x7f020252;
        public static final int scroll_ad_dot_black = 0x7f020253;
        public static final int scroll_ad_dot_white = 0x7f020254;
        public static final int search_edit_bg = 0x7f020255;
        public static final int search_edit_bg_result = 0x7f020256;
        public static final int search_edittext_bg = 0x7f020257;
        public static final int search_guideview_bg = 0x7f020258;
        public static final int search_hotword_bg = 0x7f020259;
        public static final int search_hotword_bg_click = 0x7f02025a;
        public static final int search_result_bg_selector = 0x7f02025b;
        public static final int search_result_buttom_bg = 0x7f02025c;
        public static final int secure_account_icon_mask = 0x7f02025d;
        public static final int secure_desktop_rocket_drag = 0x7f02025e;
        public static final int secure_desktop_rocket_launch = 0x7f02025f;
        public static final int secure_desktop_rocket_launch_close = 0x7f020260;
        public static final int secure_desktop_rocket_launch_open = 0x7f020261;
        public static final int secure_desktop_rocket_light = 0x7f020262;
        public static final int secure_fire_light = 0x7f020263;
        public static final int secure_guide_toast = 0x7f020264;
        public static final int secure_light = 0x7f020265;
        public static final int secure_login_right = 0x7f020266;
        public static final int secure_pad_laser = 0x7f020267;
        public static final int secure_rocket_icon = 0x7f020268;
        public static final int secure_rocket_pad = 0x7f020269;
        public static final int secure_smoke = 0x7f02026a;
        public static final int secure_toast = 0x7f02026b;
        public static final int seq_1 = 0x7f02026c;
        public static final int seq_2 = 0x7f02026d;
        public static final int setting_about_logo = 0x7f02026e;
        public static final int setting_share_circle = 0x7f02026f;
        public static final int setting_share_wechat = 0x7f020270;
        public static final int settting_item_bg = 0x7f020271;
        public static final int shadow_black = 0x7f020272;
        public static final int shadow_bottom = 0x7f020273;
        public static final int shadow_light_copy = 0x7f020274;
        public static final int shadow_top = 0x7f020275;
        public static final int shape = 0x7f020276;
        public static final int share_btn_qzone = 0x7f020277;
        public static final int share_btn_sinawb = 0x7f020278;
        public static final int share_btn_tencentwb = 0x7f020279;
        public static final int share_btn_timeline = 0x7f02027a;
        public static final int share_btn_weixin = 0x7f02027b;
        public static final int share_wechat_icon = 0x7f02027c;
        public static final int side = 0x7f02027d;
        public static final int space_explore_tip_bg_1 = 0x7f02027e;
        public static final int space_explore_tip_bg_ball = 0x7f02027f;
        public static final int space_explore_tip_bg_frame = 0x7f020280;
        public static final int space_explore_tip_circle = 0x7f020281;
        public static final int space_explore_tip_thunder_1 = 0x7f020282;
        public static final int space_explore_tip_thunder_2 = 0x7f020283;
        public static final int space_explore_tip_thunder_3 = 0x7f020284;
        public static final int space_list_arrow = 0x7f020285;
        public static final int speed_ball_rocket_clicked = 0x7f020286;
        public static final int speed_ball_rocket_normal = 0x7f020287;
        public static final int speed_rocket_selector = 0x7f020288;
        public static final int splash = 0x7f020289;
        public static final int splash_mini = 0x7f02028a;
        public static final int sso_page_step_arrow = 0x7f02028b;
        public static final int sso_page_step_bg = 0x7f02028c;
        public static final int star_back_halo = 0x7f02028d;
        public static final int star_big = 0x7f02028e;
        public static final int star_gravity_halo = 0x7f02028f;
        public static final int star_none_1 = 0x7f020290;
        public static final int star_none_2 = 0x7f020291;
        public static final int star_small_1 = 0x7f020292;
        public static final int star_small_2 = 0x7f020293;
        public static final int star_tail = 0x7f020294;
        public static final int starry_sky = 0x7f020295;
        public static final int tabbar_2_bg = 0x7f020296;
        public static final int textview_arrow_selector = 0x7f020297;
        public static final int time = 0x7f020298;
        public static final int tips_green_no_text = 0x7f020299;
    }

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

    public static final class Color {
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
