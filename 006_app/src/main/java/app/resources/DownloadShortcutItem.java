package app.resources;

import android.content.Context;

import com.tencent.qqpimsecure.plugin.quickpanel.bg.floatview.ui.ShortcutWidget;

/** Kind of app-shortcut tile whose clicks AppShortcutItem counts separately. */
public abstract class DownloadShortcutItem extends AppShortcutItem {
    public DownloadShortcutItem(ShortcutWidget widget, ShortcutArgs args, Context context, Callback callback) {
        super(widget, args, context, callback);
    }
}
