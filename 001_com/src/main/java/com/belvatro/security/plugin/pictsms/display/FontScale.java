/*
 * Process-wide holder of fixed base text sizes and two user scale factors, which are read once
 * from preferences when the lazily created singleton is first used. Callers multiply a base size
 * through scaleFont or scaleMessageFont to get the size to display.
 */
package com.belvatro.security.plugin.pictsms.display;

import com.belvatro.security.plugin.pictsms.core.PreferenceHolder;

import java.util.HashSet;

public final class FontScale {
    public final float defaultScale = 1.0f;

    /** 初始字号 */
    public final float nameSize        = 17f;
    public final float nameSmallSize   = 13f;
    public final float snippetSize     = 17f;
    public final float snippetSmallSize= 13f;
    public final float dateSize        = 14f;
    public final float bodySize        = 15f;
    public final float bodySmallSize   = 14f;
    public final float titleSize       = 17f;
    public final float subtitleSize    = 13f;
    public final float headerSize      = 17f;
    public final float footerSize      = 13f;

    public boolean fontScaleEnabled = false;

    private float fontScale;
    private float messageFontScale;

    private final HashSet pendingSet = new HashSet();

    private FontScale() {
        // Both factors default to 1.0 when nothing is stored; for example a stored FONT_SCALE of
        // 1.2 turns nameSize 17 into 20.4 through scaleFont.
        fontScale = PreferenceHolder.getPreference().loadFloat("FONT_SCALE", 1.0f);
        messageFontScale = PreferenceHolder.getPreference().loadFloat("FONT_SCALE_MESSAGE", 1.0f);
    }

    private static class Holder {
        /**
         * Created when getInstance first loads Holder, so preferences are read once; since no
         * setter exists, later preference changes do not reach this instance.
         */
        private static FontScale INSTANCE = new FontScale();
    }

    public static FontScale getInstance() {
        return Holder.INSTANCE;
    }

    public float scaleFont(float f) {
        return f * fontScale;
    }

    public float scaleMessageFont(float f) {
        return f * messageFontScale;
    }
    
    
}
