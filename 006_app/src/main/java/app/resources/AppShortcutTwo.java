package app.resources;

import android.content.Context;

import com.tencent.qqpimsecure.plugin.quickpanel.bg.floatview.ui.ShortcutWidget;

/** App slot 3 of the quick panel (see AppShortcutOne). */
public class AppShortcutTwo extends AppShortcutOne {
    public AppShortcutTwo(ShortcutWidget widget, Context ctx, Callback cb) {
        super(widget, ctx, cb, 3);
    }
}
