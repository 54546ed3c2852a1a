/*
 * Lazily creates two typefaces and caches them in static fields: one is loaded from app assets
 * through the application context, the other by system family name. Both getters are synchronized,
 * and a failed creation returns null without caching, so the next call tries again.
 */
package com.tencent.qqpimsecure.plugin.deskassistant.fg.window.expanded;

import android.content.Context;
import android.graphics.Typeface;

public class TypefaceCache {
    private static Typeface robotoRegular;
    private static Typeface sansThin;

    public synchronized static Typeface getRobotoRegular(Context context) {
        if (robotoRegular == null) {
            try {
                robotoRegular = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "fonts/Roboto-Regular.otf");
            } catch (Exception ex) {
                return null;
            }
        }
        return robotoRegular;
    }

    public synchronized static Typeface getSansThin(Context context) {
        if (sansThin == null) {
            try {
                // Style 0 is Typeface.NORMAL; the context parameter is not used here.
                sansThin = Typeface.create("sans-serif-thin", 0);
            } catch (Exception ex) {
                return null;
            }

        }
        return sansThin;
    }

}
