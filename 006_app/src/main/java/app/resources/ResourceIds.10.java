package app.resources;

/**
 * Holds drawable resource ids as plain ints. Each value follows Android's 0xPPTTEEEE resource id
 * layout: PP = 0x7f is the application package, TT is the resource type and EEEE is the entry
 * index within that type.
 */
public final class ResourceIds {
    /** Drawable resource ids. */
    public static final class Drawable2 {
        /**
         * Every field with an initializer here is a compile-time constant, so code that reads it
         * gets the number copied in when that code is compiled. If a value changes, every class
         * that uses it has to be recompiled too, or it keeps the old id. All ids in this class
         * share type byte 0x02, and entry indices rise in the alphabetical order of the names. For
         * example, bg_popup_menu_top is entry 0x001b and button_gray_bg is entry 0x0025. Each
         * value has to stay unique, because two names with the same id would resolve to the same
         * drawable.
         */
        public static final int bg_popup_menu_top = 0x7f02001b;
        public static final int button_gray_bg = 0x7f020025;
        public static final int button_green_selector = 0x7f020028;
        public static final int button_red_selector = 0x7f02002d;
        public static final int button_transparent_bg_default = 0x7f02002e;
        public static final int button_white_selector = 0x7f020031;
        public static final int checkbox_selector = 0x7f020034;
        public static final int checkbox_small_gray_selector = 0x7f020035;
        public static final int checkbox_small_selector = 0x7f020036;
        public static final int common_list_arrow = 0x7f02003b;
        public static final int common_loading = 0x7f020043;
        public static final int common_scan_complete = 0x7f020059;
        public static final int common_scan_warning = 0x7f02005a;
        public static final int common_segmentation = 0x7f02005b;
        public static final int common_setting_line_bg = 0x7f020063;
        public static final int common_tips_icon_blue = 0x7f02006a;
        public static final int common_tips_icon_cancel = 0x7f02006b;
        public static final int common_tips_icon_complete = 0x7f02006c;
        public static final int common_tips_icon_dot = 0x7f02006d;
        public static final int common_tips_icon_green = 0x7f02006e;
        public static final int common_tips_icon_loading = 0x7f02006f;
        public static final int common_tips_icon_red = 0x7f020070;
        public static final int common_tips_icon_stop = 0x7f020071;
        public static final int common_tips_icon_warning = 0x7f020072;
        public static final int common_tips_icon_white = 0x7f020073;
        public static final int common_tips_icon_yellow = 0x7f020074;
        public static final int content_icon_star_1 = 0x7f020081;
        public static final int content_icon_star_2 = 0x7f020082;
        public static final int content_icon_star_3 = 0x7f020083;
        public static final int content_loading_small = 0x7f02008c;
        public static final int content_loading_small_white = 0x7f02008d;
        public static final int content_privacy_sequence_bg = 0x7f020090;
        public static final int content_privacy_sequence_icon_num_small = 0x7f020091;
        public static final int content_tipsbar_bg = 0x7f02009b;
        public static final int content_tipsbar_close = 0x7f02009c;
        public static final int dialog_button_white_bg_left = 0x7f0200b0;
        public static final int dialog_button_white_bg_one = 0x7f0200b1;
        public static final int dialog_button_white_bg_right = 0x7f0200b2;
        public static final int dialog_title_blue_bg = 0x7f0200b4;
        public static final int dialog_title_red_bg = 0x7f0200b5;
        public static final int dialog_white_bg = 0x7f0200b6;
        public static final int editext_default = 0x7f0200c2;
        public static final int editext_focus = 0x7f0200c3;
        public static final int editext_selector = 0x7f0200c4;
        public static final int editext_warn = 0x7f0200c5;
        public static final int examination_tips_bg_blue_selector = 0x7f0200cd;
        public static final int examination_tips_bg_green_selector = 0x7f0200d0;
        public static final int examination_tips_bg_red_selector = 0x7f0200d3;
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
        /**
         * Each notification bar logo id is followed by its _large counterpart at the next entry
         * index. For example, download is 0x7f0201c1 and download_large is 0x7f0201c2. The night
         * logo at 0x7f0201cf has no _large partner in this list.
         */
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
        /**
         * The _odd variants sort after the plain update pair, so they take the next two entries,
         * 0x01da and 0x01db.
         */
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
            // These fields get their values in this initializer rather than in their declarations.
            // Each one must be assigned exactly once, and only here. Because they are not constant
            // expressions, their values are not copied into calling code, and they cannot be used
            // as switch case labels the way the other ids can. Their values fit the same
            // alphabetical sequence: share_btn_timeline at 0x7f02027a comes directly after
            // share_btn_tencentwb at 0x7f020279.
            share_btn_timeline = 0x7f02027a;
            share_btn_weixin = 0x7f02027b;
            // share_wechat_icon at 0x7f02027c is the last id in the share_ group before
            // settting_item_bg's neighbours give way to the t names.
            share_wechat_icon = 0x7f02027c;
            // textview_arrow_selector at 0x7f020297 sorts between the share_ ids and
            // tips_icon_warning at 0x7f02029a. Any new id assigned here has to keep to that
            // ordering and must not reuse a value from the list above.
            textview_arrow_selector = 0x7f020297;
        }
    }
}
