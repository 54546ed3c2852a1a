package app.resources;

import com.tencent.qqpimsecure.plugin.main.PiMain;

import meri.pluginsdk.PluginIntent;

/** Opens a plugin page by its view id through the main plugin, telling the page where it was opened from. */
public final class PageNavigator {
    private PageNavigator() {
    }

    /** Starts view viewId with the extra "from" = from. */
    public static void navigate(int viewId, int from) {
        PluginIntent intent = new PluginIntent(viewId);
        intent.putExtra("from", from);
        PiMain.getInstance().startIntent(intent, false);
    }
}
