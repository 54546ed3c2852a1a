package app.resources;

import android.content.Context;

import com.tencent.qqpimsecure.plugin.quickpanel.bg.floatview.ui.ShortcutWidget;

/** App slot 4 of the quick panel (see AppShortcutOne). */
public class AppShortcutThree extends AppShortcutOne {
    public AppShortcutThree(ShortcutWidget widget, Context ctx, Callback cb) {
        super(widget, ctx, cb, 4);
    }
}
