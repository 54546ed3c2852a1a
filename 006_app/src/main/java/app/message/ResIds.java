/*
 * Maps the names used by the realtime-protection guide screens onto the app's rtguide_ resources.
 * There is one nested class per resource kind, so callers write ResIds.string.help_title much as
 * they would with R. Every field is a static final value set when its class is initialised.
 */
package app.message;

import com.belvatro.security.R;

/**
 * Resources of the realtime-protection guide (RealtimeProtectGuideActivity and its state view),
 * grouped by kind under the names those screens use. Ids point at the app's R; the window
 * background is a colour value.
 */
public final class ResIds {
    /**
     * Only the nested constants are used; the class is never instantiated.
     */
    private ResIds() {
    }

    /**
     * String ids. Most names drop the rtguide_ prefix, but the success and failure entries gain a
     * grant_ prefix instead: grant_success_title points at rtguide_success_title.
     */
    public static final class string {
        public static final int guide_open_now = R.string.rtguide_open_now;
        public static final int guide_need_help = R.string.rtguide_need_help;
        public static final int help_title = R.string.rtguide_help_title;
        public static final int help_granted_toast = R.string.rtguide_help_granted_toast;
        public static final int granting_title = R.string.rtguide_granting_title;
        public static final int granting_summary = R.string.rtguide_granting_summary;
        public static final int grant_success_title = R.string.rtguide_success_title;
        public static final int grant_success_summary = R.string.rtguide_success_summary;
        public static final int grant_success_done = R.string.rtguide_success_done;
        public static final int grant_failed_title = R.string.rtguide_failed_title;
        public static final int grant_failed_summary = R.string.rtguide_failed_summary;
        public static final int grant_failed_cancel = R.string.rtguide_failed_cancel;
        public static final int grant_failed_retry = R.string.rtguide_failed_retry;
    }

    /**
     * View ids, each the rtguide_ id of the same name with the prefix dropped.
     */
    public static final class id {
        public static final int help_quick_grant = R.id.rtguide_help_quick_grant;
        public static final int help_already_granted = R.id.rtguide_help_already_granted;
        public static final int help_feedback = R.id.rtguide_help_feedback;
        public static final int grant_state_view = R.id.rtguide_grant_state_view;
        public static final int grant_title = R.id.rtguide_grant_title;
        public static final int grant_summary = R.id.rtguide_grant_summary;
        public static final int grant_cancel = R.id.rtguide_grant_cancel;
        public static final int grant_action = R.id.rtguide_grant_action;
        public static final int grant_tip = R.id.rtguide_grant_tip;
        public static final int grant_intro_panel = R.id.rtguide_grant_intro_panel;
        public static final int grant_result_panel = R.id.rtguide_grant_result_panel;
    }

    /**
     * Layout ids, of the kind ResourceManager.inflate takes as its layoutId.
     */
    public static final class layout {
        public static final int grant_help_view = R.layout.rtguide_grant_help_view;
        public static final int grant_state_overlay = R.layout.rtguide_grant_state_overlay;
    }

    /**
     * Drawable ids, which ResourceManager.getDrawable resolves through the application context.
     */
    public static final class drawable {
        public static final int guide_state_bg = R.drawable.rtguide_state_bg;
        public static final int guide_state_ring_outer = R.drawable.rtguide_state_ring_outer;
        public static final int guide_state_ring_inner = R.drawable.rtguide_state_ring_inner;
        public static final int guide_state_icon_outer = R.drawable.rtguide_state_icon_outer;
        public static final int guide_state_icon_inner = R.drawable.rtguide_state_icon_inner;
        public static final int guide_state_success = R.drawable.rtguide_state_success;
        public static final int guide_state_failed = R.drawable.rtguide_state_failed;
    }

    /**
     * Holds a literal ARGB colour, not a resource id. 0x99000000 is black at alpha 0x99 (153 of
     * 255, about 60% opaque), so it goes straight to a colour setter; ResourceManager.getColor
     * would treat it as an id.
     */
    public static final class color {
        /** Dimmed window behind the guide (a colour value, not a resource id). */
        public static final int guide_window_bg = 0x99000000;
    }
}
